/*
 * Wraps a vSphere ResourcePool for filtering and browsing. It answers which datacenter, cluster,
 * hosts, parent pool and vApp the pool sits under, and builds a LisInfo entry. Each of these is
 * found by climbing the pool's getParent chain to the nearest ancestor of the wanted type, inside
 * getAdapter or getResourcePool. Datacenter, cluster, parent pool and vApp are cached in transient
 * fields, while the compute resource is looked up again on every call. Getters return MOR values
 * as ids, except getName and getDatacenter, which return names. Failures while adapting are
 * swallowed, and the request falls through to super.getAdapter.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.VirtualApp;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferClusterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferHostSystemFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferResourcePoolFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferVirtualAppFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5ResourcePoolSummaryObject extends DefaultBufferObject implements IBufferResourcePoolSummaryObject,
        IBufferDataCenterFilterable, IBufferHostSystemFilterable,
        IBufferClusterFilterable, IBufferResourcePoolFilterable,
        IBufferVirtualAppFilterable {

    @JsonIgnore
    private static final long serialVersionUID = -6907430117141185825L;
    /**
     * Host MOR values of the enclosing compute resource; serialized, and cached only once
     * non-empty.
     */
    private Set<String> hostSystems;
    /**
     * These four ancestors are found lazily and are transient, so after deserialization they are
     * null and are looked up again on first use.
     */
    private transient Datacenter datacenter;
    private transient ClusterComputeResource cluster;
    private transient ResourcePool parentResourcePool;
    private transient VirtualApp virtualApp;

    /**
     * Builds the browser LisInfo line for the pool, marked "dR" and with no type suffix;
     * getAdapter hands it out for IBufferLisInfoFactoryDelegate.class.
     */
    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

        // The first LisInfo built is kept and returned on every later call, regardless of the
        // arguments.
        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            if (infoObj == null) {
                if (object != null && object instanceof VSphere5ResourcePoolSummaryObject) {
                    VSphere5ResourcePoolSummaryObject cluster = (VSphere5ResourcePoolSummaryObject) object;
                    String name = cluster.getName();
                    String datacenter = cluster.getDatacenter();
                    if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                        // Example: datacenter "DC1" and pool "Prod" give "/VMware
                        // vSphere:DC1/Prod" dR - - - - 0 - (path in quotes). A blank name or
                        // datacenter leaves info null.
                        info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" dR - - - - 0 - ", datacenter, name);
                    }
                }
            }
            if (StringUtils.isNotBlank(info)) {
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }

    };

    public VSphere5ResourcePoolSummaryObject(String id, ResourcePool datastore) {
        super(id, datastore);
    }

    @Override
    public String getName() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        return resourcePool != null ? resourcePool.getName() : null;
    }

    @Override
    public String getDatacenterId() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        // Returns the datacenter's MOR value, whereas getDatacenter returns its name.
        return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
    }

    @Override
    public String getDatacenter() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        return datacenter != null ? datacenter.getName() : null;
    }

    @Override
    public IBufferObjectId getOwner() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        ManagedObjectReference mor = null;
        try {
            // A RemoteException from getOwner leaves mor null, so null is returned.
            mor = resourcePool != null && resourcePool.getOwner() != null ? resourcePool.getOwner().getMOR() : null;
        } catch (RemoteException e) {
            // Do nothing
        }
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public IBufferObjectId getParent() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        // Uses the pool's direct parent with no type filtering, unlike getResourcePool, which
        // skips vApps and the pool named "Resources".
        ManagedObjectReference mor = resourcePool != null && resourcePool.getParent() != null
                ? resourcePool.getParent().getMOR()
                : null;
        return mor != null ? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
                : null;
    }

    @Override
    public Set<String> getHostSystems() {
        if (CollectionUtils.isEmpty(hostSystems)) {
            // The adapter yields the nearest ComputeResource ancestor. A ClusterComputeResource,
            // being a subclass, also matches, so the hosts of a cluster are reported.
            ComputeResource computeResource = getAdapter(ComputeResource.class);
            if (computeResource != null && ArrayUtils.isNotEmpty(computeResource.getHosts())) {
                // Hosts without a MOR or with a blank MOR value are dropped.
                Set<String> candidates = Arrays.asList(computeResource.getHosts()).stream()
                        .filter(n -> n.getMOR() != null && StringUtils.isNotBlank(n.getMOR().getVal()))
                        .map(n -> n.getMOR().getVal()).collect(Collectors.toSet());
                // An empty result is not cached, so the next call walks and queries again.
                if (CollectionUtils.isNotEmpty(candidates)) {
                    hostSystems = candidates;
                }
            }
        }
        return hostSystems;
    }

    @Override
    public String getCluster() {
        ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
        return cluster != null && cluster.getMOR() != null ? cluster.getMOR().getVal() : null;
    }

    @Override
    public String getResourcePool() {
        // When no qualifying ancestor exists, the field stays null and the walk repeats on every
        // call.
        if (parentResourcePool == null) {
            ResourcePool resourcePool = getAdapter(ResourcePool.class);
            if (resourcePool != null) {
                ManagedEntity parent = resourcePool.getParent();
                while (parent != null) {
                    // VirtualApp instances also pass the ResourcePool test, so they are excluded
                    // here; a vApp is never reported as the parent pool and is returned by
                    // getVirtualApp instead.
                    if (parent instanceof ResourcePool && !(parent instanceof VirtualApp)) {
                        ResourcePool candidate = (ResourcePool) parent;
                        // Skip the pool named "Resources" and keep walking up
                        if (!StringUtils.equalsAny(candidate.getName(), "Resources")) {
                            parentResourcePool = candidate;
                            break;
                        }
                    }
                    parent = parent.getParent();
                }
            }
        }
        return parentResourcePool != null && parentResourcePool.getMOR() != null ? parentResourcePool.getMOR().getVal()
                : null;
    }

    @Override
    public String getVirtualApp() {
        VirtualApp virtualApp = getAdapter(VirtualApp.class);
        return virtualApp != null && virtualApp.getMOR() != null ? virtualApp.getMOR().getVal() : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (ResourcePool.class.equals(clazz)) {
                o = getObject();
            } else if (Datacenter.class.equals(clazz)) {
                // Climbs from the pool's parent to the first Datacenter; if none is found, the
                // field stays null and the walk repeats next time.
                if (datacenter == null) {
                    ResourcePool resourcePool = getAdapter(ResourcePool.class);
                    if (resourcePool != null) {
                        ManagedEntity parent = resourcePool.getParent();
                        while (parent != null) {
                            if (parent instanceof Datacenter) {
                                datacenter = (Datacenter) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = datacenter;
            } else if (ClusterComputeResource.class.equals(clazz)) {
                // Finds the nearest cluster ancestor. A pool under a ComputeResource that is not a
                // ClusterComputeResource yields null here.
                if (cluster == null) {
                    ResourcePool resourcePool = getAdapter(ResourcePool.class);
                    if (resourcePool != null) {
                        ManagedEntity parent = resourcePool.getParent();
                        while (parent != null) {
                            if (parent instanceof ClusterComputeResource) {
                                cluster = (ClusterComputeResource) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = cluster;
            } else if (ComputeResource.class.equals(clazz)) {
                // Not cached: this walk runs on every request, including every getHostSystems call
                // that finds its cache empty.
                ResourcePool resourcePool = getAdapter(ResourcePool.class);
                if (resourcePool != null) {
                    ManagedEntity parent = resourcePool.getParent();
                    while (parent != null) {
                        if (parent instanceof ComputeResource) {
                            o = parent;
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
            } else if (VirtualApp.class.equals(clazz)) {
                if (virtualApp == null) {
                    ResourcePool resourcePool = getAdapter(ResourcePool.class);
                    if (resourcePool != null) {
                        // The walk starts at the parent, so the pool itself is never returned as
                        // its own vApp.
                        ManagedEntity parent = resourcePool.getParent();
                        while (parent != null) {
                            if (parent instanceof VirtualApp) {
                                virtualApp = (VirtualApp) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = virtualApp;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                o = delegate;
            } else if (IBufferResourcePoolObject.class.equals(clazz)) {
                ResourcePool resourcePool = getAdapter(ResourcePool.class);
                // A new VSphere5ResourcePoolObject is created per request, so its VM cache starts
                // empty each time.
                o = resourcePool != null ? new VSphere5ResourcePoolObject(getId(), resourcePool) : null;
            }
        } catch (RuntimeException e) {
            // Do nothing
        }
        // Null from any branch, a caught exception or an unrecognised class defers to
        // DefaultBufferObject.getAdapter; the cast is unchecked.
        return o != null ? (T) o : super.getAdapter(clazz);
    }
}
