/*
 * Presents a vSphere datacenter as a summary buffer object with a total capacity, the nearest
 * enclosing folder and a listing-info line for a browser. Capacity and folder are computed lazily
 * from the datacenter and cached in fields. The listing info comes from a delegate that getAdapter
 * hands out and that reads this object's name, capacity and host names. getAdapter also converts
 * back to a full datacenter object sharing the same host name set.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5DataCenterSummaryObject extends DefaultBufferObject implements IBufferDataCenterSummaryObject, IBufferFolderFilterable {
	@JsonIgnore
	private static final long serialVersionUID = -3656743272173987570L;

	private Long capacity;
	private Set<String> hostSystemNames;
	/**
	 * Transient cache for the parent folder found by getAdapter; null until found and again after
	 * Java deserialization.
	 */
	private transient Folder folder;

	@JsonIgnore
	private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {
		// Built once on the first successful call and reused afterwards
		private LisInfo infoObj = null;

		@Override
		public LisInfo makeLisInfoFromObject(Object object, String clientName) {
			String info = null;
			// Once infoObj is set, this branch is skipped and every later call returns the same
			// LisInfo whatever object or client name is passed.
			if(infoObj == null && object instanceof VSphere5DataCenterSummaryObject) {
				VSphere5DataCenterSummaryObject datacenter = (VSphere5DataCenterSummaryObject) object;
				String name = datacenter.getName();
				if(StringUtils.isNotBlank(name)) {
					Long totalCapacity = datacenter.getCapacity();
					Set<String> nameList = datacenter.getHostSystemNames();
					String names = "";
					if(CollectionUtils.isNotEmpty(nameList)) {
						List<String> l = new ArrayList<>(nameList);
						Collections.sort(l);
						// Host names are sorted so the line is stable, e.g. {b, a} becomes
						// ,hosts=[a,b].
						names = ",hosts=[" + String.join(",", l) + "]";
					}
					// For name DC1, capacity 300 and hosts {b, a} the result is "/VMware
					// vSphere:DC1" dd - - - - 300 - ,hosts=[a,b]; a null capacity prints 0.
					info = MessageFormat.format("\"/VMware vSphere:{0}\" dd - - - - {1} - {2}",
							name,
							String.valueOf(totalCapacity != null ? totalCapacity : 0l),
							names);
				}
			}
			// A blank name leaves info null, so nothing new is cached and the previous infoObj,
			// possibly null, is returned.
			if(StringUtils.isNotBlank(info)) {
				infoObj = new LisInfo("", info, clientName);
			}
			return infoObj;
		}

	};

	public VSphere5DataCenterSummaryObject(String id, Datacenter summary, Set<String> hostSystemNames) {
		super(id, summary);
		this.hostSystemNames = hostSystemNames;
	}

	@Override
	public String getName() {
		Datacenter summary = getAdapter(Datacenter.class);
		return summary != null ? summary.getName() : null;
	}

	@Override
	public String getFolder() {
		Folder folder = getAdapter(Folder.class);
		return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
	}

	@Override
	public Long getCapacity() {
		Datacenter summary = getAdapter(Datacenter.class);
		// Sums the capacity of every datastore summary, skipping datastores whose summary is null
		// or throws a RuntimeException; e.g. 100 and 200 give 300.
		if(capacity == null && summary != null) {
			long totalCapacity = 0;
			Datastore[] datastores = summary.getDatastores();
			if(ArrayUtils.isNotEmpty(datastores)) {
				for(final Datastore ds : datastores) {
					try {
						if(ds.getSummary() != null) {
							totalCapacity += ds.getSummary().getCapacity();
						}
					} catch(RuntimeException e) {
					}
				}
			}
			// Only a positive sum is cached; a zero total returns null and is recomputed on the
			// next call.
			if(totalCapacity > 0) {
				capacity = totalCapacity;
			}
		}
		return capacity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if(Datacenter.class.equals(clazz)) {
				o = getObject();
			} else if(Folder.class.equals(clazz)) {
				// Caches the first Folder found walking up from the datacenter; if none is found
				// the walk repeats on later requests.
				if(folder == null) {
					Datacenter dataCenter = getAdapter(Datacenter.class);
					if(dataCenter != null) {
						// Walk up the parents to the nearest folder
						ManagedEntity parent = dataCenter.getParent();
						while(parent != null) {
							if(parent instanceof Folder) {
								folder = (Folder) parent;
								break;
							}
							parent = parent.getParent();
						}
					}
				}
				o = folder;
			} else if(IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
				o = delegate;
			} else if(IBufferDataCenterObject.class.equals(clazz)) {
				Datacenter datacenter = getAdapter(Datacenter.class);
				o = datacenter != null ? new VSphere5DataCenterObject(getId(), datacenter, hostSystemNames) : null;
			}
		} catch(RuntimeException e) {}
		return (T) (o != null ? o : super.getAdapter(clazz));
	}

	@Override
	public Set<String> getHostSystemNames() {
		return hostSystemNames;
	}

}
