package es.bralera.ibkey.utils;

import java.io.Serializable;

/**
 * Contingut amb nom: un document o un annex rebut pel servei.
 */
public class NamedContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private byte[] content;
	private String mimeType;
	private String encoding;

	public NamedContent(String name, byte[] content, String mimeType, String encoding) {
		this.name = name;
		this.content = content;
		this.mimeType = mimeType;
		this.encoding = encoding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getContent() {
		return content;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
