package es.bralera.ibkey.bpm.document.stage;

import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;

import java.io.Serializable;
import java.security.SecureRandom;

import org.jbpm.context.exe.ContextInstance;
import org.w3c.dom.NodeList;

/**
 * Stage d'un procés indexat: un pas del flux amb el seu document. El
 * StageManager el crea a partir de l'element del stage de stageindex.xml.
 */
public abstract class StageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	private String name;
	private String tag;
	private String accessLevel;
	private Long PID;
	private String status;
	private String contentType;

	/** L'XML propi del stage, tal com és a stageindex.xml */
	protected byte[] originalConfig;

	public StageInfo(String stageName, String tag, String accessLevel, Long PID) {
		this.name = stageName;
		this.tag = tag;
		this.accessLevel = accessLevel;
		this.PID = PID;
	}

	public static String generateRandomCharSequence(int length) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < length; i++) {
			out.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return out.toString();
	}

	public abstract void parseConfig(NodeList xml) throws Exception;

	public abstract StageContentRetriever getContentRetriever() throws Exception;

	public abstract StageContentRetriever getContentRetriever(ContextInstance contextInstance) throws Exception;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StageInfo)) return false;
		StageInfo info = (StageInfo) obj;
		return same(name, info.name) && same(tag, info.tag) && same(accessLevel, info.accessLevel)
				&& same(PID, info.PID) && same(status, info.status) && same(contentType, info.contentType);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public Long getPID() {
		return PID;
	}

	public void setPID(Long PID) {
		this.PID = PID;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
