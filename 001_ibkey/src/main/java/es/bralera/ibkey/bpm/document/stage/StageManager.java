package es.bralera.ibkey.bpm.document.stage;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.utils.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stages d'un procés indexat, llegits del seu stageindex.xml. Es desa com a
 * variable _StageManager_ del procés.
 *
 * <pre>
 * &lt;stageindex&gt;
 *   &lt;stage name="document" tag="document" accessLevel="public"
 *          class="es.bralera.ibkey.bpm.document.stage.impl.StageInfoDocumentManager"/&gt;
 *   &lt;stage name="..." accessLevel="..." class="..."&gt; configuració del stage &lt;/stage&gt;
 * &lt;/stageindex&gt;
 * </pre>
 */
public class StageManager implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String STATUS_DONE = "DONE";

	private List<StageInfo> stages = new Vector<StageInfo>();
	private List attachmentTags = new Vector();
	private String processName;
	private String description;

	public void parseXML(String xml) throws Exception {
		NodeList stageList = XMLUtils.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getDocumentElement().getElementsByTagName("stage");
		for (int i = 0; i < stageList.getLength(); i++) {
			Element stage = (Element) stageList.item(i);
			String tag = stage.hasAttribute("tag") ? stage.getAttribute("tag") : null;
			StageInfo info = (StageInfo) Class.forName(stage.getAttribute("class"))
					.getConstructor(String.class, String.class, String.class, Long.class)
					.newInstance(stage.getAttribute("name"), tag, stage.getAttribute("accessLevel"), null);
			ByteArrayOutputStream config = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(stage), new StreamResult(config));
			info.originalConfig = config.toByteArray();
			info.parseConfig(stage.getChildNodes());
			stages.add(info);
		}
	}

	public StageInfo getStageInfo(int index) {
		return stages.get(index);
	}

	public StageInfo findNextPendingStage() {
		for (StageInfo stage : stages) {
			if (!STATUS_DONE.equals(stage.getStatus())) return stage;
		}
		return null;
	}

	/**
	 * @return per a cada stage amb el document ja disponible, el seu nom i la
	 *         URL de descàrrega
	 */
	public Map getDownloadURL() throws Exception {
		Map urls = new Hashtable();
		Iterator<StageInfo> it = stages.iterator();
		while (it.hasNext()) {
			StageInfo stage = it.next();
			if (STATUS_DONE.equals(stage.getStatus())) {
				urls.put(stage.getName(), new URLDescription(stage.getName(), IBkeyConfig.getIbkeyDeploymentURL()
						+ "/opendocument.zul?id=" + getStageInfo(0).getPID() + ";stage=" + URLEncoder.encode(stage.getName(), "UTF-8")));
			}
		}
		return urls;
	}

	public List getAttachmentTags() {
		return attachmentTags;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
