package es.bralera.ibkey.portafirmas;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.vo.ProcessInstance;
import es.bralera.bpm.vo.Token;
import es.bralera.ibkey.ejb.EJBContainer;
import es.indra.www.portafirmasmcgdws.mcgdws.Document;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.Transition;

/**
 * Applies a signature callback to a process. It refuses while PENDENT events are still counted or
 * another event holds the lock. Otherwise it records the event, signals the transition, and, for
 * PENDENT signals, decrements the pending counter.
 */
public class DefaultPortafirmasCallbackHelperImpl implements PortafirmasCallbackHelper {

	private Logger log = Logger.getLogger(DefaultPortafirmasCallbackHelperImpl.class);

	protected BPMEngineLocal getEngineLocal () throws IOException, NamingException, CreateException {

		BPMEngineLocal engine = EJBContainer.getBPMEngine();

		return engine;

	}

/**
* Check wheter we can process this event or not.
*
* We use PORTAFIRMAS_CALLBACK_COUNTER value to check if all events has been
processed, signing process will not continue if some signatures are left
to be managed.
*
* We throw a ProcessLockException in the following cases:
* There are pending signatures to process
* Some other thread is processing this
* @param processId
* @param signalTo
* @param eventDocument
* @throws ProcessLockedException
*/
public void checkSetLockOrSignal(long processId, String signalTo,
		Document eventDocument) throws Exception {

        	//Use engine and process to be globals, so we can remove engine on exceptions.
           	BPMEngineLocal engine = null;
           	ProcessInstance process = null;

           	try {

               	engine = getEngineLocal();

                process = engine.getProcess(processId);
                org.jbpm.graph.exe.ProcessInstance bpmProcess =
               		engine.getContext().getProcessInstance(processId);

                //On after signature state, we ignore information related to events which is not final.
                Map vars = process.getVariables();
				// A PENDENT signal that no active token can take is dropped with only a warning.
				if (signalTo.contains("PENDENT")) {

               	   if (!existsTransition(bpmProcess, signalTo)) {

              		   log.warn("Transition 'PENDENT' does not exist on state - ProcessInstance:" + process.getId());
               		   return;
               	   }
                 }
                 else {

                	 // A non-PENDENT signal is blocked while a PENDENT transition is still
                	 // available and the counter is set and not zero.
                	 if (existsTransition(bpmProcess, "PENDENT")) {

                		 //Before signature state, PORTAFIRMAS_CALLBACK_COUNTER has a value.
                 		 //However, there may be problems with callback propagation, so we may not have this value again on before signature state.
                 		 //For that case, counter is null and do not check.
                		 Integer counter = (Integer) vars.get("PORTAFIRMAS_CALLBACK_COUNTER");
                		 if (counter != null && counter.intValue() != 0) {
                			 throw new ProcessLockedException(counter.intValue() + " signature events must be processed first");
                		 }
                	 }
                }

                Token[] tokens = engine.getTokens(processId);

                // This key has a space, unlike the underscore keys; every reader and writer must
                // use it exactly.
                if (vars.get("PORTAFIRMAS_CALLBACK LOCK") != null) {

               	 //Need to check if token has ended because this is the final state when the concurrent signal has not been removed
               	 if (haveTokensEnded(tokens)) {
               		 throw new ProcessLockedException("token has ended");
               	 }
               	 throw new ProcessLockedException("Concurrent event exception: Process " + process.getId() + " is processing another event " + vars.get("PORTAFIRMAS_CALLBACK LOCK"));
                }

                //Before signature event do not have signer. We must add our own reference to identify that concrete event.
                if (signalTo.contains("PENDENT")) {
             	   String signerId = eventDocument.getSigner().getId();
             	   // Signal name plus signer id, so PENDENT events from different signers hold
             	   // distinct lock values.
             	   vars.put("PORTAFIRMAS_CALLBACK LOCK", signalTo + " " + signerId);
                }
                else {
             	   vars.put("PORTAFIRMAS_CALLBACK LOCK", signalTo);
                }

                // Stored so handlers run by the signal can read the event document.
                vars.put("PORTAFIRMAS_CALLBACK_EVENT", eventDocument);

                // Runs before update so anything a subclass puts in the variables is saved
                // together with the lock.
                additionalProcessing(engine, process, eventDocument);

                // Persisted before signalling so the transition's handlers see the lock and event.
                engine.update(process);

                engine.signal(process, signalTo);

                try {
                 // Removal errors are ignored so they cannot abort the counter update that
                 // follows.
                 if (engine != null) engine.remove();
	                } catch (Throwable t) {}


                //Reload engine and process after signalling to update the pending signatures counter.
                engine = getEngineLocal();
                process = engine.getProcess(processId);
                vars = process.getVariables();

                 if (signalTo.contains("PENDENT")) {

                 	Integer counter = (Integer) vars.get("PORTAFIRMAS_CALLBACK_COUNTER");
                 	// Decremented only after a PENDENT signal, for example 3 to 2. There is no
                 	// floor; a negative value still blocks non-PENDENT signals, because the check
                 	// is against zero.
                 	if (counter != null) vars.put("PORTAFIRMAS_CALLBACK_COUNTER", new Integer(counter.intValue() - 1));
                 }

                engine.update(process);

           	} catch (Exception e) {

           		// Only messages containing "token has ended", in any case, are swallowed;
           		// everything else propagates.
           		if (e.getMessage() != null && e.getMessage().toLowerCase().contains("token has ended")) {

           			log.warn(e.getMessage() + " - ProcessInstance:" + process.getId());

           		}
           		else {

           			throw e;
           		}

           	}

           	finally {
            try {
            	// Runs on every path and ignores removal errors so they never replace the real
            	// outcome.
            	if (engine != null) engine.remove();
             } catch (Throwable t) {}
           }
}

/**
 *  Check if the transition exists.
 *
 * @param bpmProcess
 * @param signalTo
 * @return
 */
private boolean existsTransition(org.jbpm.graph.exe.ProcessInstance bpmProcess, String signalTo) {

	// True if any token's current node has a leaving transition with exactly this name; break only
	// leaves the inner loop.
	List activeNodes = bpmProcess.findAllTokens();
	Iterator nIt = activeNodes.iterator();
	boolean existsTransition = false;
	while (nIt.hasNext()) {

		org.jbpm.graph.exe.Token t = (org.jbpm.graph.exe.Token) nIt.next();
		Node n = t.getNode();

		List transitions = n.getLeavingTransitions();
		for (int i=0; i<transitions.size(); i++) {

			if (((Transition) transitions.get(i)).getName() != null && ((Transition) transitions.get(i)).getName().equals(signalTo)) {

				existsTransition = true;
				break;
			}

		}

	}

	return existsTransition;
}

/**
 * Hook for subclasses; the default does nothing.
 */
protected void additionalProcessing(BPMEngineLocal engine, ProcessInstance process, Document eventDocument) throws Exception {

	return;
}

/**
 * An empty array counts as ended.
 */
private boolean haveTokensEnded(Token[] tokens) {
    for (int i=0; i< tokens.length; i++) {

            if ( !tokens[i].isFinished())
                      return false;
     }

    return true;
}

}
