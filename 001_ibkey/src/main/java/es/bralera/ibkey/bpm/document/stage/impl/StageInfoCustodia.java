/*
 * Configures a stage that renders a custodied document in authenticated mode. It hands out a
 * CustodiaStageContentRetriever built from the repository application id and the stage tag.
 * repoAppID and repoTipoDoc come from the full constructor or from parseConfig. repoAppID is
 * returned as stored, while repoTipoDoc is resolved against the variables of the process instance
 * reached through an ExecutionContext. equals adds a null-safe comparison of both fields to the
 * parent comparison.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.common.SyntaxQueryResolver;
import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.retriever.impl.CustodiaStageContentRetriever;

import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jbpm.context.exe.ContextInstance;
import org.jbpm.graph.exe.ExecutionContext;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stage que renderiza un document custodiat en mode autenticat
 */
public class StageInfoCustodia extends StageInfo {

    private static final long serialVersionUID = 1L;

    private String repoAppID;
    private String repoTipoDoc;
    
    
    public StageInfoCustodia(String stageName, String tag, String accessLevel, Long PID, String repoAppID, String repoTipoDoc) {
        super(stageName, tag, accessLevel, PID);

        this.repoAppID = repoAppID;
        this.repoTipoDoc = repoTipoDoc;
    }
    
    public StageInfoCustodia(String stageName, String tag, String accessLevel, Long PID) {
        super(stageName, tag, accessLevel, PID);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (obj instanceof StageInfoCustodia) {
            StageInfoCustodia info = (StageInfoCustodia) obj;
            // A null field matches only a null field, and super.equals must hold as well; one
            // differing field makes the result false.
            if (super.equals(obj) && 
                    ((getRepoAppID() != null && getRepoAppID().equals(info.getRepoAppID())) || (getRepoAppID() == null && info.getRepoAppID() == null)) &&
                    ((repoTipoDoc != null && repoTipoDoc.equals(info.repoTipoDoc)) || (repoTipoDoc == null && info.repoTipoDoc == null))) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    public void parseConfig(NodeList xml) throws Exception {
        int i = 0;
        // Runs only for a non-empty list. Each value is the first text node of a matching
        // descendant anywhere below the list, or null when no such element or text exists.
        if (i < xml.getLength()) {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();

            Node _repoAppIDNode = (Node)xpath.evaluate(".//repoAppID/text()", xml, XPathConstants.NODE);
            String _repoAppID = _repoAppIDNode != null ? _repoAppIDNode.getNodeValue() : null;
            Node _repoTipoDocNode = (Node)xpath.evaluate(".//repoTipoDoc/text()", xml, XPathConstants.NODE);
            String _repoTipoDoc = _repoTipoDocNode != null ? _repoTipoDocNode.getNodeValue() : null;

            setRepoAppID(_repoAppID);
            setRepoTipoDoc(_repoTipoDoc);
        }
    }

    /**
     * Getter per atribut repoAppID
     * 
     * @return valor de atribut
     */
    public synchronized String getRepoAppID() {
        return repoAppID;
    }

    /**
     * Setter per atribut repoAppID
     * 
     * @param  repoAppID  nou valor per l'atribut
     */
    public synchronized void setRepoAppID(String repoAppID) {
        this.repoAppID = repoAppID;
    }
    
 /**
     * Getter per atribut repoTipoDoc
     * 
     * @return valor de atribut
     */
    @SuppressWarnings("unchecked")
    public synchronized String getRepoTipoDoc(ExecutionContext ctx) {
        // The variables are read from the process instance's context at call time, so the result
        // follows their current values.
        Map vars = ctx.getProcessInstance().getContextInstance().getVariables();
        return SyntaxQueryResolver.resolve(repoTipoDoc, vars);
    }

    /**
     * Setter per atribut repoTipoDoc
     * 
     * @param  repoTipoDoc  nou valor per l'atribut
     */
    public synchronized void setRepoTipoDoc(String repoTipoDoc) {
        this.repoTipoDoc = repoTipoDoc;
    }
    
    @Override
    public StageContentRetriever getContentRetriever() throws Exception {
        // Only repoAppID and the tag reach the retriever, and repoTipoDoc is not passed. The
        // ContextInstance overload builds the same retriever and ignores its argument.
        return new CustodiaStageContentRetriever(getRepoAppID(), getTag());
    }

    @Override
    public StageContentRetriever getContentRetriever(ContextInstance contextInstance) throws Exception {
        return new CustodiaStageContentRetriever(getRepoAppID(), getTag());
    }

}
