/*
 * Wraps a vSphere ResourcePool as a buffer object that reports its name, owner, parent, child
 * pools and virtual machines as ids. Every getter obtains the pool through getAdapter. That method
 * returns the wrapped object, or, for IBufferResourcePoolSummaryObject, a new
 * VSphere5ResourcePoolSummaryObject sharing this id and pool. RemoteExceptions from the vSphere
 * calls are swallowed and turn the affected result into null.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5ResourcePoolObject extends DefaultBufferObject implements IBufferResourcePoolObject {
    @JsonIgnore
    private static final long serialVersionUID = -5859973257719244771L;
    /**
     * MOR values of the pool's virtual machines; cached only once a non-empty set has been found.
     */
    private Set<String> virtualMachines;

    public VSphere5ResourcePoolObject(String id, ResourcePool resourcePool) {
        super(id, resourcePool);
    }

    @Override
    public String getName() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        return resourcePool != null ? resourcePool.getName() : null;
    }

    @Override
    public IBufferObjectId getOwner() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        ManagedObjectReference mor = null;
        try {
            // A RemoteException from getOwner leaves mor null, so the method returns null instead
            // of propagating the failure.
            mor = resourcePool != null && resourcePool.getOwner() != null ? resourcePool.getOwner().getMOR() : null;
        } catch (RemoteException e) {
            // Do nothing
        }
        // The id carries both the MOR type and its value, so callers can tell what kind of entity
        // the owner is, not just its id.
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public IBufferObjectId getParent() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        // Unlike getOwner, getParent declares no RemoteException, so no catch is needed here.
        ManagedObjectReference mor = resourcePool != null && resourcePool.getParent() != null
                ? resourcePool.getParent().getMOR()
                : null;
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public Set<String> getResourcePools() {
        // Not cached: each call queries the child pools again. It returns null, not an empty set,
        // when there are none or the call fails.
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        Set<String> resourcePools = null;
        try {
            ResourcePool[] pools = resourcePool != null ? resourcePool.getResourcePools() : null;
            if (ArrayUtils.isNotEmpty(pools)) {
                resourcePools = Arrays.asList(pools).stream()
                        .filter(p -> p.getMOR() != null && StringUtils.isNotBlank(p.getMOR().getVal()))
                        .map(p -> p.getMOR().getVal()).collect(Collectors.toSet());
            }
        } catch (RemoteException e) {
            // Do nothing
        }
        return resourcePools;
    }

    @Override
    public Set<String> getVirtualMachines() {
        // An empty cache triggers a new query, so a pool with no VMs asks the server on every
        // call.
        if (CollectionUtils.isEmpty(virtualMachines)) {
            ResourcePool resourcePool = getAdapter(ResourcePool.class);
            VirtualMachine[] vms = null;
            if (resourcePool != null) {
                try {
                    vms = resourcePool.getVMs();
                } catch (RemoteException e) {
                    // Do nothing
                }
            }
            if (resourcePool != null && ArrayUtils.isNotEmpty(vms)) {
                // VMs lacking a MOR or with a blank MOR value are dropped; the set removes
                // duplicates.
                Set<String> candidates = Arrays.asList(vms).stream()
                        .filter(vm -> vm.getMOR() != null && StringUtils.isNotBlank(vm.getMOR().getVal()))
                        .map(vm -> vm.getMOR().getVal()).collect(Collectors.toSet());
                if (CollectionUtils.isNotEmpty(candidates)) {
                    virtualMachines = candidates;
                }
            }
        }
        return virtualMachines;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (ResourcePool.class.equals(clazz)) {
                o = getObject();
            } else if (IBufferResourcePoolSummaryObject.class.equals(clazz)) {
                ResourcePool resourcePool = getAdapter(ResourcePool.class);
                // A fresh summary object is built on each call, so its own lazy caches start empty
                // every time.
                o = resourcePool != null ? new VSphere5ResourcePoolSummaryObject(getId(), resourcePool) : null;
            }
        } catch (RuntimeException e) {
            // Do nothing...
        }
        // Unrecognised classes, and branches that produced null or threw, fall back to
        // super.getAdapter; the cast is unchecked.
        return o != null ? (T) o : super.getAdapter(clazz);
    }

}
