/*
 * Exposes a vSphere datastore as a buffer object: name, type, capacity, free and uncommitted
 * space, accessibility, access mode, host mounts and virtual machine references. Scalar values are
 * read from the datastore summary on each call, while the mount and VM sets are built lazily from
 * the datastore and kept in fields. The overall access mode is derived from the mounts, so it
 * triggers their lookup. getAdapter can also turn this object into a datastore summary object.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datastore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5DataStoreObject extends DefaultBufferObject implements IBufferDataStoreObject {
	@JsonIgnore
	private static final long serialVersionUID = -7463781871286655886L;

	private Set<IBufferDataStoreMountObject> mounts;
	private Set<String> virtualMachines;

	public VSphere5DataStoreObject(String id, Datastore datastore) {
		super(id, datastore);
	}

	@Override
	public String getName() {
		Datastore datastore = getAdapter(Datastore.class);
		return datastore != null ? datastore.getName() : null;
	}

	@Override
	public String getType() {
		Datastore datastore = getAdapter(Datastore.class);
		return datastore != null && datastore.getSummary() != null ? datastore.getSummary().getType() : null;
	}

	@Override
	public Long getCapacity() {
		Datastore datastore = getAdapter(Datastore.class);
		// -1 marks a missing summary; any negative result, read or default, is returned as null
		// instead of a number.
		long capacity = -1;
		if(datastore != null && datastore.getSummary() != null) {
			capacity = datastore.getSummary().getCapacity();
		}
		return capacity >= 0 ? Long.valueOf(capacity) : null;
	}

	@Override
	public Long getFree() {
		Datastore datastore = getAdapter(Datastore.class);
		long free = -1;
		if(datastore != null && datastore.getSummary() != null) {
			free = datastore.getSummary().getFreeSpace();
		}
		return free >= 0 ? Long.valueOf(free) : null;
	}

	@Override
	public Long getUncommitted() {
		Datastore datastore = getAdapter(Datastore.class);
		return datastore != null && datastore.getSummary() != null ? datastore.getSummary().getUncommitted() : null;
	}

	@Override
	public Boolean getAccessible() {
		Datastore datastore = getAdapter(Datastore.class);
		// No datastore or no summary counts as not accessible.
		return Boolean.valueOf(datastore != null && datastore.getSummary() != null ? datastore.getSummary().isAccessible() : false);
	}

	@Override
	public String getAccessMode() {
		String accessMode = null;
		// No mounts gives null; otherwise readWrite unless some mount reports readOnly in any
		// case, e.g. mounts readWrite and READONLY yield READONLY as reported.
		if(CollectionUtils.isNotEmpty(getMounts())) {
			accessMode = "readWrite";
			for(IBufferDataStoreMountObject mount : getMounts()) {
				if(StringUtils.equalsIgnoreCase(mount.getAccessMode(), "readOnly")) {
					accessMode = mount.getAccessMode();
					break;
				}
			}
		}
		return accessMode;
	}

	@Override
	public Set<IBufferDataStoreMountObject> getMounts() {
		// Rebuilt while the set is empty or null; only a non-empty result is stored, so a
		// datastore with no usable hosts is queried again on each call.
		if(CollectionUtils.isEmpty(mounts)) {
			Datastore datastore = getAdapter(Datastore.class);
			if(datastore != null && ArrayUtils.isNotEmpty(datastore.getHost())) {
				// Keeps host entries with mount info and a non-blank host key value, and wraps
				// each as a mount object keyed by that value.
				Set<IBufferDataStoreMountObject> candidates = Arrays.asList(datastore.getHost()).stream()
						.filter(m -> m.getMountInfo() != null && m.getKey() != null && StringUtils.isNotBlank(m.getKey().getVal()))
						.map(m -> new VSphere5DataStoreMountObject(m.getMountInfo(), m.getKey().getVal()))
						.collect(Collectors.toSet());
				if(CollectionUtils.isNotEmpty(candidates)) {
					mounts = candidates;
				}
			}
		}
		return mounts;
	}

	@Override
	public Set<String> getVirtualMachines() {
		if(CollectionUtils.isEmpty(virtualMachines)) {
			Datastore datastore = getAdapter(Datastore.class);
			if(datastore != null && ArrayUtils.isNotEmpty(datastore.getVms())) {
				// Collects the non-blank MOR values of the datastore's VMs; duplicates collapse in
				// the set.
				Set<String> candidates = Arrays.asList(datastore.getVms()).stream()
						.filter(vm -> vm.getMOR() != null && StringUtils.isNotBlank(vm.getMOR().getVal()))
						.map(vm -> vm.getMOR().getVal())
						.collect(Collectors.toSet());
				if(CollectionUtils.isNotEmpty(candidates)) {
					virtualMachines = candidates;
				}
			}
		}
		return virtualMachines;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if(Datastore.class.equals(clazz)) {
				o = getObject();
			} else if(IBufferDataStoreSummaryObject.class.equals(clazz)) {
				Datastore datastore = getAdapter(Datastore.class);
				// A new summary object is created on each request with the same id and datastore.
				o = datastore != null ? new VSphere5DataStoreSummaryObject(getId(), datastore) : null;
			}
		} catch(RuntimeException e) {}
		return (T) (o != null ? o : super.getAdapter(clazz));
	}

}
