/*
 * Local read-only interface that returns reviewer codes, either for one user code or from a single
 * roles String, failing through RevisorsUsuariServiceException.
 */
package es.bralera.ibkey.ejb.ejb;

import es.bralera.ibkey.ejb.RevisorsUsuariServiceException;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

public interface RevisorsUsuariServiceLocal extends EJBLocalObject {
    public Collection<String> obtenirCodisRevisorsPerCodiUsuari(
	    String codiUsuari) throws RevisorsUsuariServiceException;

    public Collection<String> obtenirCodisRevisorsPerRolsUsuari(String rols)
	    throws RevisorsUsuariServiceException;
}
