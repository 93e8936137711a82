/*
 * Holds the X and Y position, the rotation in degrees and the base service URL of a certified-copy
 * stage; content retrieval is inherited from StageInfoDocumentManager. The four values arrive
 * either through the full constructor or through parseConfig, which reads them from the XML
 * configuration. The getters resolve each stored template against the process variables passed in.
 * equals extends the parent comparison with null-safe checks of all four fields.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.common.SyntaxQueryResolver;

import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StageInfoCertifyDigitalCopy extends StageInfoDocumentManager {

    private static final long serialVersionUID = 1L;

    /**
     * Posicio X
     */
    private String x;

    /**
     * Posicio Y
     */
    private String y;

    /**
     * Rotacio aplicada
     */
    private String degrees;

    /**
     * Url base del servei de compulsa
     */
    private String url;
    
    
    /**
     * The rotation argument is stored in degrees; only stageName, tag, accessLevel and PID go to
     * the parent constructor.
     */
    public StageInfoCertifyDigitalCopy(String stageName, String tag, String accessLevel, Long PID, String url, String x, String y, String rotation) {
        super(stageName, tag, accessLevel, PID);

        this.x = x;
        this.y = y;
        this.url = url;
        this.degrees = rotation;
    }
    
    public StageInfoCertifyDigitalCopy(String stageName, String tag, String accessLevel, Long PID) {
        super(stageName, tag, accessLevel, PID);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StageInfoCertifyDigitalCopy) {
            StageInfoCertifyDigitalCopy info = (StageInfoCertifyDigitalCopy) obj;
            // Two nulls count as equal, while a null and a non-null value do not. For example, x
            // "10" against x null returns false even if every other field matches, and
            // super.equals must also hold.
            if (super.equals(obj) && 
                    ((x != null && x.equals(info.x)) || (x == null && info.x == null)) &&
                    ((y != null && y.equals(info.y)) || (y == null && info.y == null)) &&
                    ((degrees != null && degrees.equals(info.degrees)) || (degrees == null && info.degrees == null)) &&
                    ((url != null && url.equals(info.url)) || (url == null && info.url == null))) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
    
    
    @Override
    public void parseConfig(NodeList xml) throws Exception {
        // The index guard lets parsing run only when the list holds at least one node; an empty
        // list leaves all four fields unchanged.
        int i = 0;
        if (i < xml.getLength()) {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();

            // The .// step searches all descendants and /text() takes the text node. So a missing
            // element, or one with no text, gives null here rather than an empty string.
            Node _xNode = (Node)xpath.evaluate(".//x/text()", xml, XPathConstants.NODE);
            String _x = _xNode != null ? _xNode.getNodeValue() : null;
            Node _yNode = (Node)xpath.evaluate(".//y/text()", xml, XPathConstants.NODE);
            String _y = _yNode != null ? _yNode.getNodeValue() : null;
            Node _rotationNode = (Node)xpath.evaluate(".//rotation/text()", xml, XPathConstants.NODE);
            String _rotation = _rotationNode != null ? _rotationNode.getNodeValue() : null;
            Node _urlNode = (Node)xpath.evaluate(".//url/text()", xml, XPathConstants.NODE);
            String _url = _urlNode != null ? _urlNode.getNodeValue() : null;

            // The values go through the synchronized setters, and the rotation element's text ends
            // up in degrees.
            setX(_x);
            setY(_y);
            setUrl(_url);
            setDegrees(_rotation);
        }
    }

    /**
     * Getter per atribut X
     * 
     * @return valor de atribut
     */
    public synchronized String getX(Map processVariables) throws Exception {
        // Resolution happens on every call with the given process variables; the stored template
        // is left as it is.
        return SyntaxQueryResolver.resolve(x, processVariables);
    }

    /**
     * Setter per atribut X
     * 
     * @param  x  nou valor per l'atribut
     */
    public synchronized void setX(String x) {
        this.x = x;
    }
    
    /**
     * Getter per atribut Y
     * 
     * @return valor de atribut
     */
    public synchronized String getY(Map processVariables) throws Exception {
        return SyntaxQueryResolver.resolve(y, processVariables);
    }

    /**
     * Setter per atribut Y
     * 
     * @param  y  nou valor per l'atribut
     */
    public synchronized void setY(String y) {
        this.y = y;
    }
    
    /**
     * Getter per atribut degrees
     * 
     * @return valor de atribut
     */
    public synchronized String getDegrees(Map processVariables) throws Exception {
        return SyntaxQueryResolver.resolve(degrees, processVariables);
    }

    /**
     * Setter per atribut degrees
     * 
     * @param  degrees  nou valor per l'atribut
     */
    public synchronized void setDegrees(String degrees) {
        this.degrees = degrees;
    }
    
    /**
     * Getter per atribut URL
     * 
     * @return valor de atribut
     */
    public synchronized String getUrl(Map processVariables) throws Exception {
        return SyntaxQueryResolver.resolve(url, processVariables);
    }

    /**
     * Setter per atribut URL
     * 
     * @param  url  nou valor per l'atribut
     */
    public synchronized void setUrl(String url) {
        this.url = url;
    }
    
}
