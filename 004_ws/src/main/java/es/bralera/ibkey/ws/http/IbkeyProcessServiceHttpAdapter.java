/*
 * Servlet that exposes the process service over HTTP POST. It dispatches on an "action" value to
 * one of three service calls and prints the UTF-8 result, or an error XML built from the
 * exception. uploadFileAndCreateWorkflow must arrive as multipart/form-data:
 * recuperaParametrosHttpMultipartFormUTF8 puts form fields in map, makes the first file part the
 * document and later file parts attachments, and the fields left in map become process variables.
 * The two find actions read ordinary request parameters. Each call first goes through
 * autenticaUsuari, and the finally block restores the thread's JBoss subject context.
 */
package es.bralera.ibkey.ws.http;

import es.bralera.ibkey.bpm.common.ContentTypeRegistry;
import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.services.exception.IbkeyProcessServiceException;
import es.bralera.ibkey.utils.NamedContent;
import es.bralera.ibkey.ws.IbkeyProcessServiceHelper;
import es.bralera.ibkey.ws.IbkeyProcessServiceImpl;
import es.bralera.ibkey.ws.JBossAuthenticator;
import es.bralera.ibkey.ws.JBossAuthorizator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.apache.log4j.Logger;
import org.jboss.security.SecurityAssociation;
import org.jboss.security.SecurityAssociation.SubjectContext;

// map, document i attachments són l'estat d'una petició: cada petició simultània ha de tenir la seva instància
public class IbkeyProcessServiceHttpAdapter extends HttpServlet implements SingleThreadModel {
	Logger log = Logger.getLogger(getClass());
	IbkeyProcessServiceImpl service = new IbkeyProcessServiceImpl();
	/**
	 * Holds the multipart form fields. Once action, user, password, processDefinitionName and
	 * documentDescription have been removed, whatever remains is passed as process variables.
	 */
	Map<String, String> map = new HashMap<String, String>();
	NamedContent document = null;
	Vector<NamedContent> attachments = new Vector<NamedContent>();

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Starting from an empty string means the error XML can still be built when the failure
		// happens before the action is known.
		String action = "";
		// Discard state left over from a previous request
		map = new HashMap<String, String>();
		document = null;
		attachments = new Vector<NamedContent>();
		// The context seen on entry lets the finally block detect whether authentication pushed a
		// new one.
		SubjectContext callerContext = SecurityAssociation.peekSubjectContext();
		try {

			// A non-null getParameter means action arrived as a plain parameter. Upload is
			// rejected on this path because its file parts can only be read by parsing a multipart
			// body.
			if (req.getParameter("action") != null) {
				if ("uploadFileAndCreateWorkflow".equals(req
						.getParameter("action"))) {
					throw new IbkeyProcessServiceException(
							"parameter action must be multipart/form-data encoded for uploadFileAndCreateWorkflow method");
				} else {
					action = req.getParameter("action");

				}
			} else {
				this.recuperaParametrosHttpMultipartFormUTF8(req);
				// Removing action keeps it out of the process variables.
				action = map.remove("action");
			}

			if ("uploadFileAndCreateWorkflow".equals(action)) {
				String user = map.get("user");
				String password = map.get("password");
				// Validation runs before authentication and reads document and attachments, so it
				// depends on the multipart parse having already run.
				verificarParametrosUploadFileAndCreateWorkflow(map);
				if (this.autenticaUsuari(user, password, req, "tothom", "")) {
					byte[] out;

					// Java evaluates arguments left to right, so both remove calls run before map
					// is passed. The map that arrives therefore holds only the leftover fields.
					out = service.uploadFileAndCreateWorkflow(map
							.remove("processDefinitionName"), map
							.remove("documentDescription"), document,
							attachments
									.toArray(new NamedContent[attachments
											.size()]), map);
					String outMsg = new String(out, "UTF-8");
					resp.setCharacterEncoding("UTF-8");
					resp.getOutputStream().print(outMsg);
				}

			} else if ("findPublicInitiatorProcessConfig".equals(action)) {
				String user = req.getParameter("user");
				String password = req.getParameter("password");
				if (this.autenticaUsuari(user, password, req, "tothom", "")) {
					byte[] out;
					this.verificarParametrosFindPublicInitiatorProcessConfig(req);
					out = service.findPublicInitiatorProcessConfig(req
							.getParameter("applicationId"));
					String outMsg = new String(out, "UTF-8");
					resp.setCharacterEncoding("UTF-8");
					resp.getOutputStream().print(outMsg);
				}

			} else if ("findPrivateInitiatorProcessConfig".equals(action)) {
				String user = req.getParameter("user");
				String password = req.getParameter("password");
				if (this.autenticaUsuari(user, password, req, "tothom", "")) {
					byte[] out;
					this.verificarParametrosFindPrivateInitiatorProcessConfig(req);
					out = service.findPrivateInitiatorProcessConfig(req
							.getParameter("applicationId"));
					String outMsg = new String(out, "UTF-8");
					resp.setCharacterEncoding("UTF-8");
					resp.getOutputStream().print(outMsg);
				}
			}
		} catch (Throwable e) {
			// Every Throwable ends here, including authentication and authorization failures, and
			// the response body becomes the error XML for the current action.
			Logger.getLogger(getClass()).error(e);
			// Generación de xml de respuesta deseada
			byte[] out = IbkeyProcessServiceHelper.generateErrorOutputXml(
					action, e);
			String outMsg = new String(out, "UTF-8");
			resp.getOutputStream().print(outMsg);
		} finally {
			// Es treu del fil la identitat que autenticaUsuari hi ha associat
			if (SecurityAssociation.peekSubjectContext() != callerContext) SecurityAssociation.popSubjectContext();
		}
	}

	/**
	 * Authenticates against the configured JBoss security domain only when the container has no
	 * user principal, then checks the roles allowed and denied. A null subject is turned into an
	 * AuthenticationException. The only return value is true, and every failure is rethrown, so
	 * the callers' if never sees false.
	 */
	private boolean autenticaUsuari(String user, String password,
			HttpServletRequest req, String allowedRoles, String deniedRoles)
			throws Throwable {

		if (req.getUserPrincipal() == null) {
			try {
				JBossAuthenticator authenticator = new JBossAuthenticator();
				authenticator
						.setSecurityDomain(IBkeyConfig.getSecurityDomain());
				authenticator.setShouldValidateUnauthenticatedCalls(false);

				Subject subject = authenticator.authenticate(user, password);
				if (subject == null) {
					throw new AuthenticationException(
							"Anonymous access not authorized");
				} else {

					// Comprobacion de autorización

					JBossAuthorizator authorizator = new JBossAuthorizator();
					authorizator.setAllowedRoles(allowedRoles);
					authorizator.setDeniedRoles(deniedRoles);
					authorizator.setSecurityDomain(IBkeyConfig
							.getSecurityDomain());
					authorizator.autorize(subject.getPrincipals());

				}
			} catch (Throwable e) {
				Logger.getLogger(getClass()).error(e);
				throw e;
			}
		}

		// Treiem els parametres user, password del map
		map.remove("user");
		map.remove("password");
		return true;
	}

	/**
	 * Reads the instance fields (map, document, attachments) filled by the multipart parse rather
	 * than request parameters.
	 */
	private void verificarParametrosUploadFileAndCreateWorkflow(
			Map<String, String> map2) throws IbkeyProcessServiceException {

		if (map.get("processDefinitionName") == null) {
			throw new IbkeyProcessServiceException(
					"Parameter processDefinitionName cannot be null");
		}
		if (map.get("documentDescription") == null) {
			throw new IbkeyProcessServiceException(
					"Parameter documentDescription cannot be null");
		}
		if (map.get("user") == null) {
			throw new IbkeyProcessServiceException("Parameter user cannot be null");
		}
		if (map.get("password") == null) {
			throw new IbkeyProcessServiceException("Parameter password cannot be null");
		}
		if (document == null) {
			throw new IbkeyProcessServiceException(
					"Parameter documentContent cannot be null");
		}
		// The document name is the documentTitle field assigned during parsing, so it is null if
		// no such field preceded the first file part.
		if (document.getName() == null || "".equals(document.getName())) {
			throw new IbkeyProcessServiceException(
					"Parameter documentTitle cannot be null");
		}

		// After parsing, an attachment keeps its upload filename unless an attachmentTitle field
		// replaced it.
		for (int i = 0; i < attachments.size(); i++) {
			if ((attachments.get(i)).getName() == null
					|| "".equals((attachments.get(i)).getName())) {
				throw new IbkeyProcessServiceException(
						"Each attachment must have its corresponding attachmentTitle parameter");
			}
		}
	}

	private void verificarParametrosFindPrivateInitiatorProcessConfig(
			HttpServletRequest req) throws IbkeyProcessServiceException {

		if (req.getParameter("applicationId") == null) {
			throw new IbkeyProcessServiceException(
					"Parameter applicationId cannot be null");
		}
		if (req.getParameter("user") == null) {
			throw new IbkeyProcessServiceException("Parameter user cannot be null");
		}
		if (req.getParameter("password") == null) {
			throw new IbkeyProcessServiceException("Parameter password cannot be null");
		}
	}

	private void verificarParametrosFindPublicInitiatorProcessConfig(
			HttpServletRequest req) throws IbkeyProcessServiceException {

		if (req.getParameter("applicationId") == null) {
			throw new IbkeyProcessServiceException(
					"Parameter applicationId cannot be null");
		}
		if (req.getParameter("user") == null) {
			throw new IbkeyProcessServiceException("Parameter user cannot be null");
		}
		if (req.getParameter("password") == null) {
			throw new IbkeyProcessServiceException("Parameter password cannot be null");
		}
	}

	/**
	 * Streams the multipart body with commons-fileupload, in arrival order, so a title field
	 * applies only to a file part that comes after it. Example: documentTitle=T, file X,
	 * attachmentTitle=A, file Y gives document X named T and attachment Y named A. If
	 * attachmentTitle instead comes after Y, Y keeps its filename and A stays in map as a process
	 * variable.
	 */
	private void recuperaParametrosHttpMultipartFormUTF8(
			HttpServletRequest req) throws FileUploadException, IOException, IbkeyProcessServiceException {
		NamedContent tmp = null;
		ContentTypeRegistry mimeReg = new ContentTypeRegistry();

		// Create a new file upload handler
		ServletFileUpload upload = new ServletFileUpload();

		// Parse the request
		FileItemIterator iter = upload.getItemIterator(req);
		while (iter.hasNext()) {
			FileItemStream item = iter.next();
			InputStream is = item.openStream();
			if (item.isFormField()) {
				String fieldName = item.getFieldName();
				String fieldValue = Streams.asString(is, "UTF-8");
				map.put(fieldName, fieldValue);

			} else {// si no es un campo de formulario se crea un NamedContent
				// copiamos el contenido en un array de bytes

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				streamCopy(is, baos, 1024 * 10);
				byte[] datos = baos.toByteArray();
				String tipoMime = item.getContentType();
				tmp = new NamedContent("", datos, tipoMime, "UTF-8");
				tmp.setName(item.getName());
				// A generic octet-stream type is replaced using the extension from the last dot.
				// For example "report.tar.gz" looks up ".gz", and the original type is kept when
				// the registry returns null.
				if ("application/octet-stream".equals(tipoMime)) {
					if (item.getName().indexOf(".") != -1) {
						String mime = mimeReg.getContentTypeByExtension(item
								.getName().substring(
										item.getName().lastIndexOf(".")));
						if (mime != null) {
							tmp.setMimeType(mime);
						}
					}
				}
				baos.close();
				if (document == null) {
					document = tmp;
					// Replaces the upload filename with the documentTitle field, or with null if
					// that field has not arrived yet.
					document.setName(map.remove("documentTitle"));
				} else {
					
					attachments.add(tmp);
					// Only one pending attachmentTitle is held at a time, because a repeated field
					// name overwrites the earlier value in the map.
					if (map.get("attachmentTitle") != null) {
						tmp.setName(map.remove("attachmentTitle"));
					}
				}
			}
		}
	}

	/**
	 * Copies until read returns -1, using a buffer of the given size, and closes neither stream.
	 */
	public static void streamCopy(InputStream input, OutputStream output,
			int sizeBuffer) throws IOException {
		byte[] buffer = new byte[sizeBuffer];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
	}

}
