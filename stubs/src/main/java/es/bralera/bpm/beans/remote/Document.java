/*
 * Stand-in for the maker's BPM engine document bean (es.bralera.bpm, not to be had): a document and its
 * bytes, moved in packages. Attached to a workflow, it is kept in the workflow's variables, so another
 * call or another jBPM context reads back what was uploaded.
 */
package es.bralera.bpm.beans.remote;

import es.bralera.bpm.beans.exception.DocumentBeanException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Document implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mimeType;
	private String name;
	private byte[] content = new byte[0];
	private transient ByteArrayOutputStream upload;
	private transient int position;

	public Document(String mimeType, String name) {
		this.mimeType = mimeType;
		this.name = name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void openUploadTransfer() throws DocumentBeanException {
		upload = new ByteArrayOutputStream();
	}

	public void nextUploadPackage(byte[] data, int length) throws DocumentBeanException {
		if (upload == null) throw new DocumentBeanException("No upload transfer is open for " + name);
		upload.write(data, 0, length);
	}

	public void endUploadTransfer() throws DocumentBeanException {
		if (upload == null) throw new DocumentBeanException("No upload transfer is open for " + name);
		content = upload.toByteArray();
		upload = null;
	}

	public void openDownloadTransfer() throws DocumentBeanException {
		position = 0;
	}

	/** @return the next bytes, at most max of them, or null at the end */
	public byte[] nextDownloadPackage(int max) throws DocumentBeanException {
		if (position >= content.length) return null;
		byte[] out = new byte[Math.min(max, content.length - position)];
		System.arraycopy(content, position, out, 0, out.length);
		position += out.length;
		return out;
	}

	public void endDownloadTransfer() throws DocumentBeanException {
		position = 0;
	}
}
