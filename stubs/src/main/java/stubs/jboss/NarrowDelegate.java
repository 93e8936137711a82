/* Stand-in for an application server's RMI-IIOP PortableRemoteObject delegate: in one JVM, narrow is a checked cast. */
package stubs.jboss;

import java.rmi.Remote;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class NarrowDelegate implements PortableRemoteObjectDelegate {

	public Object narrow(Object object, Class type) {
		return type.cast(object);
	}

	public Remote toStub(Remote object) {
		return object;
	}

	/**
	 * This throws here, whereas a real delegate exports the object.
	 */
	public void exportObject(Remote object) {
		throw new UnsupportedOperationException("exportObject");
	}

	public void unexportObject(Remote object) {
		throw new UnsupportedOperationException("unexportObject");
	}

	public void connect(Remote target, Remote source) {
		throw new UnsupportedOperationException("connect");
	}
}
