/* Stand-in for the maker's Seycon identity value object (es.bralera.bpm, not to be had): a user with nom, llinatges and NIF. */
package es.bralera.bpm.identity.seycon.vo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class User extends es.bralera.bpm.identity.vo.User {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String llinatges;
	private String nif;

	public User(String name, String email, String nom, String llinatges, String nif) {
		super(name, email);
		this.nom = nom;
		this.llinatges = llinatges;
		this.nif = nif;
	}

	/** The value objects of a list of identity entities. */
	public static List entityToVO(List entities) {
		List out = new ArrayList();
		for (Iterator it = entities.iterator(); it.hasNext();) {
			org.jbpm.identity.User entity = (org.jbpm.identity.User) it.next();
			if (entity instanceof es.bralera.bpm.identity.entity.User) {
				es.bralera.bpm.identity.entity.User user = (es.bralera.bpm.identity.entity.User) entity;
				out.add(new User(user.getName(), user.getEmail(), user.getNom(), user.getLlinatges(), user.getNif()));
			} else {
				out.add(new User(entity.getName(), entity.getEmail(), null, null, null));
			}
		}
		return out;
	}

	public String getNom() {
		return nom;
	}

	public String getLlinatges() {
		return llinatges;
	}

	public String getNif() {
		return nif;
	}
}
