package de.dorrora.sesam.buffer.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.cis.Session;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionState.State;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferClusterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.vsphere.host.VSphereHostAgentBufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere5.VSphere5BufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere6.VSphere6BufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere7.VSphere7BufferCapabilities;

/** Job 1: connect, keep-alive, reconnect, disconnect; the server's version and API type select the services. */
class VSphereBufferConnectionTest {

	@TempDir
	Path datastores;

	@Test
	void keepAliveNoticesTheDroppedSessionAndReconnectLogsInAgain() throws Exception {
		try (BufferStandIn standIn = new BufferStandIn(datastores, "6.7.0", "VirtualCenter")) {
			// A keep-alive of 1 second lets the timer notice the restart within a few polls.
			IBufferConnection connection = standIn.connect(1L);
			assertEquals(State.CONNECTED, connection.getState().getState());
			assertTrue(connection.isAlive());
			assertInstanceOf(VSphere6BufferCapabilities.class, connection.getCapabilities());
			assertNotNull(connection.getAdapter(Session.class), "vAPI session on vCenter 6");

			// the vCenter restarts: its sessions are gone; the keep-alive timer finds out
			standIn.vcenter.stop();
			standIn.vcenter.start(standIn.port);
			// Polls every 100 ms for up to 20 seconds. If the state never leaves CONNECTED, the
			// loop ends at the deadline and the assertion below fails instead of the test hanging.
			long deadline = System.currentTimeMillis() + 20_000;
			while (connection.getState().getState() == State.CONNECTED && System.currentTimeMillis() < deadline) {
				Thread.sleep(100);
			}
			assertEquals(State.CONNECTION_LOST, connection.getState().getState());
			// While the connection is lost, getAdapter returns null for services.
			assertNull(connection.getAdapter(IBufferDataCenterService.class), "no services while the connection is lost");

			// Reconnect reuses the same connection object, so its state and adapters must come
			// back without a new connect.
			standIn.manager.reconnect(connection);
			assertEquals(State.CONNECTED, connection.getState().getState());
			assertTrue(connection.isAlive());
			assertEquals(List.of("DC1"), connection.getAdapter(IBufferDataCenterService.class).listDataCenterNames(null));

			standIn.manager.disconnect(connection);
			assertEquals(State.DISCONNECTED, connection.getState().getState());
			assertFalse(connection.isAlive());
			assertNull(connection.getAdapter(IBufferDataCenterService.class));
		}
	}

	@Test
	void versionAndApiTypeSelectTheCapabilities() throws Exception {
		// 5.5.0 vCenter gives no vAPI but does give the vCenter-only services; 7.0.3 gives both; a
		// HostAgent offers neither vAPI nor the cluster, vApp and custom attribute services.
		check("5.5.0", "VirtualCenter", VSphere5BufferCapabilities.class, false, true);
		check("7.0.3", "VirtualCenter", VSphere7BufferCapabilities.class, true, true);
		check("6.7.0", "HostAgent", VSphereHostAgentBufferCapabilities.class, false, false);
	}

	private void check(String version, String apiType, Class<?> capabilities, boolean vapi, boolean vcenter) throws Exception {
		try (BufferStandIn standIn = new BufferStandIn(datastores.resolve(version + apiType), version, apiType)) {
			// A keep-alive of 1200 seconds keeps the timer from firing during this short check.
			IBufferConnection connection = standIn.connect(1200L);
			String what = version + " " + apiType;
			assertInstanceOf(capabilities, connection.getCapabilities(), what);
			assertEquals(vapi, connection.getAdapter(Session.class) != null, what);
			assertEquals(vapi, connection.getAdapter(IBufferTaggingService.class) != null, what);
			assertEquals(vcenter, connection.getAdapter(IBufferClusterService.class) != null, what);
			assertEquals(vcenter, connection.getAdapter(IBufferVirtualAppService.class) != null, what);
			assertEquals(vcenter, connection.getAdapter(IBufferCustomAttributesService.class) != null, what);
			// The virtual machine service must exist and list seeded VMs for every version and API
			// type.
			assertFalse(connection.getAdapter(IBufferVirtualMachineService.class).listVirtualMachineNames(null).isEmpty(), what);
			// Disconnecting before the try-with-resources close ends the session while the server
			// still answers.
			standIn.manager.disconnect(connection);
		}
	}
}
