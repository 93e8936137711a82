/*
 * Tests the callback service that moves a workflow on as signature events arrive.
 * waitingForPortafirmas creates and starts a process through Workflows, signals it to "signar" and
 * stores how many signature events are still expected. event wraps a process id and an optional
 * rejection in the Document the service receives. The service and the tests share two process
 * variables, COUNTER and LOCK. The tests read them back through Workflows.variables, together with
 * the node the root token stands on. Pending events count COUNTER down, and only at zero does a
 * finishing event move the process on.
 */
package es.bralera.ibkey.ejb;

import static es.bralera.ibkey.ejb.Workflows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.bralera.ibkey.ejb.ejb.IndexedProcessService_V2;
import es.bralera.ibkey.ejb.ejb.PortafirmasCallbackServiceLocal;
import es.bralera.ibkey.portafirmas.ProcessLockedException;
import es.indra.www.portafirmasmcgdws.mcgdws.Attributes;
import es.indra.www.portafirmasmcgdws.mcgdws.Document;
import es.indra.www.portafirmasmcgdws.mcgdws.Rejection;
import es.indra.www.portafirmasmcgdws.mcgdws.Signer;

import org.junit.Test;

public class PortafirmasCallbackServiceTest {

	/**
	 * Number of pending signature events still expected; each pending event lowers it by one, so 2
	 * becomes 1 and then 0 in the first test.
	 */
	private static final String COUNTER = "PORTAFIRMAS_CALLBACK_COUNTER";
	/**
	 * Lock variable: null between events, "FINALITZAT" once the document is finished, and a value
	 * set here by another event makes the service refuse the current one.
	 */
	private static final String LOCK = "PORTAFIRMAS_CALLBACK LOCK";

	/** A workflow waiting for Portafirmas, with that many signature events to come. */
	static long waitingForPortafirmas(int counter) throws Exception {
		IndexedProcessService_V2 service = EJBContainer.getIndexedProcessService_V2();
		// newProcess associates the given user with the thread before creating the process.
		long id = newProcess("amb_tasca", "jsoler");
		service.startIndexedProcessById(id);
		// Start leaves the process at "revisio" (see the last test); this signal takes it to the
		// node where the callbacks act.
		service.signal(id, "signar");
		// Stored as an Integer because the assertions compare against Integer.valueOf.
		service.setIndexedProcessVariable(id, COUNTER, Integer.valueOf(counter));
		return id;
	}

	static Document event(long id, Rejection rejection) {
		// The process id travels as the attributes' string; the signer carries the rejection,
		// which is null for pending and finishing events.
		return new Document(new Attributes(String.valueOf(id)), new Signer("22222222J", rejection));
	}

	@Test
	public void pendingEventsCountDownThenTheDocumentIsFinished() throws Exception {
		PortafirmasCallbackServiceLocal callback = EJBContainer.getPortafirmasCallbackService();
		long id = waitingForPortafirmas(2);

		// After one of two pending events, the node stays "portafirmes", COUNTER drops to 1 and no
		// lock is left behind.
		callback.procesarDocumentoPendiente(event(id, null));
		assertEquals("portafirmes", node(id));
		assertEquals(Integer.valueOf(1), variables(id).get(COUNTER));
		assertNull(variables(id).get(LOCK));
		try {
			// Finishing while COUNTER is still 1 must fail, with the service wrapping a
			// ProcessLockedException as the cause.
			callback.procesarDocumentoFinalizado(event(id, null));
			fail("a signature event is still to come");
		} catch (PortafirmasCallbackServiceException e) {
			assertTrue(e.getCause() instanceof ProcessLockedException);
		}

		callback.procesarDocumentoPendiente(event(id, null));
		assertEquals(Integer.valueOf(0), variables(id).get(COUNTER));
		// With COUNTER at 0, the same call now moves the process to "signat" and leaves the lock
		// at "FINALITZAT".
		callback.procesarDocumentoFinalizado(event(id, null));
		assertEquals("signat", node(id));
		assertEquals("FINALITZAT", variables(id).get(LOCK));
	}

	@Test
	public void aRejectionRecordsWhoAndWhy() throws Exception {
		long id = waitingForPortafirmas(0);
		// A rejection with code 3 and text "Dades incorrectes" is stored as "3 - Dades
		// incorrectes": the code, " - ", then the text; REBUTJAT_PER holds a full name, not the
		// signer's NIF.
		EJBContainer.getPortafirmasCallbackService().procesarDocumentoRechazado(event(id, new Rejection(3, "Dades incorrectes")));
		assertEquals("rebutjat", node(id));
		assertEquals("Maria Vidal Pons", variables(id).get("REBUTJAT_PER"));
		assertEquals("3 - Dades incorrectes", variables(id).get("REBUTJAT_MOTIU"));
	}

	@Test
	public void anotherEventHoldingTheLockIsRefused() throws Exception {
		long id = waitingForPortafirmas(1);
		// Presets the lock as if another event were holding it.
		EJBContainer.getIndexedProcessService_V2().setIndexedProcessVariable(id, LOCK, "PENDENT 11111111H");
		try {
			EJBContainer.getPortafirmasCallbackService().procesarDocumentoPendiente(event(id, null));
			fail("the lock is held");
		} catch (PortafirmasCallbackServiceException e) {
			assertTrue(e.getCause().getMessage().startsWith("Concurrent event exception"));
		}
		// The refused event leaves COUNTER unchanged at 1.
		assertEquals(Integer.valueOf(1), variables(id).get(COUNTER));
	}

	@Test
	public void aPendingEventWithoutSuchTransitionIsIgnored() throws Exception {
		long id = newProcess("amb_tasca", "jsoler");
		EJBContainer.getIndexedProcessService_V2().startIndexedProcessById(id);
		// Without the "signar" signal there is no such transition; the event is ignored without an
		// exception and takes no lock.
		EJBContainer.getPortafirmasCallbackService().procesarDocumentoPendiente(event(id, null));
		assertEquals("revisio", node(id));
		assertNull(variables(id).get(LOCK));
	}
}
