package es.bralera.ibkey.bpm.document.stage.impl;

import static es.bralera.ibkey.ejb.Workflows.newProcess;
import static es.bralera.ibkey.ejb.Workflows.variables;
import static org.junit.Assert.assertEquals;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.ejb.EJBContainer;
import es.indra.www.portafirmasws.cws.DocumentAttributes;
import es.indra.www.portafirmasws.cws.ImportanceEnum;
import es.indra.www.portafirmasws.cws.SignModeEnum;
import es.indra.www.portafirmasws.cws.UploadRequestDocument;
import es.indra.www.portafirmasws.cws.UploadStep;

import java.util.Date;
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
}
