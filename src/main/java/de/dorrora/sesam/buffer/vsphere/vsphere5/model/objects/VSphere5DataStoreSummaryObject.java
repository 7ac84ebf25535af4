/*
 * Wraps a vSphere datastore as a buffer summary object, reading name, capacity, free and
 * uncommitted space, accessibility and per-host mounts from the datastore on demand. Every getter
 * goes through getAdapter, which returns the wrapped datastore, walks its parent chain to find and
 * cache the enclosing datacenter or folder, or hands out the LisInfo delegate or a fresh datastore
 * object. Host keys and mount objects are derived from the datastore's host mounts on first call
 * and kept once non-empty. The delegate turns these values into one listing line of the form
 * "/VMware vSphere:datacenter/name" followed by a comma-separated attribute tail.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferHostSystemFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class for VMware Data store summary object
 *
 */
public class VSphere5DataStoreSummaryObject extends DefaultBufferObject
        implements IBufferDataStoreSummaryObject, IBufferDataCenterFilterable, IBufferHostSystemFilterable, IBufferFolderFilterable {

    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;

    /**
     * Built lazily by getMounts and left null until a non-empty set is found; unlike the
     * datacenter and folder caches it is not transient.
     */
    private Set<IBufferDataStoreMountObject> mounts = null;
    /**
     * Keys of the hosts that mount this datastore, filled lazily by getHostSystems.
     */
    private Set<String> hostSystems;

    /**
     * Caches for the nearest datacenter and folder ancestors found by getAdapter; being transient,
     * they are not written when the object is serialized.
     */
    private transient Datacenter datacenter;
    private transient Folder folder;

    /**
     * Builds the listing entry for a datastore; it is excluded from JSON and serialization and is
     * what getAdapter returns for IBufferLisInfoFactoryDelegate.
     */
    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

        // Once a LisInfo has been built, later calls return it without rebuilding, whatever object
        // or client name they pass.
        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            // An argument that is not a datastore summary object, or any call after infoObj is
            // set, skips building, so info stays null.
            if (infoObj == null && object instanceof VSphere5DataStoreSummaryObject) {
                VSphere5DataStoreSummaryObject datastore = (VSphere5DataStoreSummaryObject) object;
                Datastore ds = datastore.getAdapter(Datastore.class);
                String name = datastore.getName();
                String datacenter = datastore.getDatacenter();
                List<String> attributes = new ArrayList<>();
                assert attributes != null;
                if (StringUtils.isNotBlank(name)) {
                    attributes.add("name=" + name);
                }
                if (StringUtils.isNotBlank(datacenter)) {
                    attributes.add("datacenter=" + datacenter);
                }
                // Missing capacity counts as 0, which leaves the capacity attribute out and prints
                // 0 in the main line below; free and uncommitted follow the same rule for their
                // attributes.
                long capacity = datastore.getCapacity() != null ? datastore.getCapacity().longValue() : 0;
                if (capacity > 0) {
                    attributes.add("capacity=" + String.valueOf(capacity));
                }
                long free = datastore.getFree() != null ? datastore.getFree().longValue() : 0;
                if (free > 0) {
                    attributes.add("free=" + String.valueOf(free));
                }
                long uncommitted = datastore.getUncommitted() != null ? datastore.getUncommitted().longValue() : 0;
                if (uncommitted > 0) {
                    attributes.add("uncommitted=" + String.valueOf(uncommitted));
                }
                if (datastore.getAccessible() != null) {
                    attributes.add("accessible=" + datastore.getAccessible());
                }
                if (StringUtils.isNotBlank(datastore.getAccessMode())) {
                    attributes.add("accessmode=" + datastore.getAccessMode());
                }
                if (ds != null) {
                    // total_vms appears only when at least one virtual machine uses the datastore.
                    VirtualMachine[] vms = ds.getVms();
                    if (ArrayUtils.isNotEmpty(vms)) {
                        attributes.add("total_vms=" + String.valueOf(ArrayUtils.getLength(vms)));
                    }
                }
                // The tail starts with a comma, e.g. name ds1 and datacenter DC give
                // ",name=ds1,datacenter=DC"; whenever info is formatted the name entry is present,
                // so infos is never null there.
                String infos = null;
                if (CollectionUtils.isNotEmpty(attributes)) {
                    infos = "," + String.join(",", attributes);
                }

                // Both name and datacenter are needed for a path. Capacity is passed as a String
                // so MessageFormat prints it without locale grouping, e.g. 1073741824 rather than
                // 1,073,741,824. For DC, ds1 and capacity 500 the line reads "/VMware
                // vSphere:DC/ds1" dD - - - - 500 - ,name=ds1,...
                if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                    info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" dD - - - - {2} - {3}", datacenter, name, String.valueOf(capacity),
                            infos);
                }
            }
            // Without a usable info line infoObj is left as it was, so the method returns the
            // earlier result, or null if none has been built yet.
            if (StringUtils.isNotBlank(info)) {
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }
    };

    /**
     * Constructor for summary object with specific identifier and {@link Datastore}
     * object
     *
     * @param id
     *                          Specific identifier
     * @param vmHost
     *                          Specific {@link Datastore} object
     */
    public VSphere5DataStoreSummaryObject(String id, Datastore vmHost) {
        super(id, vmHost);
    }

    @Override
    public String getName() {
        Datastore ds = getAdapter(Datastore.class);
        return ds != null ? ds.getName() : null;
    }

    @Override
    public String getDatacenterId() {
        // The datacenter id is the value of the datacenter's managed object reference, and null
        // when the datastore has no datacenter ancestor.
        Datacenter dc = getAdapter(Datacenter.class);
        return dc != null && dc.getMOR() != null ? dc.getMOR().getVal() : null;
    }

    @Override
    public String getDatacenter() {
        Datacenter dc = getAdapter(Datacenter.class);
        return dc != null ? dc.getName() : null;
    }

    @Override
    public Set<String> getHostSystems() {
        // Only a non-empty result is kept, so a datastore without usable host keys is queried
        // again on every call and null is returned.
        if (CollectionUtils.isEmpty(hostSystems)) {
            Datastore ds = getAdapter(Datastore.class);
            if (ds != null && ArrayUtils.isNotEmpty(ds.getHost())) {
                // Host entries with no key or a blank key value are dropped, and the set collapses
                // duplicate keys.
                Set<String> candidates = Arrays.asList(ds.getHost())
                        .stream()
                        .filter(m -> m.getKey() != null && StringUtils.isNotBlank(m.getKey().getVal()))
                        .map(m -> m.getKey().getVal())
                        .collect(Collectors.toSet());
                if (CollectionUtils.isNotEmpty(candidates))
                    this.hostSystems = candidates;
            }
        }
        return hostSystems;
    }

    @Override
    public String getFolder() {
        // Returns the managed object reference value of the nearest Folder ancestor, not the
        // folder's name.
        Folder fo = getAdapter(Folder.class);
        return fo != null && fo.getMOR() != null ? fo.getMOR().getVal() : null;
    }

    @Override
    public Long getCapacity() {
        Datastore ds = getAdapter(Datastore.class);
        // -1 marks a missing summary; any negative value maps to null, while a real capacity of 0
        // is returned as 0.
        long capacity = -1;
        if (ds != null && ds.getSummary() != null) {
            capacity = ds.getSummary().getCapacity();
        }
        return capacity >= 0 ? Long.valueOf(capacity) : null;
    }

    @Override
    public Long getFree() {
        Datastore ds = getAdapter(Datastore.class);
        long free = -1;
        if (ds != null && ds.getSummary() != null) {
            free = ds.getSummary().getFreeSpace();
        }
        return free >= 0 ? Long.valueOf(free) : null;
    }

    @Override
    public Long getUncommitted() {
        Datastore ds = getAdapter(Datastore.class);
        // Unlike capacity and free, uncommitted is passed through as the summary gives it, with no
        // negative check.
        return ds != null && ds.getSummary() != null ? ds.getSummary().getUncommitted() : null;
    }

    @Override
    public Boolean getAccessible() {
        Datastore ds = getAdapter(Datastore.class);
        // A missing datastore or summary reads as not accessible rather than null.
        return ds != null && ds.getSummary() != null ? Boolean.valueOf(ds.getSummary().isAccessible()) : Boolean.FALSE;
    }

    @Override
    public String getAccessMode() {
        String accessMode = null;
        // Read-write is the default whenever any mount exists; the first mount whose mode is
        // readOnly, in any letter case, wins and its own spelling is returned. No mounts gives
        // null.
        if (CollectionUtils.isNotEmpty(getMounts())) {
            accessMode = "readWrite";
            for (IBufferDataStoreMountObject mount : getMounts()) {
                if (StringUtils.equalsIgnoreCase(mount.getAccessMode(), "readOnly")) {
                    accessMode = mount.getAccessMode();
                    break;
                }
            }
        }
        return accessMode;
    }

    @Override
    public Set<IBufferDataStoreMountObject> getMounts() {
        if (CollectionUtils.isEmpty(mounts)) {
            Datastore ds = getAdapter(Datastore.class);
            if (ds != null && ArrayUtils.isNotEmpty(ds.getHost())) {
                // Only host entries with mount info and a non-blank key become mount objects.
                Set<IBufferDataStoreMountObject> candidates =
                        Arrays.asList(ds.getHost()).stream().
                                filter(m -> m.getMountInfo() != null && m.getKey() != null && StringUtils.isNotBlank(m.getKey().getVal()))
                                .map(m -> new VSphere5DataStoreMountObject(m.getMountInfo(), m.getKey().getVal())).collect(Collectors.toSet());
                if (CollectionUtils.isNotEmpty(candidates))
                    this.mounts = candidates;
            }
        }
        return mounts;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        // Lookups match the exact class; any RuntimeException while resolving is swallowed, and
        // the request then falls through to DefaultBufferObject.getAdapter, as do unhandled
        // classes and null results.
        assert clazz != null;
        T o = null;
        try {
            if (Datastore.class.equals(clazz)) {
                o = (T) getObject();
            } else if (Datacenter.class.equals(clazz)) {
                if (this.datacenter == null) {
                    // Walks up from the datastore's parent and keeps the first Datacenter met; if
                    // none is found the field stays null and the walk repeats on the next call.
                    Datastore ds = getAdapter(Datastore.class);
                    if (ds != null) {
                        ManagedEntity parent = ds.getParent();
                        while (parent != null) {
                            if (parent instanceof Datacenter) {
                                this.datacenter = (Datacenter) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = (T) this.datacenter;
            } else if (Folder.class.equals(clazz)) {
                if (this.folder == null) {
                    // The nearest Folder ancestor is found and cached the same way as the
                    // datacenter.
                    Datastore ds = getAdapter(Datastore.class);
                    if (ds != null) {
                        ManagedEntity parent = ds.getParent();
                        while (parent != null) {
                            if (parent instanceof Folder) {
                                this.folder = (Folder) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = (T) this.folder;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                o = (T) this.delegate;
            } else if (IBufferDataStoreObject.class.equals(clazz)) {
                Datastore ds = getAdapter(Datastore.class);
                // A new datastore object with the same id is made on each call.
                o = ds != null ? (T) new VSphere5DataStoreObject(getId(), ds) : null;
            }
        } catch (RuntimeException e) {
            // Ignores
        }
        return o != null ? o : super.getAdapter(clazz);
    }

}
