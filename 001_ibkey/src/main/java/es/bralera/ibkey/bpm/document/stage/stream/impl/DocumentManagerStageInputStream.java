/*
 * Streams a Document's bytes by pulling packages from its download transfer. open starts the
 * transfer and close ends it, each turning DocumentBeanException into IOException and updating the
 * opened flag. Each read method calls open first when the flag shows no active transfer, so
 * callers may skip open. Each read asks nextDownloadPackage for at most the requested count and
 * treats a null package as end of stream.
 */
package es.bralera.ibkey.bpm.document.stage.stream.impl;

import es.bralera.bpm.beans.exception.DocumentBeanException;
import es.bralera.bpm.beans.remote.Document;
import es.bralera.ibkey.bpm.document.stage.stream.StageDocumentInputStream;

import java.io.IOException;

public class DocumentManagerStageInputStream extends StageDocumentInputStream {

	protected Document doc=null;
	protected Boolean oppened=new Boolean(false);
   
   	public DocumentManagerStageInputStream(Document document) {
	  doc=document;
   }


	@Override
	public int available() throws IOException {
		// The size is not known in advance, so callers must read until -1 rather than size buffers
		// from this method.
		throw new IOException("available not suported");
	}

	@Override
	public void close() throws IOException{
		try{
			doc.endDownloadTransfer();
			oppened=new Boolean(false);
		}catch (DocumentBeanException e){
			throw new IOException(e);
		}
	}

	@Override
	public void open() throws IOException{
		try{
			doc.openDownloadTransfer();
			oppened=new Boolean(true);
		}catch (DocumentBeanException e){
			throw new IOException (e);
		}
	}
	

    public int read(byte b[]) throws IOException{
    	if (!oppened) open();
    	if (b == null) {
    	    throw new NullPointerException();
    	} else if (b.length == 0) {
    	    return 0;
    	}
		try{
		    byte[] buf=doc.nextDownloadPackage(b.length);
		    if (buf==null){
		    	return -1;
		    }else{
		    	// The package length, not b.length, is returned, so a shorter package gives a
		    	// partial read.
		    	System.arraycopy(buf, 0, b, 0, buf.length);
		    	return buf.length;
		    }
		}catch (DocumentBeanException e){
	    	throw new IOException(e);
	    }
		
    }
    
	public int read(byte b[], int off, int len) throws IOException{
    	if (!oppened) open();
    	if (b == null) {
    	    throw new NullPointerException();
    	} else if (off < 0 || len < 0 || len > b.length - off) {
    	    throw new IndexOutOfBoundsException();
    	} else if (len == 0) {
    	    return 0;
    	}
		try{
		    byte[] buf=doc.nextDownloadPackage(len);
		    if (buf==null){
		    	return -1;
		    }else{
		    	System.arraycopy(buf, 0, b, off, buf.length);
		    	return buf.length;
		    }
		}catch (DocumentBeanException e){
	    	throw new IOException(e);
	    }
		
    }
	
   public int read() throws IOException {
    	if (!oppened) open();
	    try{
	    	byte [] buf=doc.nextDownloadPackage(1);
	    	if (buf==null){
	    		return -1;
	    	}else{
	    		// Masking turns the signed byte into 0 to 255, so byte -1 becomes 255, which keeps
	    		// -1 free to mean end of stream.
	    		return buf[0] & 0xff;
	    	}
	    }catch (DocumentBeanException e){
	    	throw new IOException(e);
	    }
    }

}
