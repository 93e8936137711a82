/*
 * Defines a stage whose content comes from a DocumentManagerStageContentRetriever keyed by the
 * stage tag. It also provides a helper that generates default tags, and it needs no configuration.
 */
package es.bralera.ibkey.bpm.document.stage.impl;

import es.bralera.ibkey.bpm.document.stage.StageInfo;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.bpm.document.stage.retriever.impl.DocumentManagerStageContentRetriever;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jbpm.context.exe.ContextInstance;
import org.w3c.dom.NodeList;

public class StageInfoDocumentManager extends StageInfo {

    private static final long serialVersionUID = 1L;

    public StageInfoDocumentManager(String stageName, String tag, String accessLevel, Long PID) {
        super(stageName, tag, accessLevel, PID);
    }
    
    public static String generateTag(long pid) {
        // Tag per defecte en format yyyyMMdd + PID + 12 caràcters aleatoris
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // No separators are inserted. For PID 42, the tag is the eight digits of the current date
        // in the default time zone, then 42, then the twelve-character random sequence.
        return dateFormat.format(new Date()) + pid + generateRandomCharSequence(12); 
    }

    public void parseConfig(NodeList xml) throws Exception {
    	// Aquest stage no requereix de configuració
    }

    @Override
    public StageContentRetriever getContentRetriever() throws Exception {
        // Requires a non-null PID, since longValue is called on it; the other overload passes the
        // context instance instead of the PID.
        return new DocumentManagerStageContentRetriever(getTag(), this.getPID().longValue());
    }
    
    @Override
    public StageContentRetriever getContentRetriever(ContextInstance contextInstance) throws Exception {
        return new DocumentManagerStageContentRetriever(getTag(), contextInstance);
    }
}
