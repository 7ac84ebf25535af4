/*
 * Wraps a vSphere virtual app as a buffer object and exposes its name, state, owner and parent
 * references, datacenter name, and the ids of its datastores, networks and virtual machines. Every
 * getter first gets the wrapped VirtualApp through getAdapter, so a failed adaptation gives null
 * rather than an exception. Each reference to another managed object becomes a buffer id built
 * from the reference's type and value. The three id sets are filled lazily on first use and kept
 * once non-empty, so later calls reuse them without asking the VirtualApp again. getAdapter can
 * also produce a summary view of the same app.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Network;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.model.core.types.ExecutionStateType;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5VirtualAppObject extends DefaultBufferObject implements IBufferVirtualAppObject {

    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;

    /**
     * Cached datastore ids. The field stays null until a lookup finds at least one non-blank
     * reference value, so getDatastores returns null rather than an empty set when there are none.
     */
    private Set<String> dataStores = null;
    /**
     * Cached network ids, filled by getNetworks under the same rule as the datastore cache.
     */
    private Set<String> networks = null;
    /**
     * Cached virtual machine ids, filled by getVirtualMachines under the same rule.
     */
    private Set<String> virtualMachines = null;

    /**
     * The VirtualApp goes to the base class as the wrapped object, and
     * getAdapter(VirtualApp.class) later hands it back through getObject.
     */
    public VSphere5VirtualAppObject(String id, VirtualApp virtualApp) {
        super(id, virtualApp);
    }

    @Override
    public String getName() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        return vapp != null ? vapp.getName() : null;
    }

    @Override
    public IBufferObjectId getOwner() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        ManagedObjectReference mor = null;
        // Reading the owner can throw RemoteException. It is swallowed, so the method returns null
        // when the owner cannot be read.
        try {
            mor = vapp != null && vapp.getOwner() != null ? vapp.getOwner().getMOR() : null;
        } catch (RemoteException e) {
            // ignore
        }
        // A buffer id is built from the reference's type and value, for example type ResourcePool
        // with value resgroup-12. A missing reference gives null.
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public IBufferObjectId getParent() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        ManagedObjectReference mor = vapp != null && vapp.getParent() != null ? vapp.getParent().getMOR() : null;
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public IBufferObjectId getParentFolder() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        ManagedObjectReference mor = vapp != null && vapp.getParentFolder() != null ? vapp.getParentFolder().getMOR()
                : null;
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public IBufferObjectId getParentVirtualApp() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        ManagedObjectReference mor = vapp != null && vapp.getParentVApp() != null ? vapp.getParentVApp().getMOR()
                : null;
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public ExecutionStateType getState() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        // The name of the vApp state constant is passed to ExecutionStateType.fromString. A
        // missing summary or state gives null.
        return vapp != null && vapp.getSummary() != null && vapp.getSummary().getVAppState() != null
                ? ExecutionStateType.fromString(vapp.getSummary().getVAppState().name())
                : null;
    }
    /**
     * Gets the data center.
     *
     * @return the data center
     */
    @Override
    public String getDatacenter() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        Datacenter dc = null;
        if (vapp != null) {
            // Walks up the parent chain from the direct parent until the first Datacenter. If the
            // chain ends without one, the result is null. The found datacenter is not cached here,
            // so each call walks the chain again.
            ManagedEntity parent = vapp.getParent();
            while (parent != null) {
                if (parent instanceof Datacenter) {
                    dc = (Datacenter) parent;
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
        return dc != null ? dc.getName() : null;
    }


    /**
     * Gets the data stores.
     *
     * @return the data stores
     */
    @Override
    public Set<String> getDatastores() {
        // Only an unset or empty cache starts a lookup. A non-empty set, once stored, is returned
        // unchanged on later calls.
        if (CollectionUtils.isEmpty(dataStores)) {
            VirtualApp virtualApp = getAdapter(VirtualApp.class);
            if (virtualApp != null) {
                Datastore[] dataStore = virtualApp.getDatastore();
                if (ArrayUtils.isNotEmpty(dataStore)) {
                    // Datastores without a reference, or with a blank reference value, are
                    // dropped, and the set merges duplicates. For example, values ds-1, ds-1 and a
                    // blank one give {ds-1}.
                    Set<String> candidates = Arrays.asList(dataStore).stream()
                            .filter(ds -> ds.getMOR() != null && StringUtils.isNotBlank(ds.getMOR().getVal()))
                            .map(ds -> ds.getMOR().getVal()).collect(Collectors.toSet());
                    // The cache is set only when something survived the filter, so an app with no
                    // usable datastores is queried again on the next call.
                    if (CollectionUtils.isNotEmpty(candidates)) {
                        dataStores = candidates;
                    }
                }
            }
        }
        return dataStores;
    }

    /**
     * Gets the networks.
     *
     * @return the networks
     */
    @Override
    public Set<String> getNetworks() {
        if (CollectionUtils.isEmpty(networks)) {
            final VirtualApp virtualApp = getAdapter(VirtualApp.class);
            if (virtualApp != null) {
                Network[] network = virtualApp.getNetwork();
                if (ArrayUtils.isNotEmpty(network)) {
                    // Same filtering as for datastores: null references and blank values are
                    // dropped and duplicates merge.
                    Set<String> candidates = Arrays.asList(network).stream()
                            .filter(n -> n.getMOR() != null && StringUtils.isNotBlank(n.getMOR().getVal()))
                            .map(n -> n.getMOR().getVal()).collect(Collectors.toSet());
                    if (CollectionUtils.isNotEmpty(candidates)) {
                        networks = candidates;
                    }
                }
            }
        }
        return networks;
    }

    /**
     * Gets the virtual machines.
     *
     * @return the virtual machines
     */
    @Override
    public Set<String> getVirtualMachines() {
        if (CollectionUtils.isEmpty(virtualMachines)) {
            final VirtualApp virtualApp = getAdapter(VirtualApp.class);
            VirtualMachine[] vms = null;
            if (virtualApp != null) {
                try {
                    // getVMs can throw RemoteException. It is ignored and vms stays null, so the
                    // method returns the current cache value, which is null if nothing was found
                    // before.
                    vms = virtualApp.getVMs();
                } catch (RemoteException e) {
                    //ignore
                }
            }
            if (virtualApp != null) {
                if (ArrayUtils.isNotEmpty(vms)) {
                    Set<String> candidates = Arrays.asList(vms).stream()
                            .filter(vm -> vm.getMOR() != null && StringUtils.isNotBlank(vm.getMOR().getVal()))
                            .map(vm -> vm.getMOR().getVal()).collect(Collectors.toSet());
                    if (CollectionUtils.isNotEmpty(candidates)) {
                        virtualMachines = candidates;
                    }
                }
            }
        }
        return virtualMachines;
    }


    @Override
    public <T> T getAdapter(Class<T> clazz) {
        // Callers must pass a non-null class. The assert checks this only when assertions are
        // enabled.
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualApp.class.equals(clazz)) {
                o = getObject();
            } else if (IBufferVirtualAppSummaryObject.class.equals(clazz)) {
                VirtualApp vapp = getAdapter(VirtualApp.class);
                // A new summary object with this object's id and VirtualApp is built on every such
                // request. Nothing is cached.
                o = vapp != null ? new VSphere5VirtualAppSummaryObject(getId(), vapp) : null;
            }
        } catch (RuntimeException e) {
            // ignore
        }
        // Any RuntimeException above is swallowed. An unmatched class or a null result falls
        // through to the base class lookup, and the cast to T is unchecked.
        return o != null ? (T) o : super.getAdapter(clazz);
    }
}
