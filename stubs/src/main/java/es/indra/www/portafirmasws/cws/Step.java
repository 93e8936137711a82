/* Stand-in for the Portafirmas (Indra) web service client bean of the same name: the base of UploadStep. */
package es.indra.www.portafirmasws.cws;

public class Step implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
}
