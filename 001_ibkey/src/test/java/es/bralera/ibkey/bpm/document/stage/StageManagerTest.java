package es.bralera.ibkey.bpm.document.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import es.bralera.ibkey.bpm.document.stage.impl.StageInfoCertifyDigitalCopy;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoCustodia;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoCustodiaAnonima;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoDocumentManager;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoFirmaPDFTask;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoPortafirmasDownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StageManagerTest {

	private static final String IMPL = "es.bralera.ibkey.bpm.document.stage.impl.";

	static final String STAGEINDEX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><stageindex>"
			+ "<stage name=\"original\" tag=\"document\" accessLevel=\"public\" class=\"" + IMPL + "StageInfoDocumentManager\"/>"
			+ "<stage name=\"signatura\" accessLevel=\"private\" class=\"" + IMPL + "StageInfoFirmaPDFTask\">"
			+ "<enabledStampType>visible</enabledStampType><forcedAdditionalText>Signat</forcedAdditionalText>"
			+ "<enabledPositions><position>TOP</position><position>LEFT</position></enabledPositions></stage>"
			+ "<stage name=\"compulsa\" accessLevel=\"private\" class=\"" + IMPL + "StageInfoCertifyDigitalCopy\">"
			+ "<x>#{posX}</x><y>20</y><rotation>90</rotation><url>http://compulsa/#{expedient}</url></stage>"
			+ "<stage name=\"custodia\" tag=\"exp-7\" accessLevel=\"public\" class=\"" + IMPL + "StageInfoCustodia\">"
			+ "<repoAppID>IBKEY</repoAppID><repoTipoDoc>#{tipus}</repoTipoDoc></stage>"
			+ "<stage name=\"anonim\" accessLevel=\"public\" class=\"" + IMPL + "StageInfoCustodiaAnonima\"><hash>a1b2c3</hash></stage>"
			+ "<stage name=\"descarrega\" accessLevel=\"private\" class=\"" + IMPL + "StageInfoPortafirmasDownloadRequest\">"
			+ "<uploadStageName>signatura</uploadStageName></stage>"
			+ "</stageindex>";

	@Test
	public void parsesEachStageTypeAndItsSettings() throws Exception {
		StageManager manager = new StageManager();
		manager.parseXML(STAGEINDEX);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("posX", "150");
		vars.put("expedient", "E-1");

		StageInfoDocumentManager original = (StageInfoDocumentManager) manager.getStageInfo(0);
		assertEquals("original", original.getName());
		assertEquals("document", original.getTag());

		StageInfoFirmaPDFTask firma = (StageInfoFirmaPDFTask) manager.getStageInfo(1);
		assertNull(firma.getTag());
		assertEquals("visible", firma.getEnabledStampType());
		assertEquals("Signat", firma.getForcedAdditionalText());
		assertArrayEquals(new String[] { "TOP", "LEFT" }, firma.getEnabledPositions());

		StageInfoCertifyDigitalCopy compulsa = (StageInfoCertifyDigitalCopy) manager.getStageInfo(2);
		assertEquals("150", compulsa.getX(vars));
		assertEquals("20", compulsa.getY(vars));
		assertEquals("90", compulsa.getDegrees(vars));
		assertEquals("http://compulsa/E-1", compulsa.getUrl(vars));

		StageInfoCustodia custodia = (StageInfoCustodia) manager.getStageInfo(3);
		assertEquals("IBKEY", custodia.getRepoAppID());
		assertEquals("a1b2c3", ((StageInfoCustodiaAnonima) manager.getStageInfo(4)).getHash());
		assertEquals("signatura", ((StageInfoPortafirmasDownloadRequest) manager.getStageInfo(5)).getUploadStageName());
	}

	@Test
	public void pendingStagesAndDownloadURLs() throws Exception {
		System.setProperty("es.bralera.ibkey.deployment.url", "http://ibkey.test/ibkey");
		StageManager manager = new StageManager();
		manager.parseXML(STAGEINDEX);
		manager.getStageInfo(0).setPID(Long.valueOf(42));
		assertSame(manager.getStageInfo(0), manager.findNextPendingStage());
		assertEquals(0, manager.getDownloadURL().size());

		manager.getStageInfo(0).setStatus("DONE");
		assertSame(manager.getStageInfo(1), manager.findNextPendingStage());
		Map urls = manager.getDownloadURL();
		assertEquals(1, urls.size());
		assertEquals("http://ibkey.test/ibkey/opendocument.zul?id=42;stage=original", ((URLDescription) urls.get("original")).getURL());
	}

	@Test
	public void custodiaStreamsReadTheKeptDocument() throws Exception {
		File custodia = Files.createTempDirectory("custodia").toFile();
		new File(custodia, "IBKEY").mkdir();
		Files.write(new File(custodia, "IBKEY/exp-7").toPath(), "document custodiat".getBytes("UTF-8"));
		Files.write(new File(custodia, "a1b2c3").toPath(), "document anonim".getBytes("UTF-8"));
		System.setProperty("es.bralera.ibkey.custodia.url", custodia.toURI().toString());
		StageManager manager = new StageManager();
		manager.parseXML(STAGEINDEX);

		assertEquals("document custodiat", read(manager.getStageInfo(3).getContentRetriever().getInputStream()));
		assertEquals("document anonim", read(manager.getStageInfo(4).getContentRetriever().getInputStream()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) out.write(b);
		in.close();
		return out.toString("UTF-8");
	}
}
