package es.bralera.ibkey.bpm.document.stage.stream.impl;

/**
 * Llegeix un document custodiat trobat pel seu hash, de l'adreça de Custòdia:
 * {custodia}/{hash}.
 */
public class CustodiaAnonimaStageInputStream extends CustodiaStageInputStream {

	public CustodiaAnonimaStageInputStream(String hash) {
		super(encode(hash));
	}
}
