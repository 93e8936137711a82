/*
 * Contract for objects that report a document's content type and hand out a stream over its bytes.
 */
package es.bralera.ibkey.bpm.document.stage.retriever;

import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;

import java.io.IOException;

public interface StageContentRetriever {

	public String getContentType();

	public StageDocumentInputStream getInputStream() throws IOException;

}
