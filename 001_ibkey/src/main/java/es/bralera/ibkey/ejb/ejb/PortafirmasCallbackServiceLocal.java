/*
 * Local interface with three document handlers, one for each document state the method names give.
 * Each takes the same Document type and reports failure only through
 * PortafirmasCallbackServiceException, with no RemoteException since calls stay local.
 */
package es.bralera.ibkey.ejb.ejb;

import es.bralera.ibkey.ejb.PortafirmasCallbackServiceException;
import es.indra.www.portafirmasmcgdws.mcgdws.Document;

import javax.ejb.EJBLocalObject;

public interface PortafirmasCallbackServiceLocal extends EJBLocalObject {

	public void procesarDocumentoPendiente (Document docUsuarioApi) throws PortafirmasCallbackServiceException;
	
	public void procesarDocumentoFinalizado (Document docUsuarioApi) throws PortafirmasCallbackServiceException;
	
	public void procesarDocumentoRechazado (Document docUsuarioApi)  throws PortafirmasCallbackServiceException;
	
}
