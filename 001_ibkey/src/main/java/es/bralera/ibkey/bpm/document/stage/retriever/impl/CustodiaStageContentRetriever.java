/*
 * Retrieves stage content identified by an application id and an external code, passing both to a
 * new CustodiaStageInputStream on every getInputStream call and reporting no content type.
 */
package es.bralera.ibkey.bpm.document.stage.retriever.impl;

import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;
import es.bralera.ibkey.bpm.document.stage.stream.impl.CustodiaStageInputStream;

public class CustodiaStageContentRetriever implements StageContentRetriever {

	protected String appId = null;
	protected String externalCode = null;
	
	public CustodiaStageContentRetriever(String appId, String externalCode) throws Exception{
		this.appId=appId;
		this.externalCode=externalCode;
	}

	public String getContentType() {
		return null;
	}

	/**
	 * The stored pair is passed on as given; the constructor checks neither value for null.
	 */
	public StageDocumentInputStream getInputStream() {
		return new CustodiaStageInputStream(appId, externalCode);
	}
}
