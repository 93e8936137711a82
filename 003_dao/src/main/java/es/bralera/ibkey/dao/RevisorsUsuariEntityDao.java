/*
 * Declares the persistence operations for links between a reviewed user and a reviewer. It covers
 * loading, creating, updating and removing a link. It also covers lookups by user or reviewer name
 * that return the other side as users or names, the single link for a pair, or detail rows for a
 * set of names.
 */
package es.bralera.ibkey.dao;

import es.bralera.ibkey.entity.RevisorsUsuariEntity;

import java.util.Collection;
import java.util.List;

import org.jbpm.identity.User;

/**
 * The Hibernate implementation is obtained through IbkeyDAOFactory.getRevisorsUsuariEntityDAO,
 * which binds each new instance to a session before returning it.
 */
public interface RevisorsUsuariEntityDao {

	 /**
	  * load
	  *  
	  */
	public RevisorsUsuariEntity load(Long id); 
	 /**
	  * create
	  *  
	  */
	public RevisorsUsuariEntity create(RevisorsUsuariEntity revisorsUsuariEntity); 
	 /**
	  * update
	  *  
	  */
	public void update(RevisorsUsuariEntity revisorsUsuariEntity);
	 /**
	  * remove
	  *  
	  */
	public void remove(RevisorsUsuariEntity revisorsUsuariEntity);
	 /**
	  * findRevisorsByCodiUsuari
	  *  
	  */
	public List<User> findRevisorsByCodiUsuari(String codiUsuari);
	 /**
	  * findRevisatsByCodiRevisor
	  *  
	  */
	public List<User> findRevisatsByCodiRevisor(String codiRevisor);
	 /**
	  * findCodisRevisorsByCodiUsuari
	  *  
	  */
	public List<String> findCodisRevisorsByCodiUsuari(String codiUsuari);
	 /**
	  * findCodisRevisatsByCodiRevisor
	  *  
	  */
	public List<String> findCodisRevisatsByCodiRevisor(String codiRevisor);
	 /**
	  * findRevisorsUsuari
	  *  
	  */
	public RevisorsUsuariEntity findRevisorsUsuari(String codiRevisor,String codiUsuari);
	 /**
	  * findRevisorsNomLLinatgesNifDgByCodiUsuari
	  *  
	  */
	public Object[] findRevisorsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisRevisor);
	 /**
	  * findRevisatsNomLLinatgesNifDgByCodiUsuari
	  *  
	  */
	public Object[] findRevisatsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisRevisor);
	

}
