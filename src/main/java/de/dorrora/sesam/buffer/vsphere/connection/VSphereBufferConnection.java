/*
 * Connection that holds the objects a connector provides through its setters: legacy vim25 objects
 * (service instance, inventory navigator, about info) and vAPI objects (protocol factory and
 * connection, stub factory and configuration, session). updateCapabilities chooses one of four
 * shared capability sets from the server's about info, at construction and whenever about info is
 * set. isAlive checks the base connection first, then the legacy side by an entity search and a
 * keep-alive property query, then the vAPI session. A failed check calls onConnectionLost, which
 * deletes the session, logs out and drops the cached keep-alive filter. getAdapter exposes the
 * stored objects by exact class.
 */
package de.dorrora.sesam.buffer.vsphere.connection;

import com.vmware.cis.Session;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.bindings.StubFactory;
import com.vmware.vapi.cis.authn.ProtocolFactory;
import com.vmware.vapi.protocol.ProtocolConnection;
import com.vmware.vapi.std.errors.Unauthenticated;
import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.ObjectSpec;
import com.vmware.vim25.deprecated.PropertyFilterSpec;
import com.vmware.vim25.deprecated.PropertySpec;
import com.vmware.vim25.deprecated.SelectionSpec;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.PropertyCollector;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.PropertyCollectorUtil;

import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.IBufferCapabilities;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionState;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.buffer.vsphere.host.VSphereHostAgentBufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere5.VSphere5BufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere6.VSphere6BufferCapabilities;
import de.dorrora.sesam.buffer.vsphere.vsphere7.VSphere7BufferCapabilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class VSphereBufferConnection extends DefaultBufferConnection {

    /**
     * The server-side objects are transient, so Java serialization does not keep them, while
     * vapiSupported is kept.
     */
    private transient ServiceInstance serviceInstance;
    private transient InventoryNavigator inventoryNavigator;
    private transient AboutInfo aboutInfo;
    private boolean vapiSupported;
    private static final IBufferCapabilities vsphere5Capabilities = new VSphere5BufferCapabilities();
    private static final IBufferCapabilities vsphere6Capabilities = new VSphere6BufferCapabilities();
    private static final IBufferCapabilities vsphere7Capabilities = new VSphere7BufferCapabilities();
    private static final IBufferCapabilities vsphereHostAgentCapabilities = new VSphereHostAgentBufferCapabilities();

    private transient ProtocolFactory protocolFactory;
    private transient ProtocolConnection protocolConnection;
    private transient StubFactory stubFactory;
    private transient StubConfiguration stubConfig;
    private transient Session session;

    /**
     * The traversal spec is built once when the class loads and is shared by all connections.
     */
    private static final SelectionSpec[] keepAliveSelectionSpec = PropertyCollectorUtil.buildKeepAliveTraversal();
    /**
     * One type and property pair: the name property of Folder objects.
     */
    private static final String[][] keepAliveTypeinfo = { {"Folder", "name"} };
    /**
     * Built lazily by getKeepAlivePropertyFilterSpec. It holds the root-folder reference of one
     * service instance, which is why it is reset when the instance changes or the connection is
     * lost.
     */
    private transient PropertyFilterSpec keepAliveFilterSpec;


    public VSphereBufferConnection(IBufferConnectable connectable, IBufferConnector connector) {
        super(connectable, connector);

        // Before any about info is set, this gives the vSphere 6 capability set.
        updateCapabilities();
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        assert serviceInstance != null;
        this.serviceInstance = serviceInstance;
        // The cached filter points at the old instance's root folder, so it must be rebuilt for
        // the new one.
        this.keepAliveFilterSpec = null;
    }

    public void setInventoryNavigator(InventoryNavigator inventoryNavigator) {
        assert inventoryNavigator != null;
        this.inventoryNavigator = inventoryNavigator;
    }

    public void setAboutInfo(AboutInfo aboutInfo) {
        assert aboutInfo != null;
        this.aboutInfo = aboutInfo;
        // The about info decides the capability set, so the set is recomputed each time about info
        // is assigned.
        updateCapabilities();
    }

    public void setProtocolFactory(ProtocolFactory protocolFactory) {
        assert protocolFactory != null;
        this.protocolFactory = protocolFactory;
    }

    public void setProtocolConnection(ProtocolConnection protocolConnection) {
        assert protocolConnection != null;
        this.protocolConnection = protocolConnection;
    }

    public void setStubFactory(StubFactory stubFactory) {
        assert stubFactory != null;
        this.stubFactory = stubFactory;
    }

    public void setStubConfig(StubConfiguration stubConfig) {
        assert stubConfig != null;
        this.stubConfig = stubConfig;
    }

    public void setSession(Session session) {
        assert session != null;
        this.session = session;
    }

    /**
     * Without about info, the vSphere 6 set is used and vapiSupported keeps its value. Worked
     * examples: version 7.0.3 gives major 7, vAPI on and the vSphere 7 set; 6.5 gives vAPI on and
     * stays on vSphere 6; 5.5 gives vAPI off and the vSphere 5 set; API type HostAgent gives vAPI
     * off and the host-agent set, whatever the version.
     */
    private void updateCapabilities() {
        IBufferCapabilities capabilities = vsphere6Capabilities;
        if (getAboutInfo() != null) {
            if (StringUtils.equals(getAboutInfo().getApiType(), "HostAgent")) {
                this.vapiSupported = false;
            } else if (StringUtils.isNotBlank(getAboutInfo().getVersion())) {
                // The limit of 2 splits only at the first dot, so only the text before it is
                // parsed as the major version.
                String[] parts = StringUtils.split(getAboutInfo().getVersion(), ".", 2);
                assert parts != null;
                assert parts.length > 0;

                try {
                    // Integer.decode also accepts 0x/# hex and leading-zero octal forms. Text that
                    // is not a number throws and leaves vapiSupported unchanged; on a fresh
                    // connection it is false, so the vSphere 5 set follows.
                    int major = Integer.decode(parts[0]);
                    this.vapiSupported = (major >= 6);
                    if (major >= 7) {
                        capabilities = vsphere7Capabilities;
                    }
                } catch (NumberFormatException e) {
                    // ignore
                }
            }

            // Runs after the version check, so any case that did not set vapiSupported to true,
            // including a blank or unparsable version on a fresh connection, ends with the vSphere
            // 5 set.
            if (!isVapiSupported()) {
                capabilities = vsphere5Capabilities;
            }

            // Checked last, so a host agent always gets its own set, even though the branch above
            // already chose vSphere 5.
            if (StringUtils.equals(getAboutInfo().getApiType(), "HostAgent")) {
                capabilities = vsphereHostAgentCapabilities;
            }
        }

        setCapabilities(capabilities);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;

        Object o = null;
        try {
            // Each branch returns the stored field, which is null while unset; a null result or a
            // class not listed here falls back to super.getAdapter.
            if (ServiceInstance.class.equals(clazz)) {
                 o = getServiceInstance();
            } else if (InventoryNavigator.class.equals(clazz)) {
                 o = getInventoryNavigator();
            } else if (AboutInfo.class.equals(clazz)) {
                 o = getAboutInfo();
            } else if (ProtocolFactory.class.equals(clazz)) {
                 o = getProtocolFactory();
            } else if (ProtocolConnection.class.equals(clazz)) {
                 o = getProtocolConnection();
            } else if (StubFactory.class.equals(clazz)) {
                 o = getStubFactory();
            } else if (StubConfiguration.class.equals(clazz)) {
                 o = getStubConfig();
            } else if (Session.class.equals(clazz)) {
                 o = getSession();
            }
        } catch (RuntimeException e) {
        }
        return o != null ? (T) o : super.getAdapter(clazz);
    }

    @Override
    public void onConnectionLost() {
        assert getState() != null;
        // Only a connection whose state is CONNECTED is torn down; a call in any other state does
        // nothing.
        if (!IBufferConnectionState.State.CONNECTED.equals(getState().getState())) {
            return;
        }

        super.onConnectionLost();

        // The vAPI session is deleted first, then the legacy server connection logs out. A
        // Throwable from either is ignored, so the remaining teardown steps still run.
        Session session = getAdapter(Session.class);
        if (session != null) {
            try {
                session.delete();
            } catch (Throwable e) { }
        }

        ServiceInstance si = getAdapter(ServiceInstance.class);
        if (si != null && si.getServerConnection() != null) {
            try {
                si.getServerConnection().logout();
            } catch (Throwable e) { }
        }

        // Clearing the cached filter makes the next liveness check build it again from whatever
        // service instance is current.
        this.keepAliveFilterSpec = null;
    }

    @Override
    public boolean isAlive() {
        // Each stage runs only if the one before it reported alive. A session whose get returns
        // null, or that throws Unauthenticated, triggers onConnectionLost.
        boolean alive = super.isAlive();

        if (alive) {
            alive = isLegacyConnectionAlive();
        }

        if (alive) {
            Session session = getAdapter(Session.class);
            if (session != null) {
                try {
                    alive = session.get() != null;
                    if (!alive) {
                        onConnectionLost();
                    }
                } catch (Unauthenticated e) {
                    onConnectionLost();
                }
            }
        }

        return alive;
    }

    public boolean isLegacyConnectionAlive() {
        // Stays false when the service instance, its server connection or the navigator is
        // missing. The entity search sets the result first, and when a property collector and
        // filter spec are available, the keep-alive query result replaces it. Any empty result or
        // exception calls onConnectionLost.
        boolean alive = false;

        ServiceInstance si = getAdapter(ServiceInstance.class);
        if (si != null && si.getServerConnection() != null && si.getServerConnection().getServiceInstance() != null) {
            InventoryNavigator in = getAdapter(InventoryNavigator.class);
            if (in != null) {
                try {
                    alive = ArrayUtils.isNotEmpty(in.searchManagedEntities(false));
                    if (!alive) {
                        onConnectionLost();
                    }

                    PropertyCollector pc = si.getPropertyCollector();
                    if (pc != null) {
                        PropertyFilterSpec filterSpec = getKeepAlivePropertyFilterSpec(si);
                        if (filterSpec != null) {
                            alive = ArrayUtils.isNotEmpty(pc.retrieveProperties(new PropertyFilterSpec[] { filterSpec }));
                            if (!alive) {
                                onConnectionLost();
                            }
                        }
                    }
                } catch (Exception e) {
                    onConnectionLost();
                }
            }
        }

        return alive;
    }

    private PropertyFilterSpec getKeepAlivePropertyFilterSpec(ServiceInstance si) {
        // Built once and cached until it is reset. It stays null when si is null or the property
        // spec array is empty, and in that case isLegacyConnectionAlive skips the keep-alive
        // query.
        if (this.keepAliveFilterSpec == null) {
            if (si != null) {
                PropertySpec[] propertySpecs = PropertyCollectorUtil.buildPropertySpecArray(keepAliveTypeinfo);
                if (ArrayUtils.isNotEmpty(propertySpecs)) {
                    List<ObjectSpec> objectSpecs = new ArrayList<>();

                    ObjectSpec objectSpec = new ObjectSpec();
                    objectSpec.setObj(si.getRootFolder().getMOR());
                    // Skip is false, so the root folder itself is inspected as well as the objects
                    // the traversal reaches from it.
                    objectSpec.setSkip(Boolean.FALSE);
                    // add the keep-alive traversal selection spec, starting at the root folder
                    objectSpec.setSelectSet(keepAliveSelectionSpec);
                    objectSpecs.add(objectSpec);

                    PropertyFilterSpec filterSpec = new PropertyFilterSpec();
                    filterSpec.setObjectSet(objectSpecs.toArray(new ObjectSpec[objectSpecs.size()]));
                    filterSpec.setPropSet(propertySpecs);

                    this.keepAliveFilterSpec = filterSpec;
                }
            }
        }
        return this.keepAliveFilterSpec;
    }

    public ServiceInstance getServiceInstance() {
        return this.serviceInstance;
    }

    public InventoryNavigator getInventoryNavigator() {
        return this.inventoryNavigator;
    }

    public AboutInfo getAboutInfo() {
        return this.aboutInfo;
    }

    public boolean isVapiSupported() {
        return this.vapiSupported;
    }

    public ProtocolFactory getProtocolFactory() {
        return this.protocolFactory;
    }

    public ProtocolConnection getProtocolConnection() {
        return this.protocolConnection;
    }

    public StubFactory getStubFactory() {
        return this.stubFactory;
    }

    public StubConfiguration getStubConfig() {
        return this.stubConfig;
    }

    public Session getSession() {
        return this.session;
    }

    public PropertyFilterSpec getKeepAliveFilterSpec() {
        return this.keepAliveFilterSpec;
    }
}
