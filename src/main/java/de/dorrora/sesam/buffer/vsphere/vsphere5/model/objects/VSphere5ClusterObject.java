/*
 * Presents a vSphere cluster (ClusterComputeResource) as a buffer cluster object, deriving name,
 * parent id, datacenter, resource pool and the ids of its datastores, networks and hosts on
 * demand. Every getter goes through getAdapter, which returns the wrapped cluster, walks the
 * parent chain for the datacenter, or builds a matching summary object. The three id sets are
 * filled lazily and kept in fields once non-empty.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5ClusterObject extends DefaultBufferObject implements IBufferClusterObject {

	@JsonIgnore
	private static final long serialVersionUID = -2539265337856751967L;

	/**
	 * Not read by any getter here; it is only passed on when getAdapter builds a
	 * VSphere5ClusterSummaryObject.
	 */
	private final String serverName;
	/**
	 * Lazily filled caches of managed object ids; they stay null until the first call that finds a
	 * non-empty result.
	 */
	private Set<String> datastores;
	private Set<String> networks;
	private Set<String> hostSystems;

	public VSphere5ClusterObject(String id, ClusterComputeResource cluster, String serverName) {
		super(id, cluster);
		this.serverName = serverName;
	}

	@Override
	public String getName() {
		ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
		return cluster != null ? cluster.getName() : null;
	}

	@Override
	public IBufferObjectId getParent() {
		ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
		// The parent id is built from the direct parent's managed object reference type and value.
		// A cluster with no parent, or a parent without a reference, yields null.
		ManagedObjectReference mor = cluster != null && cluster.getParent() != null ? cluster.getParent().getMOR() : null;
		return mor != null
				? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
				: null;
	}

	@Override
	public String getDatacenter() {
		Datacenter datacenter = getAdapter(Datacenter.class);
		return datacenter != null ? datacenter.getName() : null;
	}

	@Override
	public Set<String> getDatastores() {
		// Recomputed on every call while empty, since an empty candidate set is never stored; once
		// filled, the set is returned as is without rereading the cluster. Entries with a null
		// reference or blank id are dropped and duplicates collapse. So datastores datastore-1,
		// datastore-1 and one with a blank id give {datastore-1}.
		if (CollectionUtils.isEmpty(datastores)) {
			ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
			if (cluster != null && ArrayUtils.isNotEmpty(cluster.getDatastores())) {
				Set<String> candidates = Arrays.asList(cluster.getDatastores()).stream().filter(ds -> ds.getMOR() != null
						&& StringUtils.isNotBlank(ds.getMOR().getVal())).map(ds -> ds.getMOR().getVal()).collect(Collectors.toSet());
				if (CollectionUtils.isNotEmpty(candidates)) {
					datastores = candidates;
				}
			}
		}
		return datastores;
	}

	@Override
	public Set<String> getNetworks() {
		// Same lazy rule as getDatastores, applied to the cluster's networks.
		if (CollectionUtils.isEmpty(networks)) {
			ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
			if (cluster != null && ArrayUtils.isNotEmpty(cluster.getNetworks())) {
				Set<String> candidates = Arrays.asList(cluster.getNetworks()).stream().filter(n -> n.getMOR() != null
						&& StringUtils.isNotBlank(n.getMOR().getVal())).map(n -> n.getMOR().getVal()).collect(Collectors.toSet());
				if (CollectionUtils.isNotEmpty(candidates)) {
					networks = candidates;
				}
			}
		}
		return networks;
	}

	@Override
	public Set<String> getHostSystems() {
		// Same lazy rule, applied to the cluster's hosts.
		if (CollectionUtils.isEmpty(hostSystems)) {
			ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
			if (cluster != null && ArrayUtils.isNotEmpty(cluster.getHosts())) {
				Set<String> candidates = Arrays.asList(cluster.getHosts()).stream().filter(n -> n.getMOR() != null
						&& StringUtils.isNotBlank(n.getMOR().getVal())).map(n -> n.getMOR().getVal()).collect(Collectors.toSet());
				if (CollectionUtils.isNotEmpty(candidates)) {
					hostSystems = candidates;
				}
			}
		}
		return hostSystems;
	}

	@Override
	public String getResourcePool() {
		ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
		return cluster != null && cluster.getResourcePool() != null && cluster.getResourcePool().getMOR() != null
				? cluster.getResourcePool().getMOR().getVal()
				: null;
	}

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;

		Object o = null;
		try {
			if (ClusterComputeResource.class.equals(clazz)) {
				o = getObject();
			} else if (Datacenter.class.equals(clazz)) {
				// Walks upward from the cluster's parent and stops at the first Datacenter.
				// Nothing is cached, so each call repeats the walk, and having no Datacenter
				// ancestor leaves o null.
				ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
				if (cluster != null) {
					ManagedEntity parent = cluster.getParent();
					while (parent != null) {
						if (parent instanceof Datacenter) {
							o = parent;
							break;
						}
						parent = parent.getParent();
					}
				}
			} else if (IBufferClusterSummaryObject.class.equals(clazz)) {
				ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
				// The summary object gets this object's id, the same cluster and serverName; its
				// own lazy caches start empty.
				o = cluster != null
						? new VSphere5ClusterSummaryObject(getId(), cluster, serverName)
						: null;
			}
		} catch (RuntimeException e) {
			// ignored, falls back to the default adapter lookup
		}
		// Any RuntimeException while resolving above also leaves o null, so super.getAdapter
		// decides both for unknown classes and for failed lookups. The cast is unchecked.
		return o != null ? (T) o : super.getAdapter(clazz);
	}
}
