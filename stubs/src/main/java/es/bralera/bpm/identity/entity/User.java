/* Stand-in for the maker's BPM identity entity (es.bralera.bpm, not to be had): a jBPM user with nom, llinatges and NIF. */
package es.bralera.bpm.identity.entity;

public class User extends org.jbpm.identity.User {

	private static final long serialVersionUID = 1L;

	protected String nom;
	protected String llinatges;
	protected String nif;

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
