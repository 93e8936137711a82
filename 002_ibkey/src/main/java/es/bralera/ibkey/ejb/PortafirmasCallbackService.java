/*
 * Handles callback events about documents. It passes each event document to a helper together with
 * a fixed status string. Each method reads the document's external data as a decimal long and
 * calls the helper's checkSetLockOrSignal with it. Any failure, including external data that is
 * not a number, is rethrown wrapped in PortafirmasCallbackServiceException without being logged
 * here.
 */
package es.bralera.ibkey.ejb;

import es.bralera.ibkey.portafirmas.DefaultPortafirmasCallbackHelperImpl;
import es.bralera.ibkey.portafirmas.RejectedDocumentPortafirmasCallbackHelperImpl;
import es.indra.www.portafirmasmcgdws.mcgdws.Document;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class PortafirmasCallbackService implements SessionBean {

	private static final long serialVersionUID = 1L;

	private SessionContext context;
	
	private Logger log = Logger.getLogger(PortafirmasCallbackService.class);

	public PortafirmasCallbackService() {
		super();
		
	}

	public void ejbCreate() throws CreateException {}
	public void ejbActivate() throws EJBException {}
	public void ejbPassivate() throws EJBException {}
	public void ejbRemove() throws EJBException {}
	public void setSessionContext(SessionContext context) throws EJBException {
		this.context = context;
	}

	/**
	 * Uses the default helper with status "PENDENT". Long.parseLong throws on null, empty or
	 * non-numeric external data.
	 */
	public void procesarDocumentoPendiente(Document eventDocument) throws PortafirmasCallbackServiceException{
		try {
			DefaultPortafirmasCallbackHelperImpl helper = new DefaultPortafirmasCallbackHelperImpl();
			helper.checkSetLockOrSignal(Long.parseLong(eventDocument.getAttributes().getExternalData()), "PENDENT", eventDocument);
		} catch (Exception e) {
			throw new PortafirmasCallbackServiceException(e);
		}
		
	}
	
	/**
	 * Same flow as procesarDocumentoPendiente, but with status "FINALITZAT".
	 */
	public void procesarDocumentoFinalizado(Document eventDocument) throws PortafirmasCallbackServiceException{
		try {
			DefaultPortafirmasCallbackHelperImpl helper = new DefaultPortafirmasCallbackHelperImpl();
			helper.checkSetLockOrSignal(Long.parseLong(eventDocument.getAttributes().getExternalData()), "FINALITZAT", eventDocument);
		} catch (Exception e) {
			throw new PortafirmasCallbackServiceException(e);
		}
		
	}
	
	/**
	 * Rejected documents go through RejectedDocumentPortafirmasCallbackHelperImpl instead of the
	 * default helper, with status "REBUTJAT".
	 */
	public void procesarDocumentoRechazado(Document eventDocument) throws PortafirmasCallbackServiceException{
		try {
			RejectedDocumentPortafirmasCallbackHelperImpl helper = new RejectedDocumentPortafirmasCallbackHelperImpl();
			helper.checkSetLockOrSignal(Long.parseLong(eventDocument.getAttributes().getExternalData()), "REBUTJAT", eventDocument);
		} catch (Exception e) {
			throw new PortafirmasCallbackServiceException(e);
		}
		
	}

	
}
