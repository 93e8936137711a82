/*
 * Local interface that manages links between users and their reviewers and queries them in both
 * directions. Each query exists twice, once by user code and once by reviewer code, returning
 * either User objects, plain codes, or Object arrays for a collection of codes. Every method
 * reports failure through RevisorsUsuariServiceException.
 */
package es.bralera.ibkey.ejb.ejb;

import es.bralera.bpm.identity.vo.User;
import es.bralera.ibkey.ejb.RevisorsUsuariServiceException;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;

public interface RevisorsUsuariAdminServiceLocal extends EJBLocalObject {
	public Collection<User> findRevisorsConfiguratsByCodiUsuari(String codiUsuari) throws RevisorsUsuariServiceException;

	public Collection<User> findRevisatsConfiguratsByCodiRevisor(String codiRevisor) throws RevisorsUsuariServiceException;
	
	/**
	 * The argument order is user first, then reviewer; swapping them would link the reviewer in
	 * the opposite direction.
	 */
	public void afegirRevisorUsuari(String codiUsuari, String codiRevisor) throws RevisorsUsuariServiceException;
	
	public void eliminarRevisorUsuari(String codiUsuari, String codiRevisor) throws RevisorsUsuariServiceException;

	/**
	 * Despite the parameter name codiRevisats, this looks up by user code, returning codes instead
	 * of the User objects from findRevisorsConfiguratsByCodiUsuari.
	 */
	public List<String> findCodisRevisorsConfiguratsByCodiUsuari(String codiRevisats) throws RevisorsUsuariServiceException;

	public List<String> findCodisRevisatsConfiguratsByCodiRevisor(String codiRevisor) throws RevisorsUsuariServiceException;

	/**
	 * Takes many codes at once and returns an untyped Object array, so callers must know its
	 * element layout.
	 */
	public Object[] findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisUsuari) throws RevisorsUsuariServiceException;

	public Object[] findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisRevisors) throws RevisorsUsuariServiceException;
}
