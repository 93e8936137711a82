/*
 * Checked exception signalling that a process instance cannot take a callback event right now. The
 * constructors pass message and cause straight to Exception.
 */
package es.bralera.ibkey.portafirmas;

public class ProcessLockedException extends Exception {

	private static final long serialVersionUID = 1L;

    public ProcessLockedException() {
        super();
    }

    public ProcessLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessLockedException(String message) {
        super(message);
    }

    public ProcessLockedException(Throwable cause) {
        super(cause);
    }
}
