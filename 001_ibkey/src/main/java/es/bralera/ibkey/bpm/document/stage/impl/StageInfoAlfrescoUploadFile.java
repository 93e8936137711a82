/*
 * Holds the settings of a stage that supplies metadata and a target location for a document
 * upload, and the stage gives no content of its own. parseConfig fills the string fields from
 * child elements of the stage's XML configuration. Each getter passes the stored template and a
 * caller-supplied variables map to SyntaxQueryResolver.resolve, so values are resolved at call
 * time, not at parse time. Every accessor is synchronized on the instance, while parseConfig
 * assigns the fields directly. alfrescoNodeRefId is not read from the configuration and is only
 * filled through its setter.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.common.SyntaxQueryResolver;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;

import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jbpm.context.exe.ContextInstance;
import org.w3c.dom.NodeList;

public class StageInfoAlfrescoUploadFile extends StageInfo {

    private static final long serialVersionUID = 1L;

    protected String documentName = null;
    
    protected String documentTitle = null;
    
    protected String documentDescription = null;
    
    protected String documentAuthor = null;
    
    protected String nodeParentPath = null;
    
    protected String nodeName = null;
    
    protected String documentStoreScheme = null;

    protected String documentStoreAddress = null;

    /**
     * Default encoding. parseConfig replaces it only when an encoding element is present, so a
     * configuration without one keeps UTF-8.
     */
    protected String encoding = "UTF-8";

    /**
     * Not taken from the XML configuration; it stays null until setAlfrescoNodeRefId is called.
     */
    protected String alfrescoNodeRefId = null;
    

    public StageInfoAlfrescoUploadFile(
            String stageName, String tag, String accessLevel, 
            Long PID) {
        super(stageName, tag, accessLevel, PID);
    }

    /**
     * Both content-retriever overloads return null, so a caller asking this stage for content must
     * cope with a null retriever.
     */
    @Override
    public StageContentRetriever getContentRetriever() throws Exception {
        // Aquest stage no proporciona contingut
        return null;
    }

    @Override
    public StageContentRetriever getContentRetriever(ContextInstance processInstance) throws Exception {
        // Aquest stage no proporciona contingut
        return null;
    }

    /**
     * The field keeps the unresolved template, and the map supplies the variables it is resolved
     * against on each call; the stored value itself never changes here.
     */
    public synchronized String getDocumentName(Map variables) {
        return SyntaxQueryResolver.resolve(documentName, variables);
    }

    public synchronized void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public synchronized String getDocumentTitle(Map variables) {
        return SyntaxQueryResolver.resolve(documentTitle, variables);
    }

    public synchronized void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public synchronized String getDocumentDescription(Map variables) {
        return SyntaxQueryResolver.resolve(documentDescription, variables);
    }

    public synchronized void setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
    }

    public synchronized String getDocumentAuthor(Map variables) {
        return SyntaxQueryResolver.resolve(documentAuthor, variables);
    }

    public synchronized void setDocumentAuthor(String documentAuthor) {
        this.documentAuthor = documentAuthor;
    }

    public synchronized String getNodeParentPath(Map variables) {
        return SyntaxQueryResolver.resolve(nodeParentPath, variables);
    }

    public synchronized void setNodeParentPath(String nodeParentPath) {
        this.nodeParentPath = nodeParentPath;
    }

    public synchronized String getNodeName(Map variables) {
        return SyntaxQueryResolver.resolve(nodeName, variables);
    }

    public synchronized void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public synchronized String getDocumentStoreScheme(Map variables) {
        return SyntaxQueryResolver.resolve(documentStoreScheme, variables);
    }

    public synchronized void setDocumentStoreScheme(String documentStoreScheme) {
        this.documentStoreScheme = documentStoreScheme;
    }

    public synchronized String getDocumentStoreAddress(Map variables) {
        return SyntaxQueryResolver.resolve(documentStoreAddress, variables);
    }

    public synchronized void setDocumentStoreAddress(String documentStoreAddress) {
        this.documentStoreAddress = documentStoreAddress;
    }

    public synchronized String getEncoding(Map variables) {
        return SyntaxQueryResolver.resolve(encoding, variables);
    }

    public synchronized void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public synchronized String getAlfrescoNodeRefId(Map variables) {
        return SyntaxQueryResolver.resolve(alfrescoNodeRefId, variables);
    }

    public synchronized void setAlfrescoNodeRefId(String alfrescoNodeRefId) {
        this.alfrescoNodeRefId = alfrescoNodeRefId;
    }

    public void parseConfig(NodeList xml) throws Exception {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        
        // A STRING evaluation gives the text of the first matching child, or an empty string when
        // the element is missing. So an absent element replaces the null default with an empty
        // string, not null.
        this.documentName = (String)xpath.evaluate("./documentName", xml, XPathConstants.STRING);
        this.documentTitle = (String)xpath.evaluate("./documentTitle", xml, XPathConstants.STRING);
        this.documentDescription = (String)xpath.evaluate("./documentDescription", xml, XPathConstants.STRING);
        this.documentAuthor = (String)xpath.evaluate("./documentAuthor", xml, XPathConstants.STRING);
        this.nodeParentPath = (String)xpath.evaluate("./nodeParentPath", xml, XPathConstants.STRING);
        this.nodeName = (String)xpath.evaluate("./nodeName", xml, XPathConstants.STRING);
        this.documentStoreScheme = (String)xpath.evaluate("./documentStoreScheme", xml, XPathConstants.STRING);
        this.documentStoreAddress = (String)xpath.evaluate("./documentStoreAddress", xml, XPathConstants.STRING);
        // The NODE check runs first because a STRING evaluation of a missing element would yield
        // an empty string and overwrite the UTF-8 default.
        if (xpath.evaluate("./encoding", xml, XPathConstants.NODE) != null) this.encoding = (String)xpath.evaluate("./encoding", xml, XPathConstants.STRING);
    }

}
