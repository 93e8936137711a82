package es.bralera.ibkey.dao.hibernate.impl;

import org.hibernate.Session;

/**
 * Aquest objecte ha de ser heretat per totes les implementacions del Dao
 * d'hibernate. Proporciona el mètode per inicialitzar la session que s'utilitza
 * com a Daos de l'objecte.
 * 
 * Nota: quan es heredi, posar el modificador de visibilitat a public i no a
 * package.
 */
public class HibernateDAOImplTemplate {
	/**
	 * La sessio que empra el DAO. S'activa en el mètode setSession.
	 */
	protected Session session = null;

	/**
	 * Inicialitza la sessió de hibernate que s'utilitza amb el DAO.
	 * 
	 * @param newSession
	 *            la nova sessió de hibernate a emplear pel DAO
	 */
	public void setSession(Session newSession) {
		// Every DAO method reads this session, so it must be set before any of them is called.
		session = newSession;
	}

	/**
	 * Retorna la sessio d'hibernate
	 * 
	 * @return Retorna la sessio d'hibernate
	 */
	public Session getSession() {
		// Null until setSession is called.
		return session;
	}

}
