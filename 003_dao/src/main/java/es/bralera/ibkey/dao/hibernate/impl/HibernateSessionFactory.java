package es.bralera.ibkey.dao.hibernate.impl;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Construeix la factoria de sessions d'hibernate a partir d'una configuració.
 */
public class HibernateSessionFactory {

	private SessionFactory sessionFactory;

	/**
	 * The factory is built once, here. The configuration must already be configured, for instance
	 * by createConfiguration.
	 */
	public HibernateSessionFactory(Configuration configuration) {
		sessionFactory = configuration.buildSessionFactory();
	}

	/**
	 * @param resource
	 *            el fitxer de configuració d'hibernate del class path
	 */
	public static Configuration createConfiguration(String resource) {
		// Reads the named file from the class path.
		return new Configuration().configure(resource);
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}
}
