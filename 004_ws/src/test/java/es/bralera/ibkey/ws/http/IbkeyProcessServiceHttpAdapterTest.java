/*
 * Drives the servlet endpoint with hand-built multipart/form-data and urlencoded posts. multipart
 * builds bodies, post sends one and decodes the reply as UTF-8, and upload and find fill in the
 * two kinds of request. Replies are XML, checked by regex or by suffix. The process variables and
 * stored contents are then read back through EJBContainer's BPM engine. One test writes a request
 * by hand over a socket and holds back its document part while another upload completes. This
 * checks that concurrent requests keep their own fields and files. Every request must leave
 * WebServer.leftOnThread null.
 */
package es.bralera.ibkey.ws.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.ibkey.bpm.document.stage.StageManager;
import es.bralera.ibkey.bpm.document.stage.impl.StageInfoDocumentManager;
import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;
import es.bralera.ibkey.ejb.EJBContainer;
import es.bralera.ibkey.utils.XMLUtils;
import es.bralera.ibkey.ws.WebServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class IbkeyProcessServiceHttpAdapterTest {

	/**
	 * The boundary appears in the Content-Type header and between parts, so no part's content may
	 * contain it.
	 */
	private static final String BOUNDARY = "----ibkey-test";

	/** A call left waiting on the database (for instance a reviewers call after an upload) fails the build instead of stalling it. */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** A multipart/form-data body: {name, value} fields and {name, file name, content type, content} parts. */
	static byte[] multipart(String[]... parts) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] part : parts) {
			// Each part opens with "--" plus the boundary, then a Content-Disposition naming the
			// field.
			StringBuffer head = new StringBuffer("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"");
			// A four-element part is a file and gets a filename and a Content-Type; a two-element
			// part is a plain field.
			if (part.length == 4) head.append("; filename=\"" + part[1] + "\"\r\nContent-Type: " + part[2]);
			// A blank line, then the last element (the value or the file content), then CRLF;
			// {"action","x"} yields the header line, an empty line, "x" and CRLF.
			head.append("\r\n\r\n").append(part[part.length - 1]).append("\r\n");
			body.write(head.toString().getBytes("UTF-8"));
		}
		// The closing delimiter adds a trailing "--".
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}

	static String post(String contentType, byte[] body) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(WebServer.url() + "/http/IbkeyProcessService").openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = con.getOutputStream()) {
			out.write(body);
		}
		// getInputStream throws on an HTTP error status, so the error XML checked below has to
		// arrive with a success status.
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	static String upload(String user, String password, String processDefinitionName, String documentDescription) throws Exception {
		// Each attachmentTitle comes right before its file, which gives the tag order "Annex I",
		// "Annex II"; the second file is sent as octet-stream but is expected back as
		// application/pdf.
		return post("multipart/form-data; boundary=" + BOUNDARY, multipart(
				new String[] { "action", "uploadFileAndCreateWorkflow" }, new String[] { "user", user },
				new String[] { "password", password }, new String[] { "processDefinitionName", processDefinitionName },
				new String[] { "documentDescription", documentDescription }, new String[] { "documentTitle", "Informe" },
				new String[] { "expedient", "EXP-2026-7" },
				new String[] { "document", "informe.txt", "text/plain", "contingut de l'informe" },
				new String[] { "attachmentTitle", "Annex I" },
				new String[] { "attachment", "annex1.xml", "text/xml", "<annex/>" },
				new String[] { "attachmentTitle", "Annex II" },
				new String[] { "attachment", "annex2.pdf", "application/octet-stream", "%PDF-1.4" }));
	}

	static String find(String action, String user, String password, String applicationId) throws Exception {
		// Only applicationId is URL-encoded; the other values go as they are, so they must hold no
		// reserved characters.
		return post("application/x-www-form-urlencoded", ("action=" + action + "&user=" + user + "&password=" + password
				+ "&applicationId=" + URLEncoder.encode(applicationId, "UTF-8")).getBytes("UTF-8"));
	}

	@Test
	public void uploadsADocumentWithAttachmentsAndStartsTheWorkflow() throws Exception {
		String answer = upload("jsoler", "jsoler", "signatura_document", "Informe anual");
		// \1 repeats the process id inside the document URL and \2 the task id; the URLs name
		// localhost:8080 whatever port the embedded server uses.
		Matcher m = Pattern.compile("<result>OK</result><processInstance>(\\d+)</processInstance>"
				+ "<documentUrl name=\"document\">http://localhost:8080/ibkey/opendocument.zul\\?id=\\1;stage=document</documentUrl>"
				+ "<taskUrl id=\"(\\d+)\">http://localhost:8080/ibkey/opentask.zul\\?id=\\2</taskUrl></response>").matcher(answer);
		assertTrue(answer, m.find());
		assertNull(WebServer.leftOnThread);
		// Parsing checks that the reply is well-formed XML.
		XMLUtils.parse(new ByteArrayInputStream(answer.getBytes("UTF-8")));
		long id = Long.parseLong(m.group(1));

		Map vars = variables(id);
		assertEquals("jsoler", vars.get("initiator"));
		assertEquals("EXP-2026-7", vars.get("expedient"));
		StageManager manager = (StageManager) vars.get("_StageManager_");
		assertEquals("Informe", manager.getProcessName());
		assertEquals("Informe anual", manager.getDescription());
		assertEquals(Arrays.asList("Annex I", "Annex II"), manager.getAttachmentTags());
		// The main document's stage is already "DONE" right after the upload.
		assertEquals("DONE", manager.getStageInfo(0).getStatus());
		assertEquals("text/plain", manager.getStageInfo(0).getContentType());
		assertContent("contingut de l'informe", "text/plain", manager.getStageInfo(0).getContentRetriever());
		assertContent("<annex/>", "text/xml", new StageInfoDocumentManager("a", "Annex I", "public", Long.valueOf(id)).getContentRetriever());
		assertContent("%PDF-1.4", "application/pdf", new StageInfoDocumentManager("a", "Annex II", "public", Long.valueOf(id)).getContentRetriever());

		// This reviewer call runs after an upload and must not stall; the timeout rule turns a
		// stall into a failure. The list must then hold exactly this one code.
		EJBContainer.getRevisorsAdminService().afegirRevisorUsuari("rserra", "apons");
		assertEquals(Arrays.asList("rserra"), EJBContainer.getRevisorsAdminService().findCodisRevisorsConfiguratsByCodiUsuari("apons"));
	}

	/** The workflow's variables, read through EJBContainer's BPM engine. */
	public static Map variables(long processId) throws Exception {
		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			return engine.getProcess(processId).getVariables();
		} finally {
			// Releases the engine bean even when the lookup throws.
			engine.remove();
		}
	}

	public static void assertContent(String content, String contentType, StageContentRetriever retriever) throws Exception {
		// Checks the content type first, then decodes the whole stream as UTF-8;
		// try-with-resources closes it.
		assertEquals(contentType, retriever.getContentType());
		try (InputStream in = retriever.getInputStream()) {
			assertEquals(content, new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void twoUploadsAtOnceKeepTheirOwnFieldsAndFiles() throws Exception {
		byte[] body = multipart(new String[] { "action", "uploadFileAndCreateWorkflow" }, new String[] { "user", "apons" },
				new String[] { "password", "apons" }, new String[] { "processDefinitionName", "signatura_document" },
				new String[] { "documentDescription", "Acta" }, new String[] { "documentTitle", "Acta" },
				new String[] { "expedient", "EXP-A" }, new String[] { "document", "acta.txt", "text/plain", "contingut de l'acta" });
		// A character index used as a byte offset, which holds because everything before the
		// document part is ASCII.
		int document = new String(body, "UTF-8").indexOf("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"document\"");
		URL url = new URL(WebServer.url() + "/http/IbkeyProcessService");
		// A raw socket lets the test choose when the rest of the body goes out, which
		// HttpURLConnection does not allow.
		try (Socket socket = new Socket("localhost", url.getPort())) {
			OutputStream out = socket.getOutputStream();
			// Content-Length covers the whole body so the server waits for the missing part;
			// Connection: close lets readAllBytes end when the server closes.
			out.write(("POST " + url.getPath() + " HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\nContent-Type: multipart/form-data; boundary="
					+ BOUNDARY + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
			// Sends everything before the document part's delimiter.
			out.write(body, 0, document);
			out.flush();
			// Gives the servlet time to begin reading the held request.
			Thread.sleep(500);
			// another upload runs while the servlet waits for this one's document
			assertTrue(upload("jsoler", "jsoler", "signatura_document", "Informe anual").contains("<result>OK</result>"));
			// Sends the document part and the closing delimiter.
			out.write(body, document, body.length - document);
			out.flush();
			// The raw reply includes the status line and headers; the regex finds the result in
			// the body.
			String answer = new String(socket.getInputStream().readAllBytes(), "UTF-8");
			Matcher m = Pattern.compile("<result>OK</result><processInstance>(\\d+)</processInstance>").matcher(answer);
			assertTrue(answer, m.find());
			Map vars = variables(Long.parseLong(m.group(1)));
			// Initiator, expedient and content must be this request's own, not those of the upload
			// that ran in between.
			assertEquals("apons", vars.get("initiator"));
			assertEquals("EXP-A", vars.get("expedient"));
			assertContent("contingut de l'acta", "text/plain", ((StageManager) vars.get("_StageManager_")).getStageInfo(0).getContentRetriever());
		}
	}

	@Test
	public void listsTheStartableWorkflows() throws Exception {
		// The suffix also covers the plugin's model, view and controller class names.
		assertTrue(find("findPublicInitiatorProcessConfig", "mvidal", "mvidal", "assistent_signatura").endsWith(
				"<action>findPublicInitiatorProcessConfig</action><result>OK</result><indexedProcessDefinition><name>signatura_document</name>"
				+ "<plugin><model>es.bralera.ibkey.cliente.signatura.SignaturaDocumentData</model><view>es.bralera.ibkey.cliente.signatura.SignaturaDocumentView</view>"
				+ "<controller>es.bralera.ibkey.cliente.signatura.SignaturaDocumentController</controller></plugin></indexedProcessDefinition></response>"));
		assertNull(WebServer.leftOnThread);
		assertTrue(find("findPrivateInitiatorProcessConfig", "mvidal", "mvidal", "assistent_signatura").endsWith(
				"<action>findPrivateInitiatorProcessConfig</action><result>OK</result></response>"));
	}

	@Test
	public void errorsAnswerTheErrorXml() throws Exception {
		// The request leaves out documentDescription, so the error names that parameter.
		assertError("Parameter documentDescription cannot be null", post("multipart/form-data; boundary=" + BOUNDARY, multipart(
				new String[] { "action", "uploadFileAndCreateWorkflow" }, new String[] { "user", "jsoler" }, new String[] { "password", "jsoler" },
				new String[] { "processDefinitionName", "signatura_document" }, new String[] { "documentTitle", "Informe" },
				new String[] { "document", "informe.txt", "text/plain", "informe" })));
		// Over HTTP a wrong password gives "Bad authentication: " followed by the user code,
		// unlike the SOAP fault.
		assertError("Bad authentication: jsoler", find("findPublicInitiatorProcessConfig", "jsoler", "dolenta", "assistent_signatura"));
		assertError("Access denied.", find("findPublicInitiatorProcessConfig", "convidat", "convidat", "assistent_signatura"));
		// An unknown definition must answer ERROR; its description is not checked.
		assertError(null, upload("jsoler", "jsoler", "no_existeix", "Informe anual"));
	}

	static void assertError(String description, String answer) {
		assertTrue(answer, answer.contains("<result>ERROR</result>"));
		assertNull(WebServer.leftOnThread);
		// A null description skips the message check.
		if (description != null) assertTrue(answer, answer.contains("<errorDescription>" + description + "</errorDescription>"));
	}
}
