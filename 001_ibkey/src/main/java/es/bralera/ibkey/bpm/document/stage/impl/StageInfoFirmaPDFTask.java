/*
 * Holds the settings of a PDF signing stage: the allowed stamp type, the list of allowed positions
 * and a forced additional text. parseConfig reads all three from XML. equals compares them
 * null-safely on top of the parent's check and compares the positions array element by element.
 * The positioned signing stage extends this class and reuses both methods through super calls.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import java.util.Arrays;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Configuració d'una tasca de firma de PDF. 
 *
 */
public class StageInfoFirmaPDFTask extends StageInfoDocumentManager {

	private static final long serialVersionUID = 1L;
	
	protected String enabledStampType = null;
	/**
	 * Null when no position is configured; parseConfig never stores an empty array here.
	 */
	protected String[] enabledPositions = null;
	protected String forcedAdditionalText = null;

	public StageInfoFirmaPDFTask(String name, String tag, String tipus,
			Long pID, String enabledStampType, String[] enabledPositions, String forcedAdditionalText) {
		super(name, tag, tipus, pID);
		this.enabledStampType = enabledStampType;
		this.enabledPositions = enabledPositions;
		this.forcedAdditionalText = forcedAdditionalText;
	}

	public StageInfoFirmaPDFTask(String name, String tag, String tipus,
			Long pID) {
		super(name, tag, tipus, pID);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StageInfoFirmaPDFTask)) {
			return false;
		}
		StageInfoFirmaPDFTask info = (StageInfoFirmaPDFTask)obj;
		// Arrays.equals compares element by element, so two separately built arrays with the same
		// strings in the same order match, while a different order does not.
		boolean res = super.equals(obj)							
				&& (getEnabledStampType() != null && getEnabledStampType().equals(info.getEnabledStampType()) || getEnabledStampType() == null && info.getEnabledStampType() == null)
				&& (getEnabledPositions() != null && Arrays.equals(getEnabledPositions(), info.getEnabledPositions()) || getEnabledPositions() == null && info.getEnabledPositions() == null)
				&& (getForcedAdditionalText() != null && getForcedAdditionalText().equals(info.getForcedAdditionalText()) || getForcedAdditionalText() == null && info.getForcedAdditionalText() == null);		
		return res;
	}
	
	@Override
	public void parseConfig(NodeList xml) throws Exception {
		int i=0;
		// With an empty list nothing changes; otherwise all three settings are overwritten, and
		// missing values become null.
		if (i < xml.getLength()) {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			
			Node _enabledStampTypeNode = (Node)xpath.evaluate(".//enabledStampType/text()", xml, XPathConstants.NODE);
			String _enabledStampType= (_enabledStampTypeNode!=null)?_enabledStampTypeNode.getNodeValue():null;

			Node _forcedAdditionalTextNode = (Node)xpath.evaluate(".//forcedAdditionalText/text()", xml, XPathConstants.NODE);
			String _forcedAdditionalText= (_forcedAdditionalTextNode!=null)?_forcedAdditionalTextNode.getNodeValue():null;
			
			// Collects the text of every position element under an enabledPositions element,
			// skipping any position with no child node. For two positions holding TOP and LEFT,
			// the stored array becomes {"TOP", "LEFT"} in document order.
			NodeList _enabledPositionsList = (NodeList)xpath.evaluate(".//enabledPositions/position", xml, XPathConstants.NODESET);
			Vector tempList = new Vector();
			for (int j = 0; j < _enabledPositionsList.getLength(); j++) {
				if (_enabledPositionsList.item(j).getFirstChild() != null) tempList.add(_enabledPositionsList.item(j).getFirstChild().getNodeValue());
			}

			this.setEnabledStampType(_enabledStampType);
			this.setForcedAdditionalText(_forcedAdditionalText);
			
			// An empty collection is stored as null, so a configuration with no positions equals
			// one built with null positions.
			if (tempList.size() != 0) {				
				this.setEnabledPositions((String[])tempList.toArray(new String[tempList.size()]));
			}
			else {
				this.setEnabledPositions(null);
			}
		}
	}

	public synchronized String getEnabledStampType() {
		return enabledStampType;
	}

	public synchronized void setEnabledStampType(String enabledStampType) {
		this.enabledStampType = enabledStampType;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements also changes this
	 * object's settings.
	 */
	public synchronized String[] getEnabledPositions() {
		return enabledPositions;
	}

	public synchronized void setEnabledPositions(String[] enabledPositions) {
		this.enabledPositions = enabledPositions;
	}

	public synchronized String getForcedAdditionalText() {
		return forcedAdditionalText;
	}

	public synchronized void setForcedAdditionalText(String forcedAdditionalText) {
		this.forcedAdditionalText = forcedAdditionalText;
	}
}
