package es.bralera.ibkey.ejb;

public class RevisorsUsuariServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public RevisorsUsuariServiceException() {
        super();
    }

    public RevisorsUsuariServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public RevisorsUsuariServiceException(String message) {
        super(message);
    }

    public RevisorsUsuariServiceException(Throwable cause) {
        super(cause);
    }

}
