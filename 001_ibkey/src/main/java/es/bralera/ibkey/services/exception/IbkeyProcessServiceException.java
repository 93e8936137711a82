/*
 * Checked exception raised by the process service, offering the four standard Exception
 * constructors so callers must catch or declare it.
 */
package es.bralera.ibkey.services.exception;

public class IbkeyProcessServiceException extends Exception {

    public IbkeyProcessServiceException() {
        super();
    }
    
    public IbkeyProcessServiceException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public IbkeyProcessServiceException(String message) {
        super(message);
    }
    
    public IbkeyProcessServiceException(Throwable cause) {
        super(cause);
    }

}
