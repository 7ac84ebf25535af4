/*
 * Presents a vSphere memory info record as a buffer memory object. The constructor stores the
 * record under the id "memory-" plus the record's hash code. Each getter reads the record back
 * through getAdapter and returns null instead of failing when the record is unavailable.
 */
package de.dorrora.sesam.buffer.vsphere.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcenter.vm.hardware.MemoryTypes;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferMemoryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import lombok.NonNull;

/**
 * vsphere specific memory object. <br/>
 * This uses com.vmware.vcenter.vm.hardware API.
 *
 */
public class VSphereMemoryObject extends DefaultBufferObject implements IBufferMemoryObject {

	@JsonIgnore
	private static final long serialVersionUID = 2317395965886079088L;

	public VSphereMemoryObject(MemoryTypes.Info memory) {
		// The id is only as stable as the record's hashCode. A null record throws
		// NullPointerException here.
		super("memory-" + memory.hashCode(), memory);
	}

	@Override
	@NonNull
	@JsonIgnore
	public final String getId() {
		return super.getId();
	}

	@Override
	public Long getSizeMiB() {
		final MemoryTypes.Info memory = getAdapter(MemoryTypes.Info.class);
		// Values are passed through unchanged in MiB, so no unit conversion happens in this class.
		return memory != null ? memory.getSizeMiB() : null;
	}

	@Override
	public Boolean getHotAddEnabled() {
		final MemoryTypes.Info memory = getAdapter(MemoryTypes.Info.class);
		return memory != null ? memory.getHotAddEnabled() : null;
	}

	@Override
	public Long getHotAddIncrementSizeMiB() {
		final MemoryTypes.Info memory = getAdapter(MemoryTypes.Info.class);
		// The increment and limit values are returned as the record holds them, and can be null
		// even when the record exists.
		return memory != null ? memory.getHotAddIncrementSizeMiB() : null;
	}

	@Override
	public Long getHotAddLimitMiB() {
		final MemoryTypes.Info memory = getAdapter(MemoryTypes.Info.class);
		return memory != null ? memory.getHotAddLimitMiB() : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if (MemoryTypes.Info.class.equals(clazz)) {
				// When getObject throws, o stays null and the call falls to super.getAdapter, so
				// the getters above see its result.
				o = getObject();
			}
		} catch (RuntimeException e) {
			// silently drop it. This is either a NPE or the object failed to be instantiated.
		}
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
