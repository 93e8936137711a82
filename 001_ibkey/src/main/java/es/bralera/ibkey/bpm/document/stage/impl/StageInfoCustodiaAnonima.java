/*
 * Configures the anonymous variant of the custody stage, where the document is located by a hash
 * instead of the tag. parseConfig first lets StageInfoCustodia read its fields, then requires a
 * null tag and reads the hash. Both retriever overloads build a
 * CustodiaAnonimaStageContentRetriever from the hash alone.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.retriever.impl.CustodiaAnonimaStageContentRetriever;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jbpm.context.exe.ContextInstance;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stage que renderiza un document custodiado en modalitat anònima
 */
public class StageInfoCustodiaAnonima extends StageInfoCustodia {

    private static final long serialVersionUID = 1L;

    private String hash;
    
    /**
     * Takes no repository id or document type; those stay null unless parseConfig or the setters
     * fill them.
     */
    public StageInfoCustodiaAnonima(String stageName, String tag, String accessLevel, Long PID, String hash) {
        super(stageName, tag, accessLevel, PID);

        this.hash = hash;
    }
    
    public StageInfoCustodiaAnonima(String stageName, String tag, String accessLevel, Long PID) {
        super(stageName, tag, accessLevel, PID);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (obj instanceof StageInfoCustodiaAnonima) {
            StageInfoCustodiaAnonima info = (StageInfoCustodiaAnonima) obj;
            if (super.equals(obj) && 
                    ((getHash() != null && getHash().equals(info.getHash())) || (getHash() == null && info.getHash() == null))) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public void parseConfig(NodeList xml) throws Exception {
        super.parseConfig(xml);
        // This throws after super.parseConfig has already set repoAppID and repoTipoDoc, so an
        // instance that fails keeps those values. The stage must be created with a null tag, since
        // the tag is derived from the custodied document's hash.
        if (this.getTag() != null) throw new Exception("No se puede forzar un tag para un documento an\u00c3\u00b3nimo, ya que se obtiene a partir del hash del documento custodiado");
        int i = 0;
        // Like the parent, the hash is read only for a non-empty list and becomes null when no
        // hash text is found.
        if (i < xml.getLength()) {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();

            Node _hashNode = (Node)xpath.evaluate(".//hash/text()", xml, XPathConstants.NODE);
            String _hash = _hashNode != null ? _hashNode.getNodeValue() : null;

            setHash(_hash);
        }
    }

    /**
     * Getter per atribut hash
     * 
     * @return valor de atribut
     */
    public synchronized String getHash() {
        return hash;
    }

    /**
     * Setter per atribut hash
     * 
     * @param  hash  nou valor per l'atribut
     */
    public synchronized void setHash(String hash) {
        this.hash = hash;
    }
    
    @Override
    public StageContentRetriever getContentRetriever() throws Exception {
        // Only the hash is used; repoAppID and the tag are not passed, and the overload below
        // ignores its context argument.
        return new CustodiaAnonimaStageContentRetriever(hash);
    }

    @Override
    public StageContentRetriever getContentRetriever(ContextInstance contextInstance) throws Exception {
        return new CustodiaAnonimaStageContentRetriever(hash);
    }
}
