/*
 * Singleton plugin that, when started, registers a vSphere connector with the manager's connection
 * manager under the VSPHERE connectable type.
 */
package de.dorrora.sesam.buffer.vsphere;

import de.dorrora.sesam.buffer.core.interfaces.IBufferManager;
import de.dorrora.sesam.buffer.core.interfaces.IBufferPlugin;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.vsphere.connection.VSphereBufferConnector;

public class VSphereBufferPlugin implements IBufferPlugin {
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * way to reach the instance.
     */
    private static final IBufferPlugin instance = new VSphereBufferPlugin();

    private VSphereBufferPlugin() {
    }

    public static IBufferPlugin getInstance() {
        return VSphereBufferPlugin.instance;
    }

    @Override
    public void start(IBufferManager manager) {
        assert manager != null;

        // Each start call registers a newly created connector object.
        manager.getConnectionManager().registerConnector(IBufferConnectable.BufferConnectableType.VSPHERE, new VSphereBufferConnector());
    }
}
