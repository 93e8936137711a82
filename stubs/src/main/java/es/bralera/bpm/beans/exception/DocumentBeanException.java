/* Stand-in for the maker's BPM engine document bean exception (es.bralera.bpm, not to be had). */
package es.bralera.bpm.beans.exception;

public class DocumentBeanException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentBeanException(String message) {
		super(message);
	}
}
