/*
 * Holds the settings of a PDF stamping stage: a stamp position string and a stamp phrase. They are
 * filled either by the six-argument constructor or by parseConfig from XML. Equality adds a
 * null-safe comparison of both values to the parent's equality check, and every accessor
 * synchronizes on the instance.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Configuració d'una tasca d'estampat de PDF. 
 *
 */
public class StageInfoEstampatPDF extends StageInfoDocumentManager {

	/**
	 * Named position values; stampPosition is a plain string, and nothing here checks it against
	 * them.
	 */
	public static transient String STAMP_POSITION_TOP = "TOP";
	public static transient String STAMP_POSITION_LEFT = "LEFT";
	public static transient String STAMP_POSITION_RIGHT = "RIGHT";
	public static transient String STAMP_POSITION_BOTTOM = "BOTTOM";
	
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "0" and stays so when the four-argument constructor is used and parseConfig never
	 * runs.
	 */
	protected String stampPosition = "0";
	protected String stampPhrase = null;

	public StageInfoEstampatPDF(String name, String tag, String tipus,
			Long pID, String stampPosition, String stampPhrase) {
		super(name, tag, tipus, pID);
		this.stampPhrase=stampPhrase;
		this.stampPosition=stampPosition;
	}

	public StageInfoEstampatPDF(String name, String tag, String tipus,
			Long pID) {
		super(name, tag, tipus, pID);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StageInfoEstampatPDF)) {
			return false;
		}
		StageInfoEstampatPDF info = (StageInfoEstampatPDF)obj;
		// Each value matches when both are null or both are equal strings, so a null value never
		// matches a non-null one.
		boolean res = super.equals(obj)							
				&& (getStampPosition() != null && getStampPosition().equals(info.getStampPosition()) || getStampPosition() == null && info.getStampPosition() == null)
				&& (getStampPhrase() != null && getStampPhrase().equals(info.getStampPhrase()) || getStampPhrase() == null && info.getStampPhrase() == null);		
		return res;
	}

	@Override
	public void parseConfig(NodeList xml) throws Exception {
		int i=0;
		// With an empty list nothing is read and the current values remain; otherwise both values
		// are overwritten, and each becomes null when its element or its text is absent.
		if (i < xml.getLength()) {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();		

			// Takes the first text node under any stampPhrase descendant, so only one value is
			// kept even if several elements exist.
			Node _stampPhraseNode = (Node)xpath.evaluate(".//stampPhrase/text()", xml, XPathConstants.NODE);
			String _stampPhrase= (_stampPhraseNode!=null)?_stampPhraseNode.getNodeValue():null;

			Node _stampPositionNode = (Node)xpath.evaluate(".//stampPosition/text()", xml, XPathConstants.NODE);
			String _stampPosition= (_stampPositionNode!=null)?_stampPositionNode.getNodeValue():null;

			setStampPhrase(_stampPhrase);
			setStampPosition(_stampPosition);			
		}
	}

	public synchronized String getStampPosition() {
		return stampPosition;
	}

	public synchronized void setStampPosition(String stampPosition) {
		this.stampPosition = stampPosition;
	}

	public synchronized String getStampPhrase() {
		return stampPhrase;
	}

	public synchronized void setStampPhrase(String stampPhrase) {
		this.stampPhrase = stampPhrase;
	}
	
}
