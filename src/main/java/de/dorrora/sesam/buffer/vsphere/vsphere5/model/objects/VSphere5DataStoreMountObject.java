/*
 * Wraps one host's mount information for a datastore, together with the host key it belongs to, as
 * a buffer object. Each getter reads the mount info through getAdapter and maps missing data to
 * FALSE for the flags and null for the strings.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.HostMountInfo;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class VSphere5DataStoreMountObject extends DefaultBufferObject implements IBufferDataStoreMountObject  {
	@JsonIgnore
	private static final long serialVersionUID = 1412601625202257609L;

	private final String hostSystem;

	public VSphere5DataStoreMountObject(HostMountInfo mount, String hostSystem) {
		// The id is derived from the mount info's hashCode, e.g. a hash of 42 gives mount-42; a
		// null mount throws NullPointerException here.
		super("mount-" + mount.hashCode(), mount);
		assert StringUtils.isNotBlank(hostSystem);
		this.hostSystem = hostSystem;
	}

	@Override
	@JsonIgnore
	@NonNull
	public final String getId() {
		return super.getId();
	}

	@Override
	public Boolean getAccessible() {
		HostMountInfo mount = getAdapter(HostMountInfo.class);
		return mount != null && mount.getAccessible() != null ? mount.getAccessible() : Boolean.FALSE;
	}

	@Override
	public String getHostSystem() {
		return hostSystem;
	}

	@Override
	public String getAccessMode() {
		HostMountInfo mount = getAdapter(HostMountInfo.class);
		return mount != null ? mount.getAccessMode() : null;
	}

	@Override
	public String getInaccessibleReason() {
		HostMountInfo mount = getAdapter(HostMountInfo.class);
		// A reason of Unset in any letter case is reported as null, the same as no reason.
		return mount != null && !StringUtils.equalsIgnoreCase(mount.getInaccessibleReason(), "Unset") ? mount.getInaccessibleReason() : null;
	}

	@Override
	public Boolean getMounted() {
		HostMountInfo mount = getAdapter(HostMountInfo.class);
		return mount != null && mount.getMounted() != null ? mount.getMounted() : Boolean.FALSE;
	}

	@Override
	public String getPath() {
		HostMountInfo mount = getAdapter(HostMountInfo.class);
		return mount != null ? mount.getPath() : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if(HostMountInfo.class.equals(clazz)) {
				o = getObject();
			}
		} catch(RuntimeException e) {}
		return (T) (o != null ? o : super.getAdapter(clazz));
	}

}
