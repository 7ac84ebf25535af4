/*
 * Wraps a vSphere automation DynamicID as a buffer object id, passing its id and type strings
 * through unchanged. getAdapter hands back the wrapped DynamicID when DynamicID is asked for and
 * defers every other class to the superclass.
 */
package de.dorrora.sesam.buffer.vsphere.model;

import com.vmware.vapi.std.DynamicID;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

public class VSphereBufferObjectId extends AbstractSerializableAdaptable implements IBufferObjectId {

	private static final long serialVersionUID = 660321374880058452L;
	private final DynamicID dynamicID;

	public VSphereBufferObjectId(DynamicID dynamicID) {
		assert dynamicID != null;
		this.dynamicID = dynamicID;
	}

	@Override
	public String getId() {
		assert dynamicID != null;
		return dynamicID.getId();
	}

	@Override
	public String getType() {
		assert dynamicID != null;
		return dynamicID.getType();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		// Only the exact DynamicID class matches here, and any other requested class goes to
		// super.getAdapter.
		if (DynamicID.class.equals(clazz)) {
			o = dynamicID;
		}
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
