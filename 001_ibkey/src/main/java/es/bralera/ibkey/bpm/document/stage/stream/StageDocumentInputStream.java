/*
 * Base for stage document streams: an InputStream whose subclasses must add an explicit open step
 * and implement reading, availability and closing themselves.
 */
package es.bralera.ibkey.bpm.document.stage.stream;

import java.io.IOException;
import java.io.InputStream;

public abstract class StageDocumentInputStream extends InputStream {

	public abstract void open() throws IOException;

	@Override
	public abstract int read() throws IOException;

	@Override
	public abstract int available() throws IOException;

	@Override
	public abstract void close() throws IOException;

}
