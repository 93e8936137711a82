/*
 * Extends the PDF signing stage settings with an optional rectangle and rotation for the
 * signature, stored as nullable Float values. parseConfig first lets the parent read the stamp
 * type, positions and forced text, then reads top, left, height, width and rotation from the same
 * XML. equals chains to the parent's equals, so two objects match only when the inherited signing
 * settings and all five numbers agree.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Configuració d'una tasca de firma de PDF posicionada. 
 *
 */
public class StageInfoFirmaPDFPosicionada extends StageInfoFirmaPDFTask {

	private static final long serialVersionUID = 1L;
	
	protected Float top = null;
	protected Float left = null;
	protected Float height = null;
	protected Float width = null;
	protected Float rotation = null;
	
	/**
	 * Assigns the inherited protected fields directly after the parent's four-argument constructor
	 * has left them null.
	 */
	public StageInfoFirmaPDFPosicionada(String name, String tag, String tipus,
			Long pID, String enabledStampType, String[] enabledPositions, String forcedAdditionalText) {
		super(name, tag, tipus, pID);
		this.enabledStampType = enabledStampType;
		this.enabledPositions = enabledPositions;
		this.forcedAdditionalText = forcedAdditionalText;
	}

	public StageInfoFirmaPDFPosicionada(String name, String tag, String tipus,
			Long pID) {
		super(name, tag, tipus, pID);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StageInfoFirmaPDFPosicionada)) {
			return false;
		}
		StageInfoFirmaPDFPosicionada info = (StageInfoFirmaPDFPosicionada)obj;
		// Float.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ; two
		// null values also count as a match.
		boolean res = super.equals(obj)							
				&& (getTop() != null && getTop().equals(info.getTop()) || getTop() == null && info.getTop() == null)
				&& (getLeft() != null && getLeft().equals(info.getLeft()) || getLeft() == null && info.getLeft() == null)
				&& (getHeight() != null && getHeight().equals(info.getHeight()) || getHeight() == null && info.getHeight() == null)
				&& (getWidth() != null && getWidth().equals(info.getWidth()) || getWidth() == null && info.getWidth() == null)
				&& (getRotation() != null && getRotation().equals(info.getRotation()) || getRotation() == null && info.getRotation() == null);		
		return res;
	}
	
	@Override
	public void parseConfig(NodeList xml) throws Exception {
		// Runs before the geometry is read, so the inherited settings are already replaced even if
		// this method later throws on a bad number.
		super.parseConfig(xml);
		
		int i=0;
		// An empty list skips all geometry reading and leaves the current values.
		if (i < xml.getLength()) {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();		

			// Each expression takes the first text node of the first matching descendant, so only
			// one value per element name is used.
			Node _topNode= (Node)xpath.evaluate(".//top/text()", xml, XPathConstants.NODE);
			String _top = (_topNode!=null)?_topNode.getNodeValue():null;
			
			Node _leftNode = (Node)xpath.evaluate(".//left/text()", xml, XPathConstants.NODE);
			String _left = (_leftNode!=null)?_leftNode.getNodeValue():null;
			
			Node _heightNode = (Node)xpath.evaluate(".//height/text()", xml, XPathConstants.NODE);
			String _height = (_heightNode!=null)?_heightNode.getNodeValue():null;
			
			Node _widthNode = (Node)xpath.evaluate(".//width/text()", xml, XPathConstants.NODE);
			String _width = (_widthNode!=null)?_widthNode.getNodeValue():null;
			
			Node _rotNode = (Node)xpath.evaluate(".//rotation/text()", xml, XPathConstants.NODE);
			String _rot = (_rotNode!=null)?_rotNode.getNodeValue():null;
			
			// A missing element keeps the earlier value instead of clearing it. Text such as
			// "12.5" becomes 12.5f. Non-numeric text makes Float.valueOf throw
			// NumberFormatException, and any fields set before that failure keep their new values.
			if (_top != null) {
				this.setTop(Float.valueOf(_top));
			}
			if (_left != null) {
				this.setLeft(Float.valueOf(_left));
			}
			if (_height != null) {
				this.setHeight(Float.valueOf(_height));
			}
			if (_width != null) {
				this.setWidth(Float.valueOf(_width));
			}
			if (_rot != null) {
				this.setRotation(Float.valueOf(_rot));
			}
		}
	}

	public synchronized Float getTop() {
		return top;
	}

	public synchronized void setTop(Float top) {
		this.top = top;
	}

	public synchronized Float getLeft() {
		return left;
	}

	public synchronized void setLeft(Float left) {
		this.left = left;
	}

	public synchronized Float getHeight() {
		return height;
	}

	public synchronized void setHeight(Float height) {
		this.height = height;
	}

	public synchronized Float getWidth() {
		return width;
	}

	public synchronized void setWidth(Float width) {
		this.width = width;
	}

	public synchronized Float getRotation() {
		return rotation;
	}

	public synchronized void setRotation(Float rotation) {
		this.rotation = rotation;
	}
}
