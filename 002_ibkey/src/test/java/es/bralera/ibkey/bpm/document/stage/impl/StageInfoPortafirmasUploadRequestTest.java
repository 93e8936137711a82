package es.bralera.ibkey.bpm.document.stage.impl;

import static es.bralera.ibkey.ejb.Workflows.newProcess;
import static es.bralera.ibkey.ejb.Workflows.variables;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.ejb.EJBContainer;
import es.indra.www.portafirmasws.cws.DocumentAttributes;
import es.indra.www.portafirmasws.cws.ImportanceEnum;
import es.indra.www.portafirmasws.cws.SignModeEnum;
import es.indra.www.portafirmasws.cws.Signer;
import es.indra.www.portafirmasws.cws.Signers;
import es.indra.www.portafirmasws.cws.Step;
import es.indra.www.portafirmasws.cws.Steps;
import es.indra.www.portafirmasws.cws.UploadRequestDocument;
import es.indra.www.portafirmasws.cws.UploadStep;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.jbpm.graph.exe.ExecutionContext;
import org.junit.Test;

public class StageInfoPortafirmasUploadRequestTest {

	@Test
	public void buildsTheUploadRequestFromTheStageAndTheWorkflow() throws Exception {
		long id = newProcess("amb_tasca", "jsoler");
		EJBContainer.getIndexedProcessService_V2().setIndexedProcessVariable(id, "documentTitle", "Informe anual");
		Map vars = variables(id);
		StageInfoPortafirmasUploadRequest stage = (StageInfoPortafirmasUploadRequest) ((StageManager) vars.get("_StageManager_")).getStageInfo(1);

		UploadRequestDocument request = stage.getUploadRequestDocument(vars);
		DocumentAttributes attributes = request.getAttributes();
		assertEquals("Document per signar", attributes.getTitle());
		assertEquals("Signatura de Informe anual", attributes.getSubject());
		assertEquals("Joan Soler Ferrer", attributes.getSender().getName());
		assertEquals("jsoler@ibkey.example", attributes.getSender().getEmail());
		assertEquals(((Date) vars.get("processStartDate")).getTime() + 604800000L, attributes.getDateLimit().getTimeInMillis());
		assertEquals(ImportanceEnum.normal, attributes.getImportance());
		assertEquals(Integer.valueOf(1), attributes.getType());
		assertEquals(SignModeEnum.attached, request.getSteps().getSignMode());
		UploadStep first = (UploadStep) request.getSteps().getStep(0);
		assertEquals("11111111H", first.getSigners().getSigner(0).getId());
		assertEquals(Boolean.TRUE, first.getSigners().getSigner(0).getCheckCert());
		UploadStep second = (UploadStep) request.getSteps().getStep(1);
		assertEquals(1, second.getSigners().getSigner().length);
		assertEquals("22222222J", second.getSigners().getSigner(0).getId());
		assertEquals("Maria Vidal Pons", second.getSigners().getSigner(0).getName());

		System.setProperty("es.bralera.ibkey.portafirmas.checkCert", "false");
		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			ExecutionContext context = new ExecutionContext(engine.getContext().getProcessInstance(id).getRootToken());
			request = stage.getUploadRequestDocument(context);
		} finally {
			engine.remove();
			System.clearProperty("es.bralera.ibkey.portafirmas.checkCert");
		}
		assertEquals("Signatura de Informe anual", request.getAttributes().getSubject());
		assertEquals(Boolean.FALSE, ((UploadStep) request.getSteps().getStep(0)).getSigners().getSigner(0).getCheckCert());
	}

	/** A signatura stage of stageindex.xml whose document holds these settings and steps. */
	static StageInfoPortafirmasUploadRequest stage(String document) throws Exception {
		StageManager manager = new StageManager();
		manager.parseXML("<stageindex><stage name=\"signatura\" tag=\"signatura\" accessLevel=\"private\" class=\""
				+ StageInfoPortafirmasUploadRequest.class.getName() + "\"><document><type>1</type>" + document + "</document></stage></stageindex>");
		return (StageInfoPortafirmasUploadRequest) manager.getStageInfo(0);
	}

	static Map workflow(long processStartDate) {
		Map vars = new Hashtable();
		vars.put("initiator", "jsoler");
		vars.put("processStartDate", new Date(processStartDate));
		return vars;
	}

	@Test
	public void theDateLimitAddsAndSubtractsEveryTerm() throws Exception {
		String steps = "<steps signMode=\"attached\"><step order=\"1\" minSigners=\"1\"><signer user=\"#{initiator}\"/></step></steps>";
		assertEquals(1000000000000L + 604800000L - 3600000L, stage("<dateLimit>#{processStartDate}+604800000-3600000</dateLimit>" + steps)
				.getUploadRequestDocument(workflow(1000000000000L)).getAttributes().getDateLimit().getTimeInMillis());
		assertEquals(1000000000000L + 86400000L + 3600000L, stage("<dateLimit>#{processStartDate}+86400000+3600000</dateLimit>" + steps)
				.getUploadRequestDocument(workflow(1000000000000L)).getAttributes().getDateLimit().getTimeInMillis());
	}

	@Test
	public void eachSignerKeepsItsOwnCertificateCheckWhenTheServerLeavesItToTheSigner() throws Exception {
		StageInfoPortafirmasUploadRequest stage = stage("<steps signMode=\"attached\">"
				+ "<step order=\"1\" minSigners=\"1\"><signer user=\"#{initiator}\"><checkCert>true</checkCert></signer></step>"
				+ "<step order=\"2\" minSigners=\"1\"><signer user=\"mvidal\"/></step></steps>");
		System.setProperty("es.bralera.ibkey.portafirmas.checkCert", "user");
		try {
			Steps steps = stage.getUploadRequestDocument(workflow(0)).getSteps();
			assertEquals(Boolean.TRUE, ((UploadStep) steps.getStep(0)).getSigners().getSigner(0).getCheckCert());
			assertEquals(Boolean.FALSE, ((UploadStep) steps.getStep(1)).getSigners().getSigner(0).getCheckCert());
		} finally {
			System.clearProperty("es.bralera.ibkey.portafirmas.checkCert");
		}
	}

	@Test
	public void aRequestGivenWholeKeepsEachStepsOwnSigners() throws Exception {
		UploadRequestDocument given = new UploadRequestDocument();
		given.setSteps(new Steps(SignModeEnum.attached, new Step[] {
				step(new Signer("11111111H", "Joan Soler Ferrer", "jsoler@ibkey.example", null)),
				step(new Signer("22222222J", "Maria Vidal Pons", "mvidal@ibkey.example", null)) }));
		StageInfoPortafirmasUploadRequest stage = new StageInfoPortafirmasUploadRequest("signatura", "signatura", "private", null, given);

		UploadRequestDocument request = stage.getUploadRequestDocument(new Hashtable());
		Signer[] second = ((UploadStep) request.getSteps().getStep(1)).getSigners().getSigner();
		assertEquals(1, second.length);
		assertEquals("22222222J", second[0].getId());
	}

	@Test
	public void comparingStagesLeavesTheBuiltRequestAsItIs() throws Exception {
		StageInfoPortafirmasUploadRequest stage = stage("<steps signMode=\"attached\"><step order=\"1\" minSigners=\"1\"><signer user=\"#{initiator}\"/></step></steps>");
		UploadRequestDocument request = stage.getUploadRequestDocument(workflow(0));
		assertTrue(stage.equals(stage));
		assertSame(request, stage.uploadRequestDocument);
	}

	static UploadStep step(Signer signer) {
		Signers signers = new Signers();
		signers.setSigner(new Signer[] { signer });
		UploadStep step = new UploadStep();
		step.setSigners(signers);
		return step;
	}
}
