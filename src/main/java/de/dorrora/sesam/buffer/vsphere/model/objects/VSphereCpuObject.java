/*
 * Presents a vSphere CPU info record as a buffer CPU object. The constructor stores the record in
 * the base object under the id "cpu-" plus the record's hash code. Each getter reads the record
 * back through getAdapter and returns null when it is unavailable.
 */
package de.dorrora.sesam.buffer.vsphere.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcenter.vm.hardware.CpuTypes;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCpuObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import lombok.NonNull;

/**
 * vsphere specific cpu object. <br/>
 * Uses the com.vmware.vcenter.vm.hardware API.
 *
 */
public class VSphereCpuObject extends DefaultBufferObject implements IBufferCpuObject {

	@JsonIgnore
	private static final long serialVersionUID = 2317395965886079088L;

	public VSphereCpuObject(CpuTypes.Info cpu) {
		// The id is only as stable as the record's hashCode. A null record throws
		// NullPointerException here before the base constructor runs.
		super("cpu-" + cpu.hashCode(), cpu);
	}

	@Override
	@NonNull
	@JsonIgnore
	public final String getId() {
		return super.getId();
	}

	@Override
	public Long getCount() {
		final CpuTypes.Info cpu = getAdapter(CpuTypes.Info.class);
		// Null comes back both when the record is missing and when the record itself holds no
		// count.
		return cpu != null ? cpu.getCount() : null;
	}

	@Override
	public Long getCoresPerSocket() {
		final CpuTypes.Info cpu = getAdapter(CpuTypes.Info.class);
		return cpu != null ? cpu.getCoresPerSocket() : null;
	}

	@Override
	public Boolean getHotAddEnabled() {
		final CpuTypes.Info cpu = getAdapter(CpuTypes.Info.class);
		return cpu != null ? cpu.getHotAddEnabled() : null;
	}

	@Override
	public Boolean getHotRemoveEnabled() {
		final CpuTypes.Info cpu = getAdapter(CpuTypes.Info.class);
		return cpu != null ? cpu.getHotRemoveEnabled() : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if (CpuTypes.Info.class.equals(clazz)) {
				// When this lookup throws, o stays null and the request falls through to the
				// superclass, so a getter then sees whatever super.getAdapter returns.
				o = getObject();
			}
		} catch (RuntimeException e) {
			// silently drop it. This is either a NPE or the object failed to be instantiated.
		}
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
