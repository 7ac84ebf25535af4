/*
 * Test helper that starts a VCenterStandIn with fixed credentials on a free local port, registers
 * the vSphere connector with its own connection manager, and opens connections with short retry
 * settings. Construct it, then call connect; close stops the server, so use it in
 * try-with-resources and disconnect connections before closing.
 */
package de.dorrora.sesam.buffer.vsphere;

import java.io.IOException;
import java.nio.file.Path;

import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectable;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionManager;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable.BufferConnectableType;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.connection.VSphereBufferConnector;
import de.dorrora.sesam.stubs.vcenter.VCenterStandIn;

/**
 * Test helper: a vCenter stand-in of its own (built-in seed inventory) and a connection manager with the vSphere
 * connector, as the product's server sets them up.
 */
final class BufferStandIn implements AutoCloseable {

	static final String USER = "administrator@vsphere.local";
	static final String PASSWORD = "secret";

	final VCenterStandIn vcenter;
	final int port;
	final DefaultBufferConnectionManager manager = new DefaultBufferConnectionManager();

	BufferStandIn(Path datastores, String version, String apiType) throws IOException {
		vcenter = new VCenterStandIn(datastores, USER, PASSWORD, version, apiType, null);
		// start(0) lets the server pick any free port; the port it returns is kept so tests can
		// build the connectable address and restart the server on the same port.
		port = vcenter.start(0);
		// The manager can open a VSPHERE connectable only after a connector for that type has been
		// registered.
		manager.registerConnector(BufferConnectableType.VSPHERE, new VSphereBufferConnector());
	}

	/** connects with one quick retry and the given keep-alive period */
	IBufferConnection connect(long keepAliveSeconds) throws BufferException {
		DefaultBufferConnectionSettings settings = new DefaultBufferConnectionSettings();
		// A single retry with no sleep makes a failed connect show up at once. The keep-alive
		// period sets how fast a dropped session is noticed: the reconnect test passes 1 second,
		// the others pass 1200 so the timer stays out of the way.
		settings.setMaxRetryCount(1);
		settings.setRetrySleepTimeInSeconds(0L);
		settings.setKeepAliveSleepTimeInSeconds(keepAliveSeconds);
		return manager.connect(new DefaultBufferConnectable("127.0.0.1:" + port, null, USER, PASSWORD, BufferConnectableType.VSPHERE, settings));
	}

	@Override
	public void close() {
		vcenter.stop();
	}
}
