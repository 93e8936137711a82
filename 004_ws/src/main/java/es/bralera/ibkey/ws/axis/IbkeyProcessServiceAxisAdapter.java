/*
 * Adapts an Axis SOAP call to the inherited workflow-creation overload by taking its files from
 * the MIME attachments of the current Axis message instead of from parameters. Each attachment
 * part is read fully into memory through readBytes. The first part becomes the main document,
 * named documentTitle, and each later part becomes an attachment named from attachmentsName in
 * arrival order.
 */
package es.bralera.ibkey.ws.axis;

import es.bralera.ibkey.services.exception.IbkeyProcessServiceException;
import es.bralera.ibkey.utils.NamedContent;
import es.bralera.ibkey.ws.IbkeyProcessServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.attachments.AttachmentUtils;

public class IbkeyProcessServiceAxisAdapter extends IbkeyProcessServiceImpl {
	
	public byte[] uploadFileAndCreateWorkflow(String processDefinitionName,
			String documentTitle, String documentDescription,
			String[] attachmentsName, Map<String, Object> processVariables)
			throws IbkeyProcessServiceException {

		// Attachments come from the thread's current Axis MessageContext, so this method only
		// works while an Axis request is being handled.
		Iterator attachmentsIt = MessageContext.getCurrentContext()
				.getCurrentMessage().getAttachments();
		NamedContent document = null;
		Vector<NamedContent> attachments = new Vector<NamedContent>();
	
		while (attachmentsIt.hasNext()) {
			AttachmentPart part = (AttachmentPart) attachmentsIt.next();
			DataHandler dh = null;

			try {
				dh = AttachmentUtils.getActivationDataHandler(part);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = dh.getInputStream();
				try {
					readBytes(in, out);
				} finally {
					in.close();
				}
				// The name starts as null and is set just below, depending on whether this part is
				// the document or an attachment.
				NamedContent content = new NamedContent(null, out.toByteArray(), dh.getContentType(), "UTF-8");
				if (document == null) {
					content.setName(documentTitle);
					document = content;
				} else {
					// The index is the count of attachments already added, so the second part gets
					// attachmentsName[0] and the third gets attachmentsName[1].
					content.setName(attachmentsName[attachments.size()]);
					attachments.add(content);
				}
			} catch (IOException e) {
				throw new IbkeyProcessServiceException(e);
			}
		}

		// If the message carried no attachments, document is still null when it is passed on.
		return uploadFileAndCreateWorkflow(processDefinitionName, documentDescription, document,
				attachments.toArray(new NamedContent[attachments.size()]), processVariables);
	}

	/**
	 * Copies through a 10 KB buffer and stops as soon as read returns -1 or 0. It leaves both
	 * streams open.
	 */
	protected static void readBytes(InputStream in, ByteArrayOutputStream out)
			throws IOException {
		byte[] b = new byte[1024 * 10];
		int readed = 0;
		do {
			readed = in.read(b);
			if (readed != 0 && readed != -1)
				out.write(b, 0, readed);
		} while (readed != 0 && readed != -1);
	}
}
