/* Stand-in for the maker's BPM engine local home (es.bralera.bpm, not to be had): the stand-in host binds it under es.bralera.ibkey.BPMEngine.Service.local. */
package es.bralera.bpm.beans.home;

import es.bralera.bpm.beans.local.BPMEngineLocal;

import javax.ejb.CreateException;

public interface BPMEngineLocalHome {

	public BPMEngineLocal create() throws CreateException;
}
