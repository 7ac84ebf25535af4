/*
 * Presents a vSphere virtual app as a summary buffer object that can be filtered by datacenter,
 * cluster, folder, resource pool and parent virtual app, and that can describe itself as a LisInfo
 * entry. getAdapter is the hub. The getters ask it for the wrapped VirtualApp or a related managed
 * object, and it finds that object by walking the app's parent chain or owner, caching each hit in
 * a transient field. Only non-null hits are cached, so a failed lookup is repeated on the next
 * call. The LisInfo delegate is also reached through getAdapter and builds its entry from getName
 * and getDatacenter.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.VirtualApp;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferClusterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferResourcePoolFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferVirtualAppFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.types.ExecutionStateType;

import java.rmi.RemoteException;
import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

public class VSphere5VirtualAppSummaryObject extends DefaultBufferObject implements IBufferVirtualAppSummaryObject,
        IBufferDataCenterFilterable, IBufferClusterFilterable, IBufferFolderFilterable,
        IBufferResourcePoolFilterable, IBufferVirtualAppFilterable {

    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;
    /**
     * Lazily filled caches for getAdapter lookups. Being transient, they are left out of Java
     * serialization.
     */
    private transient Datacenter datacenter;
    private transient ClusterComputeResource cluster;
    private transient Folder folder;
    private transient ResourcePool resourcePool;
    /**
     * Cached id of the enclosing virtual app. getVirtualApp sets it only when the id is non-blank,
     * and it is not transient.
     */
    private String parentVirtualAppId = null;

    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {
        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            // Nothing is computed once an entry exists. If the object is not a virtual app summary
            // and no entry exists yet, the result is null.
            if (infoObj == null && object instanceof VSphere5VirtualAppSummaryObject) {
                final VSphere5VirtualAppSummaryObject virtualApp = (VSphere5VirtualAppSummaryObject) object;
                final String name = virtualApp.getName();
                final String datacenter = virtualApp.getDatacenter();
                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                    // Needs both a non-blank name and a non-blank datacenter. For datacenter DC1
                    // and name web, the text is the quoted path "/VMware vSphere:DC1/web" followed
                    // by the fixed trailing fields.
                    info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" dA - - - - 0 - ", datacenter, name);
                }
            }
            if (StringUtils.isNotBlank(info)) {
                // The entry gets an empty first argument and the caller's client name. A blank
                // info leaves the earlier entry, possibly null, in place.
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }
    };


    public VSphere5VirtualAppSummaryObject(String id, VirtualApp vapp) {
        super(id, vapp);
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
        try {
            // The owner lookup can throw RemoteException. It is ignored, so an unreadable owner
            // yields null.
            mor = vapp != null && vapp.getOwner() != null ? vapp.getOwner().getMOR() : null;
        } catch (RemoteException e) {
            // ignore
        }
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
    public String getDatacenterId() {
        // Uses the datacenter that getAdapter found and cached by walking the parents, and returns
        // its reference value rather than its name.
        Datacenter datacenter = getAdapter(Datacenter.class);
        return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
    }

    @Override
    public String getDatacenter() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        return datacenter != null ? datacenter.getName() : null;
    }

    @Override
    public String getCluster() {
        // Non-null only when the app's owner is a cluster. An owner of any other compute resource
        // type gives null, and the lookup is retried on the next call.
        ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
        return cluster != null && cluster.getMOR() != null ? cluster.getMOR().getVal() : null;
    }

    @Override
    public String getFolder() {
        Folder folder = getAdapter(Folder.class);
        return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
    }

    @Override
    public String getResourcePool() {
        ResourcePool resourcePool = getAdapter(ResourcePool.class);
        return resourcePool != null && resourcePool.getMOR() != null ? resourcePool.getMOR().getVal() : null;
    }

    @Override
    public String getVirtualApp() {
        // Cached after the first non-blank id. A null or blank id leaves the cache null, so the
        // lookup repeats on later calls.
        if (parentVirtualAppId == null) {
            IBufferObjectId id = getParentVirtualApp();
            if (id != null && StringUtils.isNotBlank(id.getId())) {
                parentVirtualAppId = id.getId();
            }
        }
        return parentVirtualAppId;
    }

    @Override
    public ExecutionStateType getState() {
        VirtualApp vapp = getAdapter(VirtualApp.class);
        return vapp != null && vapp.getSummary() != null && vapp.getSummary().getVAppState() != null
                ? ExecutionStateType.fromString(vapp.getSummary().getVAppState().name())
                : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualApp.class.equals(clazz)) {
                o = getObject();
            } else if (Datacenter.class.equals(clazz)) {
                // Walks up from the direct parent to the first Datacenter and caches it. Nothing
                // is cached if the chain holds none.
                if (datacenter == null) {
                    VirtualApp vapp = getAdapter(VirtualApp.class);
                    if (vapp != null) {
                        ManagedEntity parent = vapp.getParent();
                        while (parent != null) {
                            if (parent instanceof Datacenter) {
                                datacenter = (Datacenter) parent;
                                break;
                            } else {
                                parent = parent.getParent();
                            }
                        }
                    }
                }
                o = datacenter;
            } else if (ClusterComputeResource.class.equals(clazz)) {
                if (cluster == null) {
                    VirtualApp vapp = getAdapter(VirtualApp.class);
                    if (vapp != null) {
                        ComputeResource owner = null;
                        try {
                            // The owner lookup can throw RemoteException. It is ignored and owner
                            // stays null, which the instanceof test below then rejects.
                            owner = vapp.getOwner();
                        } catch (RemoteException e) {
                            //ignore
                        }
                        if (owner instanceof ClusterComputeResource) {
                            cluster = (ClusterComputeResource) owner;
                        }
                    }
                }
                o = cluster;
            } else if (Folder.class.equals(clazz)) {
                if (folder == null) {
                    VirtualApp vapp = getAdapter(VirtualApp.class);
                    if (vapp != null) {
                        Folder candidate = vapp.getParentFolder();
                        // The app's own parent folder is used only when it carries a managed
                        // object reference.
                        if (candidate != null && candidate.getMOR() != null) {
                            folder = candidate;
                        } else {
                            // Walk up the parents; a nested virtual app may carry the folder reference
                            ManagedEntity parent = vapp.getParent();
                            while (parent != null) {
                                if (parent instanceof Folder) {
                                    folder = (Folder) parent;
                                    break;
                                } else if (parent instanceof VirtualApp) {
                                    candidate = ((VirtualApp) parent).getParentFolder();
                                    if (candidate != null && candidate.getMOR() != null) {
                                        folder = candidate;
                                        break;
                                    }
                                }
                                parent = parent.getParent();
                            }
                        }
                    }
                }
                o = folder;
            } else if (ResourcePool.class.equals(clazz)) {
                if (resourcePool == null) {
                    VirtualApp vapp = getAdapter(VirtualApp.class);
                    if (vapp != null) {
                        ManagedEntity parent = vapp.getParent();
                        while (parent != null) {
                            // Takes the first ancestor that is a resource pool, is not a virtual
                            // app and is not named Resources. For example, outer vApp, then pool
                            // Prod, then pool Resources, gives Prod. Outer vApp, then Resources,
                            // then a cluster, gives null.
                            if (parent instanceof ResourcePool && !(parent instanceof VirtualApp)
                                    && !StringUtils.equalsAny(((ResourcePool) parent).getName(), "Resources")) {
                                resourcePool = (ResourcePool) parent;
                                break;
                            } else {
                                parent = parent.getParent();
                            }
                        }
                    }
                }
                o = resourcePool;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                // The same delegate instance is returned each time, so its kept LisInfo entry is
                // shared by all callers.
                o = delegate;
            } else if (IBufferVirtualAppObject.class.equals(clazz)) {
                VirtualApp vapp = getAdapter(VirtualApp.class);
                // Each request builds a new full VSphere5VirtualAppObject for the same id and app,
                // so its cached id sets start empty.
                o = vapp != null ? new VSphere5VirtualAppObject(getId(), vapp) : null;
            }
        } catch (RuntimeException e) {
           // ignore
        }
        // Any RuntimeException in the lookups is swallowed. Unmatched classes or null results go
        // to the base class lookup, and the cast to T is unchecked.
        return o != null ? (T) o : super.getAdapter(clazz);
    }
}
