/*
 * Holds the settings of a document download stage, whose single setting is the name of an upload
 * stage read from XML by parseConfig. equals adds a null-safe comparison of that name to the
 * parent's check.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

/**
 * Configuració d'una tasca de descarga de documento enviado y ahora firmado desde portafirmas
 * 
 *
 */
public class StageInfoPortafirmasDownloadRequest extends StageInfoDocumentManager {

	private static final long serialVersionUID = 1L;
	
	protected String uploadStageName = null;

	public StageInfoPortafirmasDownloadRequest(String name, String tag,
			String tipus, Long pID, String uploadStageName) {
		super(name, tag, tipus, pID);
		this.uploadStageName = uploadStageName;
	}

	public StageInfoPortafirmasDownloadRequest(String name, String tag,
			String tipus, Long pID) {
		super(name, tag, tipus, pID);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StageInfoPortafirmasDownloadRequest)) {
			return false;
		}
		StageInfoPortafirmasDownloadRequest info = (StageInfoPortafirmasDownloadRequest)obj;
		// Reads the field directly rather than through the synchronized getter.
		boolean res = super.equals(obj)							
				&& (uploadStageName != null && uploadStageName.equals(info.uploadStageName) || uploadStageName == null && info.uploadStageName == null);		
		return res;
	}

	@Override
	public void parseConfig (NodeList xml) throws ParserConfigurationException {
		// Runs even for an empty list. XPath string conversion gives the text of the first
		// matching element, or an empty string rather than null when nothing matches.
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			uploadStageName = (String)xpath.evaluate(".//uploadStageName", xml, XPathConstants.STRING);
		} catch (XPathExpressionException ex) {
			// Only the message of the XPath error is kept; the original exception is not attached
			// as a cause.
			throw new ParserConfigurationException (ex.getMessage());
		}
	}

	public synchronized String getUploadStageName() {
		return uploadStageName;
	}

	public synchronized void setUploadStageName(String uploadStageName) {
		this.uploadStageName = uploadStageName;
	}
}
