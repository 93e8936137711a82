package es.bralera.ibkey.ejb;

import static es.bralera.ibkey.ejb.Workflows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoDocumentManager;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.common.IndexedProcessDefinition;
import es.bralera.ibkey.ejb.ejb.IndexedProcessService_V2;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jbpm.context.exe.ContextInstance;
import org.junit.Test;

public class IndexedProcessService_V2Test {

	@Test
	public void uploadsADocumentAndStartsTheWorkflow() throws Exception {
		IndexedProcessService_V2 service = EJBContainer.getIndexedProcessService_V2();
		long id = newProcess("amb_tasca", "jsoler");
		service.setIndexedProcessName(id, "Informe");
		service.setIndexedProcessDescription(id, "Informe anual");
		Document annex = service.createDocument(id, "text/plain", "annex.txt");
		upload(annex, "annex");
		service.addProcessAttachment(id, "annex", annex);
		service.addIndexedProcessAttachment(id, "annex");
		Document document = service.createDocument(id, "application/pdf", "informe.pdf");
		upload(document, "%PDF-1.4 informe");
		service.addProcessAttachment(id, "document", document);
		service.setNextPendingStageContentType(id, "application/pdf");
		service.setNextPendingStageStatus(id, "DONE");
		service.setIndexedProcessVariable(id, "documentTitle", "Informe");

		Map urls = service.startIndexedProcessById(id);
		assertEquals("[document]", urls.keySet().toString());
		assertEquals(1, service.getPendingTasks(id).size());
		assertEquals("revisio", node(id));

		Map vars = variables(id);
		assertEquals("jsoler", vars.get("initiator"));
		assertEquals("Informe", vars.get("documentTitle"));
		assertTrue(vars.get("processStartDate") instanceof Date);
		StageManager manager = (StageManager) vars.get("_StageManager_");
		assertEquals("Informe", manager.getProcessName());
		assertEquals("Informe anual", manager.getDescription());
		assertEquals(Arrays.asList("annex"), manager.getAttachmentTags());
		assertEquals("application/pdf", manager.getStageInfo(0).getContentType());

		StageContentRetriever retriever = manager.getStageInfo(0).getContentRetriever();
		assertEquals("application/pdf", retriever.getContentType());
		assertEquals("%PDF-1.4 informe", read(retriever.getInputStream()));

		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			ContextInstance context = engine.getContext().getProcessInstance(id).getContextInstance();
			retriever = new StageInfoDocumentManager("annex", "annex", "public", Long.valueOf(id)).getContentRetriever(context);
			assertEquals("text/plain", retriever.getContentType());
			assertEquals("annex", read(retriever.getInputStream()));
		} finally {
			engine.remove();
		}
		try {
			new StageInfoDocumentManager("cap", "cap", "public", Long.valueOf(id)).getContentRetriever();
			fail("an unknown tag has no document");
		} catch (Exception e) {
			assertEquals("No se ha encontrado el documento con id:cap", e.getMessage());
		}
	}

	@Test
	public void findsTheWorkflowsOfEachApplication() throws Exception {
		IndexedProcessService_V2 service = EJBContainer.getIndexedProcessService_V2();
		assertEquals("[amb_tasca, sense_config]", names(service.findPublicInitiatorProcessConfig("assistent_signatura")));
		assertEquals("[privat]", names(service.findPrivateInitiatorProcessConfig("assistent_signatura")));
		assertEquals("[altra_aplicacio, sense_config]", names(service.findPublicInitiatorProcessConfig("ibkey_enterprise")));
		assertEquals("[]", names(service.findPrivateInitiatorProcessConfig("ibkey_enterprise")));
		assertEquals("[altra_aplicacio, amb_tasca, sense_config]", names(service.findPublicInitiatorProcessConfig()));
		assertEquals("[privat]", names(service.findPrivateInitiatorProcessConfig()));

		for (Object o : service.findInitiatorProcessConfig("assistent_signatura")) {
			IndexedProcessDefinition def = (IndexedProcessDefinition) o;
			String name = def.getProcessDefinition().getName();
			if (name.equals("sense_config")) {
				assertEquals("es.bralera.ibkey.cliente.uploadFileAndInitWorkflow.UploadFileAndInitWorkflowController", def.getPluginControllerClassName());
			} else if (name.equals("privat")) {
				assertEquals("test.PrivatData", def.getPluginDataClassName());
				assertEquals("test.PrivatView", def.getPluginViewClassName());
				assertFalse(def.getIsPublicWorkflow());
			}
		}
	}

	static String names(List definitions) {
		TreeSet<String> names = new TreeSet<String>();
		for (Object def : definitions) names.add(((IndexedProcessDefinition) def).getProcessDefinition().getName());
		return names.toString();
	}
}
