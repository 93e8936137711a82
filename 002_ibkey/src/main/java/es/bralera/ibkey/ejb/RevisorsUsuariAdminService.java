/*
 * Session bean that reads and changes reviewer assignments between users: which reviewers are
 * configured for a user, and which users a reviewer is configured to review. Each method gets the
 * DAO factory and its RevisorsUsuariEntityDao, then hands one query or change to the DAO. Any
 * Throwable, including errors, is wrapped in RevisorsUsuariServiceException, so callers only ever
 * see that checked type. Calls share no state beyond the session context and the logger, so they
 * need no particular order. The other service in this package calls
 * findCodisRevisorsConfiguratsByCodiUsuari through EJBContainer.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.identity.vo.User;
import es.bralera.ibkey.dao.IbkeyDAOFactory;
import es.bralera.ibkey.dao.RevisorsUsuariEntityDao;
import es.bralera.ibkey.dao.hibernate.impl.IbkeyDAOFactoryImpl;
import es.bralera.ibkey.entity.RevisorsUsuariEntity;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.jbpm.identity.hibernate.IdentitySession;

public class RevisorsUsuariAdminService implements SessionBean {

    private static final long serialVersionUID = 1L;
    private SessionContext context;
    private Logger log =  Logger.getLogger(RevisorsUsuariAdminService.class);

    public void ejbCreate() throws CreateException {
    }

    public void ejbActivate() throws EJBException, RemoteException {}
    public void ejbPassivate() throws EJBException, RemoteException {}
    public void ejbRemove() throws EJBException, RemoteException {}

    public void setSessionContext(SessionContext context) throws EJBException, RemoteException {
        this.context = context;
    }

    /**
     * Passing null leaves the choice of factory implementation to IbkeyDAOFactory. Every method
     * calls this afresh instead of keeping the factory in a field.
     */
    private IbkeyDAOFactory getDAOFactory() throws RevisorsUsuariServiceException {
        return IbkeyDAOFactory.getInstance(null);
    }

    @SuppressWarnings("unchecked")

    public Collection<User> findRevisorsConfiguratsByCodiUsuari(String codiUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();
            List<org.jbpm.identity.User> revisorsList = dao.findRevisorsByCodiUsuari(codiUsuari);
            // The DAO returns jBPM identity users, and this converts them into the application's
            // User value objects through the seycon VO helper.
            return es.bralera.bpm.identity.seycon.vo.User.entityToVO(revisorsList);
        
        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }
    }


    @SuppressWarnings("unchecked")

    public Object[] findRevisorsConfiguratsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            // The DAO's Object[] is returned unchanged, so its element layout is set by the DAO
            // query and not here.
            return factory.getRevisorsUsuariEntityDAO().findRevisorsNomLLinatgesNifDgByCodiUsuari(codisUsuari);

        } catch (Throwable t) {
        	// Unlike the finders that return User collections, this method logs the failure before
        	// wrapping it, so the error shows in the log as well as reaching the caller.
        	log.error(t);
            throw new RevisorsUsuariServiceException(t);
        }
    }


    @SuppressWarnings("unchecked")

    public Object[] findRevisatsConfiguratsNomLLinatgesNifDgByCodiUsuari(Collection<String> codisUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            return factory.getRevisorsUsuariEntityDAO().findRevisatsNomLLinatgesNifDgByCodiUsuari(codisUsuari);

        } catch (Throwable t) {
        	log.error(t);
            throw new RevisorsUsuariServiceException(t);
        }
    }

    @SuppressWarnings("unchecked")

    public Collection<User> findRevisatsConfiguratsByCodiRevisor(String codiUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();
            List<org.jbpm.identity.User> revisatsList = dao.findRevisatsByCodiRevisor(codiUsuari);
            return es.bralera.bpm.identity.seycon.vo.User.entityToVO(revisatsList);

        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }
    }

    public void afegirRevisorUsuari(String codiRevisor,String codiUsuari)  throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {

            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();

            RevisorsUsuariEntity entity = new RevisorsUsuariEntity();

            // Looks up the factory by the name "hibernate" and casts it to the Hibernate
            // implementation to reach its current Session. A failed cast here is wrapped below
            // like any other failure.
            Session s = ((IbkeyDAOFactoryImpl)IbkeyDAOFactory.getInstance("hibernate")).getSessionFactory().getCurrentSession();
            IdentitySession idSession = new IdentitySession(s);

            // Both users are resolved by their codes through jBPM's IdentitySession on that same
            // Session. The entity's usuari is the reviewed user and its revisor is the reviewer.
            entity.setUsuari(idSession.getUserByName(codiUsuari));
            entity.setRevisor(idSession.getUserByName(codiRevisor));

            // Stores the new pairing. The shown code does not look for an existing pair of the
            // same two users first.
            dao.create(entity);

            return;
        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }
    }

    public void eliminarRevisorUsuari(String codiRevisor,String codiUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();

            // Finds the stored pairing by reviewer code and then user code, in that argument
            // order, and removes that entity.
            RevisorsUsuariEntity entity = dao.findRevisorsUsuari(codiRevisor, codiUsuari);

            dao.remove(entity);

            return;
        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }

    }

    @SuppressWarnings("unchecked")
    public List<String> findCodisRevisatsConfiguratsByCodiRevisor(String codiUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();
            // The DAO returns a raw List, which is handed back as List<String>; that is why the
            // unchecked warning is suppressed. Element types are not checked here.
            List revisatsList = dao.findCodisRevisatsByCodiRevisor(codiUsuari);
            return revisatsList;

        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }
    }

    @SuppressWarnings("unchecked")
    public List<String> findCodisRevisorsConfiguratsByCodiUsuari(String codiUsuari) throws RevisorsUsuariServiceException {
    	IbkeyDAOFactory factory = null;

        try {
            factory = getDAOFactory();
            RevisorsUsuariEntityDao dao = factory.getRevisorsUsuariEntityDAO();
            List revisorsList = dao.findCodisRevisorsByCodiUsuari(codiUsuari);
            return revisorsList;

        } catch (Throwable t) {
            throw new RevisorsUsuariServiceException(t);
        }
    }

}
