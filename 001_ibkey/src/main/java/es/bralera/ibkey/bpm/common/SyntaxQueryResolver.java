package es.bralera.ibkey.bpm.common;

import java.util.Map;

/**
 * Resol la sintaxi #{variable} d'una configuració amb els valors de les
 * variables del procés.
 */
public class SyntaxQueryResolver {

	public static String resolve(String text, Map variables) {
		if (text == null || variables == null) return text;
		StringBuffer out = new StringBuffer();
		int pos = 0;
		int start;
		while ((start = text.indexOf("#{", pos)) != -1) {
			int end = text.indexOf("}", start);
			if (end == -1) break;
			out.append(text.substring(pos, start));
			out.append(variables.get(text.substring(start + 2, end)));
			pos = end + 1;
		}
		out.append(text.substring(pos));
		return out.toString();
	}
}
