/*
 * Static test helpers that reach the workflows through EJBContainer's BPM engine and indexed
 * process service, as the program does. Each engine helper takes a bean, makes one query and calls
 * remove() in finally, so the bean is released even when the query throws. newProcess needs the
 * caller set first: login associates the user with the thread, then definition fetches the
 * deployed definition. upload and read move text as UTF-8 bytes.
 */
package es.bralera.ibkey.ejb;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.bpm.vo.ProcessDefinition;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.jboss.security.SecurityAssociation;
import org.jboss.security.SimplePrincipal;

/** Test helper: workflows of src/test/resources/processes, reached as the program reaches them. */
public class Workflows {

	/** The caller, as JBossAuthenticator associates it with the thread (after the host boots, which puts SecurityAssociation in server mode). */
	public static void login(String user) throws Exception {
		EJBContainer.getBPMEngine().remove();
		// Pushes a subject context holding only a principal, with no credential or subject; it
		// stays on this thread until it is popped, so later calls here run as that user.
		SecurityAssociation.pushSubjectContext(null, new SimplePrincipal(user), null);
	}

	public static ProcessDefinition definition(String name) throws Exception {
		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			// Takes the first matching definition; if the returned list is empty, get(0) throws
			// IndexOutOfBoundsException.
			return engine.findProcessDefinitions(name, true).get(0);
		} finally {
			engine.remove();
		}
	}

	public static long newProcess(String name, String user) throws Exception {
		login(user);
		// The process is created as the user just logged in; longValue unboxes the returned id.
		return EJBContainer.getIndexedProcessService_V2().newIndexedProcess(definition(name)).longValue();
	}

	public static Map variables(long processId) throws Exception {
		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			return engine.getProcess(processId).getVariables();
		} finally {
			engine.remove();
		}
	}

	/** Where the workflow's root token stands. */
	public static String node(long processId) throws Exception {
		BPMEngineLocal engine = EJBContainer.getBPMEngine();
		try {
			// Name of the node where the root token currently stands, for example "revisio" right
			// after start.
			return engine.getContext().getProcessInstance(processId).getRootToken().getNode().getName();
		} finally {
			engine.remove();
		}
	}

	public static void upload(Document document, String content) throws Exception {
		document.openUploadTransfer();
		byte[] bytes = content.getBytes("UTF-8");
		// The package length is the UTF-8 byte count, not the character count: "Memòria" has 7
		// characters but 8 bytes.
		document.nextUploadPackage(bytes, bytes.length);
		document.endUploadTransfer();
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The three-byte buffer can split a multi-byte character across reads; decoding only once
		// at the end, over all the bytes, still yields whole characters.
		byte[] buffer = new byte[3];
		int n;
		while ((n = in.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
