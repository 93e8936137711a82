/*
 * Works out which users may review what a given user sends, and returns their codes. It merges two
 * sources. One is the sender's role groups: for each, the identity manager is asked for holders of
 * the matching sending role in the same group. The other is the set of reviewers assigned by hand,
 * fetched from the admin service through EJBContainer. A failure in either source is wrapped in
 * RevisorsUsuariServiceException.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.identity.seycon.IdentityManager;
import es.bralera.ibkey.dao.IbkeyDAOFactory;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class RevisorsUsuariService implements SessionBean {

    private static final long serialVersionUID = 1L;
    private SessionContext context;
    private Logger log =  Logger.getLogger(RevisorsUsuariService.class);

    public void ejbCreate() throws CreateException {
    }

    public void ejbActivate() throws EJBException, RemoteException {}
    public void ejbPassivate() throws EJBException, RemoteException {}
    public void ejbRemove() throws EJBException, RemoteException {}

    public void setSessionContext(SessionContext context) throws EJBException, RemoteException {
        this.context = context;
    }

    private IbkeyDAOFactory getDAOFactory() throws RevisorsUsuariServiceException {
        return IbkeyDAOFactory.getInstance(null);
    }

    /**
     * Mètode que obté els nips dels supervisors o revisors que podran autoritzar un formulari enviat per un usuari.
     * Bàsicament la informació pot provenir de la BBDD de la pròpia aplicació i/o del seu rol (IBK_DIRECTOR, IBK_CONSELLER o IBK_PRESIDENT)
     *
     */
    public Collection<String> obtenirCodisRevisorsPerCodiUsuari(String codiUsuari) throws RevisorsUsuariServiceException{

    	try {

    		// Role-based codes are added first and manual ones after. The list keeps duplicates,
    		// so a code found both ways appears twice.
    		List<String> supervisorsOut = new LinkedList<String>();

    		//Obtenim els usuaris mitjançant rols
    		supervisorsOut.addAll(obtenirCodisRevisorsPerRolsUsuari(codiUsuari));

    		//Obtenim els usuaris assignats manualment al usuari
    		supervisorsOut.addAll(EJBContainer.getRevisorsAdminService().findCodisRevisorsConfiguratsByCodiUsuari(codiUsuari));

        	return supervisorsOut;

        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }

    }

    /**
     * Mètode que obté els nips dels revisors a partir dels rols de l'usuari.
     *
     */
    public Collection<String> obtenirCodisRevisorsPerRolsUsuari(String codiUsuari) throws RevisorsUsuariServiceException{

    	try {

    		List<String> supervisorsOut = new LinkedList<String>();

			//IBK_DIRECTOR, IBK_CONSELLER i IBK_PRESIDENT.
    		IdentityManager idMgr = new IdentityManager();
    		// Each entry is read as a group and a role joined by a slash. Only entries whose text
    		// contains /IBK_DIRECTOR, /IBK_CONSELLER or /IBK_PRESIDENT count, tested in that
    		// order; all others are skipped.
    		Collection<String> grups = idMgr.obtenirGrupsPerCodiUsuari(codiUsuari);

    		// Rol/grup enviador
    		Iterator<String> it = grups.iterator();
    		// An empty group collection gives an empty list, and the caller then adds only the
    		// manual assignments.
    		while(it.hasNext()){

    			String grupRol = it.next();

        		if(grupRol.indexOf("/IBK_DIRECTOR")!=-1){

        			// The part before the first slash is the group. For example, "G1/IBK_DIRECTOR"
        			// gives "G1", and the lookup then asks for IBK_ENVIA_DIRECTOR holders in G1.
        			String grup = grupRol.split("/")[0];
        			String enviadorGrupRol= "IBK_ENVIA_DIRECTOR";

        			// The result is a raw Collection added as it stands, so its elements are taken
        			// to be codes without any check.
        			Collection usuarisDG = idMgr.obtenirUsuarisPerRolQuePertanyenAlGrup(enviadorGrupRol, grup, true);
        			supervisorsOut.addAll(usuarisDG);

        		}else if(grupRol.indexOf("/IBK_CONSELLER")!=-1){

        			String grup = grupRol.split("/")[0];
        			String enviadorGrupRol= "IBK_ENVIA_CONSELLER";

        			Collection usuarisDG = idMgr.obtenirUsuarisPerRolQuePertanyenAlGrup(enviadorGrupRol, grup, true);
        			supervisorsOut.addAll(usuarisDG);

        		}else if(grupRol.indexOf("/IBK_PRESIDENT")!=-1){

        			String grup = grupRol.split("/")[0];
        			String enviadorGrupRol= "IBK_ENVIA_PRESIDENT";

        			Collection usuarisDG = idMgr.obtenirUsuarisPerRolQuePertanyenAlGrup(enviadorGrupRol, grup, true);
        			supervisorsOut.addAll(usuarisDG);

        		}

    		}

        	return supervisorsOut;

        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }

    }
}
