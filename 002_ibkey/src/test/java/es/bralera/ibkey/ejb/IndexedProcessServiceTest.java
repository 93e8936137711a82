package es.bralera.ibkey.ejb;

import static es.bralera.ibkey.ejb.Workflows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.common.IndexedProcessDefinition;
import es.bralera.ibkey.ejb.ejb.IndexedProcessService;
import es.bralera.ibkey.ejb.ejb.IndexedProcessServiceHome;

import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.Test;

public class IndexedProcessServiceTest {

	/** EJBContainer has no look-up of the V1 bean: a caller looks it up as EJBContainer does the V2 one. */
	static IndexedProcessService lookup() throws Exception {
		Object home = new InitialContext(System.getProperties()).lookup(IndexedProcessServiceHome.JNDI_NAME);
		return ((IndexedProcessServiceHome) PortableRemoteObject.narrow(home, IndexedProcessServiceHome.class)).create();
	}

	@Test
	public void findsConfigurationsByVisibilityAndController() throws Exception {
		IndexedProcessService service = lookup();
		assertEquals("[altra_aplicacio, amb_tasca, sense_config]", IndexedProcessService_V2Test.names(service.findPublicInitiatorProcessConfig()));
		assertEquals("[privat]", IndexedProcessService_V2Test.names(service.findPrivateInitiatorProcessConfig()));
		List byController = service.findInitiatorProcessConfig("test.PrivatController");
		assertEquals("[privat]", IndexedProcessService_V2Test.names(byController));
		assertFalse(((IndexedProcessDefinition) byController.get(0)).getIsPublicWorkflow());
	}

	@Test
	public void createsUpdatesAndStartsAnIndexedProcess() throws Exception {
		IndexedProcessService service = lookup();
		login("mvidal");
		ProcessInstance process = service.newIndexedProcess(definition("amb_tasca"));
		assertEquals("mvidal", process.getVariables().get("initiator"));
		StageManager manager = (StageManager) process.getVariables().get("_StageManager_");
		manager.findNextPendingStage().setStatus("DONE");
		process.getVariables().put("documentTitle", "Acta");
		service.update(process);

		Map urls = service.startIndexedProcess(process);
		assertEquals("[document]", urls.keySet().toString());
		assertEquals("revisio", node(process.getId()));
		assertEquals("Acta", variables(process.getId()).get("documentTitle"));
	}
}
