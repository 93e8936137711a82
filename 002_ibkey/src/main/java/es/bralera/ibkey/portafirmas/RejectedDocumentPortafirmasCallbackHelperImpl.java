/*
 * Extends the default callback handling by writing who rejected the document, and why, into the
 * process variables before the parent updates and signals the process.
 */
package es.bralera.ibkey.portafirmas;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.identity.seycon.IdentityManager;
import es.bralera.bpm.identity.seycon.vo.User;
import es.bralera.bpm.vo.ProcessInstance;
import es.indra.www.portafirmasmcgdws.mcgdws.Document;

public class RejectedDocumentPortafirmasCallbackHelperImpl extends DefaultPortafirmasCallbackHelperImpl {

@Override
protected void additionalProcessing(BPMEngineLocal engine, ProcessInstance process, Document eventDocument) throws Exception {
	
	super.additionalProcessing(engine, process, eventDocument);
	
	// The signer id is treated as a NIF to find the user. The stored reason joins code and
	// description, so code 12 with description "X" gives "12 - X".
	String nif = eventDocument.getSigner().getId();
	IdentityManager idMgr = new IdentityManager();
	User rebutjador = (User) idMgr.obtenirUsuariPerNif(nif);
	 
	int cod_rebuig = eventDocument.getSigner().getRejection().getCode();
	String desc_rebuig = eventDocument.getSigner().getRejection().getDescription();
	
	process.getVariables().put("REBUTJAT_PER", rebutjador.getNom() + " " + rebutjador.getLlinatges());
	process.getVariables().put("REBUTJAT_MOTIU", cod_rebuig + " - " + desc_rebuig);
}
	
}
