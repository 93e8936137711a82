/* Stand-in for the Portafirmas (Indra) web service client enumeration of the same name. */
package es.indra.www.portafirmasws.cws;

public enum SignModeEnum {
	attached, detached
}
