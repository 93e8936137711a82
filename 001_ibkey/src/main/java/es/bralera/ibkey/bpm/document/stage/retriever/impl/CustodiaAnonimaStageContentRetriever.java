/*
 * Retrieves stage content by a single hash, building a new CustodiaAnonimaStageInputStream from it
 * on each getInputStream call; the content type is not known here.
 */
package es.bralera.ibkey.bpm.document.stage.retriever.impl;

import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;
import es.bralera.ibkey.bpm.document.stage.stream.impl.CustodiaAnonimaStageInputStream;

import java.io.IOException;

public class CustodiaAnonimaStageContentRetriever implements
		StageContentRetriever {

	protected String hash = null;

	public CustodiaAnonimaStageContentRetriever(String hash) throws Exception {
		this.hash = hash;
	}

	/**
	 * Always returns null, so callers get no content type from this retriever.
	 */
	public String getContentType() {
		return null;
	}

	public StageDocumentInputStream getInputStream() throws IOException {
		return new CustodiaAnonimaStageInputStream(hash);
	}
}
