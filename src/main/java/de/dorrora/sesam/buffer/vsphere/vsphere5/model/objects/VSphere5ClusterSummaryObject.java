/*
 * Presents a vSphere cluster as a cluster summary that can also be filtered by datacenter, host
 * system, datastore, folder and resource pool, and that supplies a LisInfo. As in
 * VSphere5ClusterObject, every getter resolves through getAdapter. Here the nearest Datacenter and
 * Folder ancestors are also kept in transient fields after the first successful walk, and the
 * three id sets are filled lazily once non-empty. getAdapter converts back to a
 * VSphere5ClusterObject with the same id, cluster and server name.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataStoreFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferHostSystemFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferResourcePoolFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObjectId;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5ClusterSummaryObject
		extends DefaultBufferObject
		implements IBufferClusterSummaryObject, IBufferDataCenterFilterable, IBufferHostSystemFilterable,
		IBufferDataStoreFilterable, IBufferFolderFilterable, IBufferResourcePoolFilterable {

	@JsonIgnore
	private static final long serialVersionUID = -2698223799037314989L;
	private final String serverName;
	private Set<String> datastores;
	private Set<String> networks;
	private Set<String> hostSystems;
	/**
	 * Ancestors cached by getAdapter. They are transient, so they are not part of Java
	 * serialization and are walked again after deserialization.
	 */
	private transient Datacenter datacenter;
	private transient Folder folder;

	@JsonIgnore
	private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

		// Built at most once per delegate. Once set, later calls return it unchanged, whatever
		// object or clientName they pass.
		private LisInfo infoObj = null;

		@Override
		public LisInfo makeLisInfoFromObject(Object object, String clientName) {
			String info = null;
			// Only builds when nothing is cached and the argument is a cluster summary; other
			// objects get the cached value or null. The argument is read, not the enclosing
			// instance.
			if (infoObj == null && object instanceof VSphere5ClusterSummaryObject) {
				VSphere5ClusterSummaryObject cluster = (VSphere5ClusterSummaryObject) object;
				String name = cluster.getName();
				String datacenter = cluster.getDatacenter();
				if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
					// For datacenter DC1 and cluster ClusterA this gives the quoted path "/VMware
					// vSphere:DC1/ClusterA" followed by the fixed trailing text. A blank name or
					// datacenter leaves info null.
					info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" dC - - - - 0 - ", datacenter, name);
				}
			}
			if (StringUtils.isNotBlank(info)) {
				// The clientName is taken from the first successful call and kept in the cached
				// LisInfo.
				infoObj = new LisInfo("", info, clientName);
			}
			return infoObj;
		}
	};

	public VSphere5ClusterSummaryObject(String id, ClusterComputeResource cluster, String serverName) {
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
		// The direct parent's reference type and value form the parent id; the result is null when
		// there is no parent or no reference.
		ManagedObjectReference mor = cluster != null && cluster.getParent() != null ? cluster.getParent().getMOR() : null;
		return mor != null
				? DefaultBufferObjectId.builder().withType(mor.getType()).withId(mor.getVal()).build()
				: null;
	}

	@Override
	public String getDatacenterId() {
		// Returns the datacenter's managed object id, while getDatacenter returns its display
		// name; both use the same cached ancestor.
		Datacenter datacenter = getAdapter(Datacenter.class);
		return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
	}

	@Override
	public String getDatacenter() {
		Datacenter datacenter = getAdapter(Datacenter.class);
		return datacenter != null ? datacenter.getName() : null;
	}

	@Override
	public Set<String> getDatastores() {
		// Same lazy rule as in VSphere5ClusterObject: empty results are not stored and are looked
		// up again on the next call, and entries with a null reference or blank id are skipped.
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
	public String getFolder() {
		// Returns the managed object id of the nearest Folder ancestor, not its name.
		Folder folder = getAdapter(Folder.class);
		return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
	}

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;

		Object o = null;
		try {
			if (ClusterComputeResource.class.equals(clazz)) {
				o = getObject();
			} else if (Datacenter.class.equals(clazz)) {
				// The walk runs only while nothing is cached. If no Datacenter ancestor exists,
				// the field stays null and the walk repeats on each call.
				if (datacenter == null) {
					ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
					if (cluster != null) {
						ManagedEntity parent = cluster.getParent();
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
			} else if (Folder.class.equals(clazz)) {
				// Same walk as for Datacenter, stopping at the nearest Folder ancestor. Because
				// the walk starts at the direct parent, the closest Folder is the one kept.
				if (folder == null) {
					ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
					if (cluster != null) {
						ManagedEntity parent = cluster.getParent();
						while (parent != null) {
							if (parent instanceof Folder) {
								folder = (Folder) parent;
								break;
							}
							parent = parent.getParent();
						}
					}
				}
				o = folder;
			} else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
				o = delegate;
			} else if (IBufferClusterObject.class.equals(clazz)) {
				ClusterComputeResource cluster = getAdapter(ClusterComputeResource.class);
				// Builds a fresh VSphere5ClusterObject on each call, sharing id, cluster and
				// serverName. It does not inherit this object's cached sets or ancestors.
				o = cluster != null
						? new VSphere5ClusterObject(getId(), cluster, serverName)
						: null;
			}
		} catch (RuntimeException e) {
			// ignored, falls back to the default adapter lookup
		}
		// RuntimeExceptions during resolution are swallowed, so a failed walk looks the same as an
		// unknown class and defers to super.getAdapter. The cast is unchecked.
		return o != null ? (T) o : super.getAdapter(clazz);
	}
}
