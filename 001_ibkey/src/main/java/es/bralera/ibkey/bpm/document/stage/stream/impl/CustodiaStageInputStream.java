package es.bralera.ibkey.bpm.document.stage.stream.impl;

import es.bralera.ibkey.bpm.common.IBkeyConfig;
import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Llegeix un document custodiat, trobat per aplicació i codi extern, de
 * l'adreça de Custòdia (IBkeyConfig.getCustodiaURL()):
 * {custodia}/{appId}/{externalCode}.
 */
public class CustodiaStageInputStream extends StageDocumentInputStream {

	protected String path;
	protected InputStream in = null;

	public CustodiaStageInputStream(String appId, String externalCode) {
		this(encode(appId) + "/" + encode(externalCode));
	}

	protected CustodiaStageInputStream(String path) {
		this.path = path;
	}

	protected static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void open() throws IOException {
		in = new URL(IBkeyConfig.getCustodiaURL() + "/" + path).openStream();
	}

	@Override
	public int read() throws IOException {
		if (in == null) open();
		return in.read();
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		if (in == null) open();
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		if (in == null) open();
		return in.available();
	}

	@Override
	public void close() throws IOException {
		if (in != null) in.close();
		in = null;
	}
}
