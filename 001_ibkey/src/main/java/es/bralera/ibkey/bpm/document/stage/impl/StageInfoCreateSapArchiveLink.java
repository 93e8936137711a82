/*
 * Configures a stage that creates a SAP archive link for a document uploaded by an earlier upload
 * stage, named by uploadStageName; this stage supplies no content itself. Several fields start
 * with defaults: the archive object, the document type, the store scheme and address, and an
 * archive id read from IBkeyConfig when the instance is created. parseConfig overwrites those
 * defaults only when the matching XML element exists. The fields without defaults are assigned
 * unconditionally and become an empty string when their element is absent. Getters resolve each
 * stored template against the caller's variable map, so one configuration can yield different
 * values per process.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.bpm.common.SyntaxQueryResolver;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;

import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.jbpm.context.exe.ContextInstance;
import org.w3c.dom.NodeList;

/**
 * Stage que es conecta amb SAP creant un arxiu linkat a un document. Aquest
 * stage ha de tenir un stage anterior, que puje un document
 * (StageInfoAlfrescoUploadFile) per a poder consultar el NodeRef (identificador
 * d'Alfresco associat al document)
 */
public class StageInfoCreateSapArchiveLink extends StageInfo {

    private static final long serialVersionUID = 1L;

    protected String uploadStageName = null;

    protected String arObject = "Z_ALF_HTML";

    protected String docType= "HTML";

    protected String arcDocId = null;

    protected String documentStoreScheme = "workspace";

    protected String documentStoreAddress = "SpacesStore";

    protected String objectId = null;

    /**
     * Evaluated by calling IBkeyConfig when each instance is constructed; an archivId element in
     * the XML replaces it.
     */
    protected String archivId = IBkeyConfig.getAlfrescoIBkeySAPArchiveId();

    protected String clasexp = null;
    
    protected String ejexp = null;
    
    protected String numexp = null;
    
     /**
      * Not read by parseConfig; it stays null unless setAppendDocumentTitle is called.
      */
     protected String appendDocumentTitle = null;

    public StageInfoCreateSapArchiveLink(String stageName, String tag, String accessLevel, Long PID) {
        super(stageName, tag, accessLevel, PID);
    }

    /**
     * Both overloads return null because this stage provides no content.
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

    public void parseConfig(NodeList xml) throws Exception {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        // Every lookup is relative to the given node list. A STRING evaluation of a missing
        // element yields an empty string, so fields assigned without a NODE check end up empty
        // rather than null.
        try {
            this.uploadStageName = (String)xpath.evaluate("./uploadStageName", xml, XPathConstants.STRING);
            // The NODE test keeps the default Z_ALF_HTML when no arObject element exists. When the
            // element is present, even empty, its text replaces the default; the same pattern
            // applies to docType, the store scheme, the store address and archivId.
            if (xpath.evaluate("./arObject", xml, XPathConstants.NODE) != null) this.arObject = (String)xpath.evaluate("./arObject", xml, XPathConstants.STRING);
            if (xpath.evaluate("./docType", xml, XPathConstants.NODE) != null) this.docType = (String)xpath.evaluate("./docType", xml, XPathConstants.STRING);
            this.objectId = (String)xpath.evaluate("./objectId", xml, XPathConstants.STRING);
            this.arcDocId = (String)xpath.evaluate("./arcDocId", xml, XPathConstants.STRING);
            if (xpath.evaluate("./documentStoreScheme", xml, XPathConstants.NODE) != null) this.documentStoreScheme = (String)xpath.evaluate("./documentStoreScheme", xml, XPathConstants.STRING);
            if (xpath.evaluate("./documentStoreAddress", xml, XPathConstants.NODE) != null) this.documentStoreAddress = (String)xpath.evaluate("./documentStoreAddress", xml, XPathConstants.STRING);
            if (xpath.evaluate("./archivId", xml, XPathConstants.NODE) != null) this.archivId = (String)xpath.evaluate("./archivId", xml, XPathConstants.STRING);
            this.clasexp = (String)xpath.evaluate("./clasexp", xml, XPathConstants.STRING);
            this.ejexp = (String)xpath.evaluate("./ejexp", xml, XPathConstants.STRING);
            this.numexp = (String)xpath.evaluate("./numexp", xml, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Logger.getLogger(this.getClass()).error(e.getMessage(), e);
        }
    }

    /**
     * The resolved name identifies the earlier upload stage whose document reference this stage
     * relies on.
     */
    public synchronized String getUploadStageName(Map variables) {
        return SyntaxQueryResolver.resolve(uploadStageName, variables);
    }

    public synchronized void setUploadStageName(String uploadStageName) {
        this.uploadStageName = uploadStageName;
    }

    public synchronized String getArcDocId(Map variables) {
        return SyntaxQueryResolver.resolve(arcDocId, variables);
    }

    public synchronized void setArcDocId(String arcDocId) {
        this.arcDocId = arcDocId;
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

    public synchronized String getArObject(Map variables) {
        return SyntaxQueryResolver.resolve(arObject, variables);
    }

    public synchronized void setArObject(String arObject) {
        this.arObject = arObject;
    }

    public synchronized String getObjectId(Map variables) {
        return SyntaxQueryResolver.resolve(objectId, variables);
    }

    public synchronized void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public synchronized String getDocType(Map variables) {
        return SyntaxQueryResolver.resolve(docType, variables);
    }

    public synchronized void setDocType(String docType) {
        this.docType = docType;
    }

    public synchronized String getArchivId(Map variables) {
        return SyntaxQueryResolver.resolve(archivId, variables);
    }

    public synchronized void setArchivId(String archivId) {
        this.archivId = archivId;
    }

    public synchronized String getClasexp(Map variables) {
        return SyntaxQueryResolver.resolve(clasexp, variables);
    }

    public synchronized void setClasexp(String clasexp) {
        this.clasexp = clasexp;
    }

    public synchronized String getEjexp(Map variables) {
        return SyntaxQueryResolver.resolve(ejexp, variables);
    }

    public synchronized void setEjexp(String ejexp) {
        this.ejexp = ejexp;
    }
    
    public synchronized String getNumexp(Map variables) {
        return SyntaxQueryResolver.resolve(numexp, variables);
    }

    public synchronized void setNumexp(String numexp) {
        this.numexp = numexp;
    }

    public synchronized String getAppendDocumentTitle(Map variables) {
        return SyntaxQueryResolver.resolve(appendDocumentTitle, variables);
    }

    public synchronized void setAppendDocumentTitle(String appendDocumentTitle) {
        this.appendDocumentTitle = appendDocumentTitle;
    }
}
