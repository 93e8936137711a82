/*
 * Contract for handling one signature callback event against a process instance, given a signal
 * name and the event document.
 */
package es.bralera.ibkey.portafirmas;

import es.indra.www.portafirmasmcgdws.mcgdws.Document;

public interface PortafirmasCallbackHelper {

	void checkSetLockOrSignal(long processId, String signalTo, Document eventDocument) throws Exception;
}
