package es.bralera.ibkey.ejb;

public class PortafirmasCallbackServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortafirmasCallbackServiceException() {
        super();
    }

    public PortafirmasCallbackServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public PortafirmasCallbackServiceException(String message) {
        super(message);
    }

    public PortafirmasCallbackServiceException(Throwable cause) {
        super(cause);
    }

}
