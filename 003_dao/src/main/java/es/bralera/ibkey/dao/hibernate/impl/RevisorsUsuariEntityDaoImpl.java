/*
 * Implements the reviewer-link DAO on the inherited Hibernate session, which must be set before
 * any call. Entity operations delegate to the session. Lookups run HQL over RevisorsUsuariEntity,
 * matching one side by name and projecting the other side, its name, or detail rows.
 */
package es.bralera.ibkey.dao.hibernate.impl;

import es.bralera.ibkey.dao.RevisorsUsuariEntityDao;
import es.bralera.ibkey.entity.RevisorsUsuariEntity;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.jbpm.identity.User;

public class RevisorsUsuariEntityDaoImpl extends HibernateDAOImplTemplate  implements
		RevisorsUsuariEntityDao {

	@SuppressWarnings("unchecked")
	public RevisorsUsuariEntity load(Long id) {
		// Session.load may return an uninitialised proxy, so a missing id only raises an exception
		// when the proxy is first accessed.
		return (RevisorsUsuariEntity) this.getSession().load(
				RevisorsUsuariEntity.class, id);
	}

	public RevisorsUsuariEntity create(RevisorsUsuariEntity revisorsUsuariEntity) {
		this.getSession().save(revisorsUsuariEntity);
		return revisorsUsuariEntity;
	}

	public void update(RevisorsUsuariEntity revisorsUsuariEntity) {
		this.getSession().update(revisorsUsuariEntity);
	}

	public void remove(RevisorsUsuariEntity revisorsUsuariEntity) {
		this.getSession().delete(revisorsUsuariEntity);
	}

	/**
	 * One User is returned per matching link row, with no distinct, so three links for a user give
	 * three entries; an unknown name gives an empty list.
	 */
	public List<User> findRevisorsByCodiUsuari(String codiUsuari) {
		String queryStr = 
			"select ru.revisor "+
			"from es.bralera.ibkey.entity.RevisorsUsuariEntity as ru "+
			"where "+
				"ru.usuari.name = :codiUsuari \n"+
			"\n ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameter("codiUsuari", codiUsuari);
		return query.list();
	}
	public List<User> findRevisatsByCodiRevisor(String codiRevisor) {
		String queryStr = 
			"select ru.usuari "+
			"from es.bralera.ibkey.entity.RevisorsUsuariEntity as ru "+
			"where "+
				"ru.revisor.name= :codiRevisor \n"+
			"\n ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameter("codiRevisor", codiRevisor);
		return query.list();
	}
	/**
	 * Same filter as findRevisorsByCodiUsuari, but it returns only revisor.name strings instead of
	 * User objects.
	 */
	public List<String> findCodisRevisorsByCodiUsuari(String codiUsuari) {
		String queryStr = 
			"select ru.revisor.name "+
			"from es.bralera.ibkey.entity.RevisorsUsuariEntity as ru "+
			"where "+
				"ru.usuari.name = :codiUsuari \n"+
			"\n ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameter("codiUsuari", codiUsuari);
		return query.list();
	}
	public List<String> findCodisRevisatsByCodiRevisor(String codiRevisor) {
		String queryStr = 
			"select ru.usuari.name "+
			"from es.bralera.ibkey.entity.RevisorsUsuariEntity as ru "+
			"where "+
				"ru.revisor.name = :codiRevisor ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameter("codiRevisor", codiRevisor);
		return query.list();
	}
	public RevisorsUsuariEntity findRevisorsUsuari(String codiRevisor,String codiUsuari){
		String queryStr = 
			"from es.bralera.ibkey.entity.RevisorsUsuariEntity r "+
			"where r.usuari.name=:codiUsuari and r.revisor.name=:codiRevisor";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameter("codiRevisor", codiRevisor);
		query.setParameter("codiUsuari", codiUsuari);
		// uniqueResult returns null when no link matches the pair and throws if more than one
		// matches.
		return (RevisorsUsuariEntity) query.uniqueResult();
	}
	/**
	 * Joins each link with the User equal to its revisor and that user's memberships, keeping only
	 * PrimaryGroupMembership. Each row is an Object[] of name, nom, llinatges, nif and group name.
	 */
	public Object[] findRevisorsNomLLinatgesNifDgByCodiUsuari(Collection <String> codisUsuari) {
		String queryStr = 
			" select "+
			"r.revisor.name, r.revisor.nom, r.revisor.llinatges, r.revisor.nif, m.group.name "+
			" from  "+
			"es.bralera.ibkey.entity.RevisorsUsuariEntity r,  es.bralera.bpm.identity.entity.User u "+
			" inner join u.memberships m "+
			" where  r.usuari.name in (:codisUsuari) and "+
			" m.class=es.bralera.bpm.identity.entity.PrimaryGroupMembership "+
			" and r.revisor=u ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameterList("codisUsuari", codisUsuari);
		List out=  query.list();
		
		// With no rows a zero-length String array is returned; otherwise toArray gives an Object
		// array of the row arrays.
		if (out.size()==0)
			return new String[0];
		else
			return out.toArray();
	}
	/**
	 * Mirrors the method above with the sides swapped: it filters on reviewer names, although the
	 * bound parameter is still called codisUsuari, and returns the reviewed users' details.
	 */
	public Object[]findRevisatsNomLLinatgesNifDgByCodiUsuari(Collection <String> codisRevisors) {
		String queryStr = 
			" select "+
			"r.usuari.name, r.usuari.nom, r.usuari.llinatges, r.usuari.nif, m.group.name "+
			" from  "+
			"es.bralera.ibkey.entity.RevisorsUsuariEntity r,  es.bralera.bpm.identity.entity.User u "+
			" inner join u.memberships m "+
			" where  r.revisor.name in (:codisUsuari) and "+
			" m.class=es.bralera.bpm.identity.entity.PrimaryGroupMembership "+
			" and r.usuari=u ";
		Query query = this.getSession().createQuery(queryStr);
		query.setParameterList("codisUsuari", codisRevisors);
		List out=  query.list();
		
		if (out.size()==0)
			return new String[0];
		else
			return out.toArray();
	}
 


}
