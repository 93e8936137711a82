package es.bralera.ibkey.bpm.common;

import es.bralera.bpm.identity.seycon.IdentityManager;
import es.bralera.bpm.identity.seycon.vo.User;
import es.indra.www.portafirmasws.cws.Signer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Firmants de Portafirmas a partir dels usuaris de l'identitat (Seycon).
 */
public class PortafirmasIdentityHelper {

	/**
	 * @return el firmant de l'usuari: id = NIF, nom i llinatges, email
	 */
	public static Signer findUser(String codiUsuari) throws Exception {
		User user = (User) new IdentityManager().obtenirUsuariPerCodi(codiUsuari);
		if (user == null) throw new Exception("No existeix l'usuari " + codiUsuari);
		return new Signer(user.getNif(), user.getNom() + " " + user.getLlinatges(), user.getEmail(), null);
	}

	/**
	 * @return els firmants dels usuaris que tenen el rol
	 */
	public static Collection findUsersFromRole(String rol) throws Exception {
		Collection signers = new Vector();
		Iterator it = new IdentityManager().obtenirUsuarisPerRol(rol).iterator();
		while (it.hasNext()) {
			signers.add(findUser((String) it.next()));
		}
		return signers;
	}
}
