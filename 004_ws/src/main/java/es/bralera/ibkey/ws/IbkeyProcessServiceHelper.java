/*
 * Builds the XML error reply for a named operation, holding the current time and the exception's
 * message, and returns it as UTF-8 bytes.
 */
package es.bralera.ibkey.ws;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IbkeyProcessServiceHelper {
	
	public static byte[] generateErrorOutputXml(String operationName, Throwable e) throws UnsupportedEncodingException {
		StringBuffer out = new StringBuffer();
		
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.append("<response version=\"1.0\">");
		out.append("<action>");
		out.append(operationName);
		out.append("</action>");
		out.append("<result>ERROR</result>");
		out.append("<errorDate>");
		// Month comes before day, and hours use the 24-hour clock.
		out.append(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
		out.append("</errorDate>");
		out.append("<errorDescription>");
		out.append(e.getMessage());
		out.append("</errorDescription>");
		out.append("</response>");
		
	return out.toString().getBytes("UTF-8");
		
	}

}
