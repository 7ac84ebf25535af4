/*
 * Provides the shared plumbing for vSphere buffer services that work through the legacy vim25 API,
 * which is reached through the connection's ServiceInstance and InventoryNavigator adapters. The
 * getMorefsFromFilter overloads turn the id sets of a service filter into managed object
 * references. searchForRemoteObjectsWithProperties then passes those references to a
 * PropertyCollector query, which walks the inventory from each of them, or from the root folder
 * when there are none, using one full-traversal selection set per instance. Other helpers read the
 * properties of a single object, climb the parent chain to find the enclosing datacenter, resource
 * pool or vApp, build a HostSystem with prefetched properties, resolve tags through the tagging
 * service, and split template-free VM names into chunks. Initialization fails unless the
 * connection offers a ServiceInstance.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.ObjectSpec;
import com.vmware.vim25.deprecated.PropertyFilterSpec;
import com.vmware.vim25.deprecated.PropertySpec;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.SelectionSpec;
import com.vmware.vim25.deprecated.TaskInfo;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.PropertyCollector;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;
import com.vmware.vim25.deprecated.mo.util.PropertyCollectorUtil;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataCenterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferFolderServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.buffer.core.service.AbstractBufferService;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class VSphereAbstractService extends AbstractBufferService {

    /**
     * Built once per service instance and reused as the select set of every ObjectSpec created by
     * searchForRemoteObjectsWithProperties, so each query follows the same traversal paths.
     */
    private final SelectionSpec[] selectionSpecs = PropertyCollectorUtil.buildFullTraversalV4();

    public VSphereAbstractService(final IBufferConnection connection) throws BufferException {
        super(connection);
        assert selectionSpecs != null;
    }

    @Override
    protected void onInitialize(final IBufferConnection connection) throws BufferException {
        assert connection != null;
        // The server name is used only in the error message below, and becomes "unknown" when the
        // connectable is missing or its name is blank.
        final String serverName = connection.getConnectable() != null && StringUtils.isNotBlank(connection.getConnectable().getServerName()) ?
                connection.getConnectable().getServerName() : "unknown";
        final ServiceInstance si = connection.getAdapter(ServiceInstance.class);
        // Checked before super.onInitialize runs, so a connection without a legacy ServiceInstance
        // never reaches the superclass initialization.
        if (si == null) {
            throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere legacy service instance not available.");
        }
        assert si != null;
        super.onInitialize(connection);
    }

    @Override
    public <T> T getAdapter(final Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        // Only ServiceInstance and InventoryNavigator are asked of the connection; any other
        // class, or a null answer from the connection, is left to the superclass lookup.
        if (ServiceInstance.class.equals(clazz) || InventoryNavigator.class.equals(clazz)) {
            o = getConnection().getAdapter(clazz);
        }
        return o != null ? (T) o : super.getAdapter(clazz);
    }

    /**
     * Returns null without contacting the server when typeinfo is null or empty. Otherwise each
     * row of typeinfo goes to PropertyCollectorUtil.buildPropertySpecArray, and the given
     * references, or the root folder when there are none, become the starting points of a single
     * traversal query.
     */
    protected final ObjectContent[] searchForRemoteObjectsWithProperties(final IBufferConnection connection, final ManagedObjectReference[] morefs,
            final String[][] typeinfo)
            throws InvalidProperty, RuntimeFault, RemoteException {
        assert connection != null;
        if (typeinfo != null && typeinfo.length != 0) {
            final ServiceInstance si = connection.getAdapter(ServiceInstance.class);
            assert si != null;
            final PropertyCollector pc = si.getPropertyCollector();
            assert pc != null;
            final PropertySpec[] propertySpecs = PropertyCollectorUtil.buildPropertySpecArray(typeinfo);
            assert propertySpecs != null;
            // Create ObjectSpecs, starting at the given objects or at the root folder
            final List<ObjectSpec> objectSpecs = new ArrayList<>();
            // Each given start object gets skip=true, so the start object itself is left out of
            // the results and only objects reached by the traversal are reported. The root-folder
            // branch below uses skip=false, so the root folder can match too if its type appears
            // in the property specs.
            if (morefs != null && morefs.length != 0) {
                Stream.of(morefs).forEach(moref -> {
                    final ObjectSpec spec = new ObjectSpec();
                    spec.setObj(moref);
                    spec.setSkip(Boolean.TRUE);
                    spec.setSelectSet(selectionSpecs);
                    objectSpecs.add(spec);
                });
            } else {
                assert si.getRootFolder() != null;
                assert si.getRootFolder().getMOR() != null;
                final ObjectSpec objectSpec = new ObjectSpec();
                objectSpec.setObj(si.getRootFolder().getMOR());
                objectSpec.setSkip(Boolean.FALSE);
                objectSpec.setSelectSet(selectionSpecs);
                objectSpecs.add(objectSpec);
            }
            final PropertyFilterSpec filterSpec = new PropertyFilterSpec();
            filterSpec.setObjectSet(objectSpecs.toArray(new ObjectSpec[objectSpecs.size()]));
            filterSpec.setPropSet(propertySpecs);
            // All start objects share one PropertyFilterSpec, so the server answers with one
            // combined ObjectContent array for every requested type.
            return pc.retrieveProperties(new PropertyFilterSpec[] { filterSpec });
        }
        return null;
    }

    /**
     * Reads properties of exactly one object with no traversal, and returns the first
     * ObjectContent, or null when the collector returns nothing. The property type is taken from
     * the reference itself, so a wrong reference type selects the wrong property set.
     */
    protected final ObjectContent getRemoteObjectProperties(final IBufferConnection connection, final ManagedObjectReference moref, final String[] properties)
            throws InvalidProperty, RuntimeFault, RemoteException {
        assert connection != null;
        assert moref != null;
        ObjectContent objectProperties = null;
        final ServiceInstance si = connection.getAdapter(ServiceInstance.class);
        assert si != null;
        final PropertyCollector pc = si.getPropertyCollector();
        assert pc != null;
        final ObjectSpec objectSpec = new ObjectSpec();
        objectSpec.setObj(moref);
        objectSpec.setSkip(Boolean.FALSE);
        final PropertySpec propertySpec = new PropertySpec();
        propertySpec.setType(moref.getType());
        // A null or empty properties array switches the spec to all=true, which fetches every
        // property of the object's type. Any non-empty array restricts the result to those paths.
        propertySpec.setAll(properties == null || properties.length == 0);
        propertySpec.setPathSet(properties);
        final PropertyFilterSpec filterSpec = new PropertyFilterSpec();
        filterSpec.setObjectSet(new ObjectSpec[] { objectSpec });
        filterSpec.setPropSet(new PropertySpec[] { propertySpec });
        final ObjectContent[] objects = pc.retrieveProperties(new PropertyFilterSpec[] { filterSpec });
        if (objects != null && objects.length > 0 && objects[0] != null) {
            objectProperties = objects[0];
        }
        return objectProperties;
    }

    /**
     * A null or empty input is returned as is, so the result can be null. Otherwise a new set is
     * built without null and blank entries, e.g. {"vm-1", " ", null} becomes {"vm-1"}.
     */
    protected final Set<String> filterNullValues(final Set<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return ids;
        }
        return ids.stream().filter(StringUtils::isNotBlank).collect(Collectors.toSet());
    }

    /**
     * Returns null instead of an empty list when ids is empty. Every caller checks that the set is
     * not empty before calling, because addAll with a null argument would throw a
     * NullPointerException.
     */
    protected final List<ManagedObjectReference> toMorefs(final String motype, final Set<String> ids) {
        assert StringUtils.isNotBlank(motype);
        assert ids != null;
        final List<ManagedObjectReference> morefs = ids.stream().map(id -> MorUtil.createMOR(motype, id)).collect(Collectors.toList());
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Each overload adds references for every non-blank id set of its filter in a fixed order, one
     * vSphere type per set, and returns null when the filter is null or yields nothing, so the
     * search starts from the root folder. Example: clusters {"c1"} and datacenters {"d1"} give
     * [ClusterComputeResource:c1, Datacenter:d1].
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferClusterServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getClusters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ClusterComputeResource", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Datacenter filters contribute datacenter ids first and folder ids after them. Nothing else
     * of the filter is read here.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferDataCenterServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Datastore ids are followed by folder and datacenter ids, so a datastore search can start
     * from containers as well as from the datastores themselves.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferDataStoreServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getDatastores());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datastore", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Both the folder ids and the parent-folder ids become Folder references. The same id in both
     * sets yields two equal references in the list, because the list keeps duplicates.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferFolderServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getParentFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Host filters add hosts, folders, datacenters and clusters in that order. The cluster ids are
     * mapped to ClusterComputeResource.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferHostSystemServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getHosts());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("HostSystem", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getClusters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ClusterComputeResource", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Network ids are followed by folder and datacenter ids.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferNetworkServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getNetworks());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Network", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Hosts come first here, then resource pools, datacenters and clusters. Folders are not read
     * for resource pool filters.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferResourcePoolServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getHosts());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("HostSystem", ids));
            }
            ids = filterNullValues(filter.getResourcePools());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ResourcePool", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getClusters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ClusterComputeResource", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Virtual app ids are followed by datacenter, cluster and folder ids.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferVirtualAppServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getVirtualApps());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("VirtualApp", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getClusters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ClusterComputeResource", ids));
            }
            ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * Only container ids are read for virtual machines (folders, datacenters and clusters). No VM
     * id set of the filter is turned into a start object here.
     */
    protected final List<ManagedObjectReference> getMorefsFromFilter(final IBufferVirtualMachineServiceFilter filter) {
        final List<ManagedObjectReference> morefs = new ArrayList<>();
        if (filter != null) {
            Set<String> ids = filterNullValues(filter.getFolders());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Folder", ids));
            }
            ids = filterNullValues(filter.getDataCenters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("Datacenter", ids));
            }
            ids = filterNullValues(filter.getClusters());
            if (CollectionUtils.isNotEmpty(ids)) {
                morefs.addAll(toMorefs("ClusterComputeResource", ids));
            }
        }
        return CollectionUtils.isNotEmpty(morefs) ? morefs : null;
    }

    /**
     * The array must not be null or empty. Objects without properties are dropped, templates are
     * dropped, each remaining object gives its "name" value, and blank names are removed.
     * Collecting the parallel stream into a list keeps the array's order.
     */
    protected final List<List<String>> getNamesFromObjectContentList(final ObjectContent[] objList) {
        assert objList != null;
        assert objList.length > 0;
        List<List<String>> resultList = new ArrayList<>();
        List<String> rawList = Stream.of(objList).parallel()
                .filter(s -> s.getPropSet() != null && s.getPropSet().length > 0)
                .filter(s -> {
                    // An object without a Boolean "config.template" property counts as a
                    // non-template and is kept. If the property occurs more than once, the last
                    // occurrence decides.
                    boolean matched = true;
                    for (DynamicProperty property : s.getPropSet()) {
                        if (StringUtils.equals(property.getName(), "config.template") && property.getVal() instanceof Boolean) {
                            matched = !(Boolean)property.getVal();
                        }
                    }
                    return matched;
                })
                .map(s -> {
                    // A missing or non-String "name" leaves the empty string, which the blank
                    // filter after this map removes.
                    String name = "";
                    for (DynamicProperty property : s.getPropSet()) {
                        if (StringUtils.equals(property.getName(), "name") && property.getVal() instanceof String) {
                            name = (String)property.getVal();
                        }
                    }
                    return name;
                }).filter(StringUtils::isNotBlank)
                .collect(Collectors.toList());

        // Split the names into chunks of at most 1000 entries
        for (int idx = 0; idx < rawList.size(); ) {
            // Each chunk holds at most 1000 names. For example, 2500 names give chunks of 1000,
            // 1000 and 500. The chunks are subList views backed by rawList.
            int length = idx + 1000 < rawList.size() ? 1000 : rawList.size() - idx;
            resultList.add(rawList.subList(idx, idx + length));
            idx += length;
        }
        return resultList;
    }

    /**
     * The walk starts at the entity's parent, so an entity that is itself a Datacenter is not
     * returned. The nearest Datacenter ancestor wins, and null is returned when the chain ends
     * without one or the entity is null.
     */
    protected final Datacenter getDataCenterOfManagedEntity(final ServiceInstance si, final ManagedEntity entity) throws RemoteException {
        assert si != null;
        Datacenter dc = null;
        if (entity != null) {
            ManagedEntity parent = entity.getParent();
            while (parent != null) {
                if (parent instanceof Datacenter) {
                    dc = (Datacenter) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        return dc;
    }

    /**
     * ComputeResource and VirtualMachine start at their resource pool property, which can itself
     * be the result. Every other entity starts at its parent. VirtualApp is excluded because in
     * this library it is a kind of ResourcePool.
     */
    protected final ResourcePool getResourcePoolOfManagedEntity(final ServiceInstance si, final ManagedEntity entity, final boolean skipInternal) throws RemoteException {
        assert si != null;
        ResourcePool rp = null;
        if (entity != null) {
            ManagedEntity parent = null;
            if ((entity instanceof ComputeResource) || (entity instanceof VirtualMachine)) {
                parent = (entity instanceof ComputeResource) ? ((ComputeResource) entity).getResourcePool() : ((VirtualMachine) entity).getResourcePool();
            } else {
                parent = entity.getParent();
            }
            while (parent != null) {
                if (parent instanceof ResourcePool && !(parent instanceof VirtualApp)) {
                    ResourcePool candidate = (ResourcePool) parent;
                    // A candidate needs a reference. With skipInternal set, a pool named
                    // "Resources" is passed over and the walk continues up through its parents.
                    if (candidate.getMOR() != null && (!skipInternal || !StringUtils.equalsAny(candidate.getName(), "Resources"))) {
                        rp = candidate;
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        return rp;
    }

    /**
     * VirtualApp and VirtualMachine start at their parent vApp, and other entities start at their
     * parent. The entity itself is never returned, so for a nested vApp the result is the nearest
     * enclosing vApp.
     */
    protected final VirtualApp getVirtualAppOfManagedEntity(final ServiceInstance si, final ManagedEntity entity) throws RemoteException {
        assert si != null;
        VirtualApp vapp = null;
        if (entity != null) {
            ManagedEntity parent = null;
            if ((entity instanceof VirtualApp) || (entity instanceof VirtualMachine)) {
                parent = (entity instanceof VirtualApp) ? ((VirtualApp) entity).getParentVApp() : ((VirtualMachine) entity).getParentVApp();
            } else {
                parent = entity.getParent();
            }
            while (parent != null) {
                if (parent instanceof VirtualApp && parent.getMOR() != null) {
                    vapp = (VirtualApp) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        return vapp;
    }

    /**
     * The host comes from the VM's runtime.host reference. The result is null when the VM or its
     * runtime is null.
     */
    protected final HostSystem getHostSystemOfVirtualMachine(final ServiceInstance si, final VirtualMachine vm) throws RemoteException {
        assert si != null;
        HostSystem host = null;
        if (vm != null && vm.getRuntime() != null) {
            host = getHostSystemOfMoref(si, vm.getRuntime().getHost());
        }
        return host;
    }

    /**
     * All seven listed properties are fetched in one collector call before the HostSystem wrapper
     * is created. The wrapper then receives them through setPrefetchedProperties. The cast assumes
     * the reference is of type HostSystem.
     */
    protected final HostSystem getHostSystemOfMoref(final ServiceInstance si, final ManagedObjectReference moref) throws RemoteException {
        assert si != null;
        HostSystem host = null;
        if (moref != null) {
            final ObjectContent properties = getRemoteObjectProperties(getConnection(), moref, new String[] { "name", "runtime", "summary", "parent", "datastore", "config", "vm" });
            // If createExactManagedEntity returns null, the properties fetched above are discarded
            // and null is returned.
            host = (HostSystem) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
            if (host != null) {
                if (properties != null) {
                    if (properties.getPropSet() != null && properties.getPropSet().length > 0) {
                        host.setPrefetchedProperties(properties.getPropSet());
                    }
                }
            }
        }
        return host;
    }

    /**
     * A reference with a blank type is treated as "VirtualMachine" when building the tagging
     * object id. Each attached tag id is resolved to a tag, and tags that are equal to one already
     * collected are skipped.
     */
    protected List<IBufferTagObject> getTagsOfMoref(ManagedObjectReference moref) {
        List<IBufferTagObject> tags = new ArrayList<>();
        if (moref != null && StringUtils.isNotBlank(moref.getVal())) {
            final IBufferObjectId objectId = DefaultBufferObjectId.builder()
                    .withType(StringUtils.isNotBlank(moref.getType()) ? moref.getType() : "VirtualMachine")
                    .withId(moref.getVal())
                    .build();
            assert objectId != null;
            final IBufferTaggingService service = getService(IBufferTaggingService.class);
            if (service != null) {
                try {
                    final List<String> tagIds = service.listAttachedTagsByObject(objectId);
                    if (tagIds != null && !tagIds.isEmpty()) {
                        for (final String tagId : tagIds) {
                            final IBufferTagObject tag = service.getTag(tagId);
                            if (tag != null && !tags.contains(tag)) {
                                tags.add(tag);
                            }
                        }
                    }
                } catch (BufferException ignore) {}
            }
        }
        // An empty result is returned as the shared immutable empty list, so callers must not add
        // to it.
        return CollectionUtils.isNotEmpty(tags) ? tags : Collections.emptyList();
    }

    /**
     * A blank type or name returns false without a server call. Otherwise the result is true when
     * the navigator finds any entity of that type with exactly that name.
     */
    protected final boolean getRemoteObjectExistByName(final IBufferConnection connection, final String type, final String name)
            throws InvalidProperty, RuntimeFault, RemoteException {
        assert connection != null;
        if (!StringUtils.isBlank(type) && !StringUtils.isBlank(name)) {
            final InventoryNavigator in = connection.getAdapter(InventoryNavigator.class);
            assert in != null;
            return in.searchManagedEntity(type, name) != null;
        }
        return false;
    }

    /**
     * Returns null when the task, its info, its error or the error's localized message is missing.
     * Otherwise the message is encoded as UTF-8 bytes and decoded again, and an
     * UnsupportedEncodingException leaves the result null.
     */
    protected final String getErrorFromTask(final Task task) throws InvalidProperty, RuntimeFault, RemoteException {
        String error = null;
        final TaskInfo ti = task != null ? task.getTaskInfo() : null;
        final LocalizedMethodFault e = ti != null ? ti.getError() : null;
        try {
            error = e != null && e.getLocalizedMessage() != null ? new String(e.getLocalizedMessage().getBytes("UTF-8"), "UTF-8") : null;
        } catch (UnsupportedEncodingException ignore) {}
        return error;
    }
}
