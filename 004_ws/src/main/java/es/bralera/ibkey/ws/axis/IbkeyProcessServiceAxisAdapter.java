package es.bralera.ibkey.ws.axis;

import es.bralera.ibkey.services.exception.IbkeyProcessServiceException;
import es.bralera.ibkey.ws.IbkeyProcessServiceImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.attachments.AttachmentUtils;

public class IbkeyProcessServiceAxisAdapter extends IbkeyProcessServiceImpl {
	
	public byte[] uploadFileAndCreateWorkflow(String processDefinitionName,
			String documentTitle, String documentDescription,
			String[] attachmentsName, Map<String, Object> processVariables)
			throws IbkeyProcessServiceException {

		Iterator attachmentsIt = MessageContext.getCurrentContext()
				.getCurrentMessage().getAttachments();
	
		while (attachmentsIt.hasNext()) {
			AttachmentPart part = (AttachmentPart) attachmentsIt.next();
			DataHandler dh = null;

			try {
				dh = AttachmentUtils.getActivationDataHandler(part);
				System.out.println(dh.getContentType());
			} catch (AxisFault e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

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
