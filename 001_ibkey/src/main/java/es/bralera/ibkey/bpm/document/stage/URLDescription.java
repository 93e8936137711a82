package es.bralera.ibkey.bpm.document.stage;

import java.io.Serializable;

/**
 * URL de descàrrega del document d'un stage, amb la seva descripció.
 */
public class URLDescription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String URL;

	public URLDescription(String description, String URL) {
		this.description = description;
		this.URL = URL;
	}

	public String getDescription() {
		return description;
	}

	public String getURL() {
		return URL;
	}
}
