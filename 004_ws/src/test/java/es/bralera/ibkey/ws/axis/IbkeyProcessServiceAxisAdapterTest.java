/*
 * Drives the war's SOAP endpoint, served by WebServer, with Axis dynamic calls that send a
 * username and password on each Call. The upload test sends the main document and an attachment as
 * SOAP attachment parts, with positional arguments. It decodes the byte-array answer as UTF-8 and
 * takes the process id from it by regex. It then checks the variables and stored content through
 * the HTTP test's helpers. Each call, failed ones included, must leave WebServer.leftOnThread
 * null, meaning no security context stays on the pooled request thread.
 */
package es.bralera.ibkey.ws.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoDocumentManager;
import es.bralera.ibkey.ws.WebServer;
import es.bralera.ibkey.ws.http.IbkeyProcessServiceHttpAdapterTest;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.Test;

public class IbkeyProcessServiceAxisAdapterTest {

	static Call call(String operation, String user, String password) throws Exception {
		// A new Service for each call, so no settings carry over between calls.
		Call call = (Call) new Service().createCall();
		// WebServer.url() starts the embedded server on its first use.
		call.setTargetEndpointAddress(new URL(WebServer.url() + "/services/IbkeyProcessService"));
		call.setOperationName(operation);
		call.setUsername(user);
		call.setPassword(password);
		return call;
	}

	@Test
	public void uploadsADocumentWithAnAttachmentOverSoap() throws Exception {
		Call call = call("uploadFileAndCreateWorkflow", "apons", "apons");
		// The first attachment part becomes the main document (stage 0); the next one is stored
		// under the tag given in the arguments.
		call.addAttachmentPart(new DataHandler(new ByteArrayDataSource("informe per SOAP".getBytes("UTF-8"), "text/plain")));
		call.addAttachmentPart(new DataHandler(new ByteArrayDataSource("%PDF-1.4".getBytes("UTF-8"), "application/pdf")));
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("expedient", "EXP-9");
		// Arguments are positional: definition name, title, description, attachment tags,
		// variables; the XML answer comes back as bytes.
		String answer = new String((byte[]) call.invoke(new Object[] { "signatura_document", "Memòria", "Memòria del projecte",
				new String[] { "Pressupost" }, variables }), "UTF-8");

		// Group 1 captures the new process instance id.
		Matcher m = Pattern.compile("<processInstance>(\\d+)</processInstance>").matcher(answer);
		assertTrue(answer, answer.contains("<result>OK</result>") && m.find());
		assertNull(WebServer.leftOnThread);
		long id = Long.parseLong(m.group(1));
		Map vars = IbkeyProcessServiceHttpAdapterTest.variables(id);
		assertEquals("apons", vars.get("initiator"));
		assertEquals("EXP-9", vars.get("expedient"));
		// The upload keeps its stage manager in the "_StageManager_" variable.
		StageManager manager = (StageManager) vars.get("_StageManager_");
		assertEquals("Memòria", manager.getProcessName());
		assertEquals(Arrays.asList("Pressupost"), manager.getAttachmentTags());
		IbkeyProcessServiceHttpAdapterTest.assertContent("informe per SOAP", "text/plain", manager.getStageInfo(0).getContentRetriever());
		IbkeyProcessServiceHttpAdapterTest.assertContent("%PDF-1.4", "application/pdf",
				new StageInfoDocumentManager("a", "Pressupost", "public", Long.valueOf(id)).getContentRetriever());
	}

	@Test
	public void listsTheStartableWorkflowsOverSoap() throws Exception {
		// For this application id, the public list names signatura_document.
		String answer = new String((byte[]) call("findPublicInitiatorProcessConfig", "mvidal", "mvidal").invoke(new Object[] { "assistent_signatura" }), "UTF-8");
		assertTrue(answer, answer.contains("<result>OK</result><indexedProcessDefinition><name>signatura_document</name>"));
		assertNull(WebServer.leftOnThread);
		answer = new String((byte[]) call("findPrivateInitiatorProcessConfig", "mvidal", "mvidal").invoke(new Object[] { "assistent_signatura" }), "UTF-8");
		// Ending right after the result means the private list holds no definitions.
		assertTrue(answer, answer.endsWith("<result>OK</result></response>"));
	}

	@Test
	public void theHandlersRefuseABadPasswordAndAMissingRole() throws Exception {
		// A wrong password fails authentication, and a user without the role gets access denied;
		// each message is a prefix of the fault string.
		assertFault("Authentication failure.", call("findPublicInitiatorProcessConfig", "mvidal", "dolenta"));
		assertFault("Access denied.", call("findPublicInitiatorProcessConfig", "convidat", "convidat"));
		Call upload = call("uploadFileAndCreateWorkflow", "apons", "apons");
		upload.addAttachmentPart(new DataHandler(new ByteArrayDataSource("informe".getBytes("UTF-8"), "text/plain")));
		try {
			// An unknown definition name comes back as an AxisFault.
			upload.invoke(new Object[] { "no_existeix", "Informe", "Informe", new String[0], new HashMap() });
			fail("an unknown workflow is refused");
		} catch (AxisFault fault) {
			assertNull(WebServer.leftOnThread);
		}
	}

	static void assertFault(String message, Call call) throws Exception {
		try {
			// Both find operations take the same single argument, so one invocation serves them
			// all.
			call.invoke(new Object[] { "assistent_signatura" });
			fail("the call is refused");
		} catch (AxisFault fault) {
			assertTrue(fault.getFaultString(), fault.getFaultString().startsWith(message));
			assertNull(WebServer.leftOnThread);
		}
	}
}
