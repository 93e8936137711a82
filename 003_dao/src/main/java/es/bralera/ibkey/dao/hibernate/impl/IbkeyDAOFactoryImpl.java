/*
 * Builds the Hibernate session factory from ibkey.hibernate.cfg.xml when this factory is
 * instantiated. It hands out reviewer DAOs bound to that factory's current session.
 */
package es.bralera.ibkey.dao.hibernate.impl;

import es.bralera.ibkey.dao.IbkeyDAOFactory;
import es.bralera.ibkey.dao.RevisorsUsuariEntityDao;

import org.hibernate.SessionFactory;

public class IbkeyDAOFactoryImpl extends IbkeyDAOFactory {
	
	HibernateSessionFactory sessionFactory = 
		new HibernateSessionFactory( 
			HibernateSessionFactory.createConfiguration("ibkey.hibernate.cfg.xml") );
	
	
	/**
	 * @return RevisorsUsuariDAO
	 */
	@Override
	public RevisorsUsuariEntityDao getRevisorsUsuariEntityDAO(){
		RevisorsUsuariEntityDaoImpl dao = new RevisorsUsuariEntityDaoImpl();
		// The DAO keeps this session for all its calls, so it works in whichever session context
		// getCurrentSession resolves at creation time.
		dao.setSession( getSessionFactory().getCurrentSession() );
		return dao;
	}

	/**
	 * Retorna la factoria de sessions
	 * 
	 * @return Retorna la factoria de sessions
	 */
	public SessionFactory getSessionFactory() {
		return sessionFactory.getSessionFactory();
	}
}
