package es.bralera.ibkey.ejb;

public class IndexedProcessService_V2Exception extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IndexedProcessService_V2Exception() {
        super();
    }

    public IndexedProcessService_V2Exception(String message, Throwable cause) {
        super(message, cause);
    }

    public IndexedProcessService_V2Exception(String message) {
        super(message);
    }

    public IndexedProcessService_V2Exception(Throwable cause) {
        super(cause);
    }

}
