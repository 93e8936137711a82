package es.bralera.ibkey.bpm.common;

import java.net.URLConnection;

/**
 * Tipus MIME a partir de l'extensió d'un fitxer (".pdf").
 */
public class ContentTypeRegistry {

	public String getContentTypeByExtension(String extension) {
		if (extension == null) return null;
		return URLConnection.guessContentTypeFromName("file" + extension.toLowerCase());
	}
}
