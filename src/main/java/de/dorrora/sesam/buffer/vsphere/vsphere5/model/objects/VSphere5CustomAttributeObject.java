/*
 * Wraps a vSphere custom field definition together with one of its values as a buffer object,
 * exposing the definition's name and managed object type and the value's text. Lookups go through
 * getAdapter, which serves the definition from getObject() and the value from its own field, and
 * otherwise defers to the base class.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldStringValue;
import com.vmware.vim25.deprecated.CustomFieldValue;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

public class VSphere5CustomAttributeObject extends DefaultBufferObject implements IBufferCustomAttributeObject {
	private static final long serialVersionUID = 6837770739247321280L;

	/**
	 * Transient, so it is null after Java deserialization and getValue then returns null.
	 */
	private final transient CustomFieldValue value;

	public VSphere5CustomAttributeObject(String id, CustomFieldDef fieldDef, CustomFieldValue value) {
		super(id, fieldDef);
		this.value = value;
	}

	@Override
	public String getName() {
		CustomFieldDef fieldDef = getAdapter(CustomFieldDef.class);
		assert fieldDef != null;
		return fieldDef.getName();
	}

	@Override
	public String getObjectType() {
		CustomFieldDef fieldDef = getAdapter(CustomFieldDef.class);
		assert fieldDef != null;
		return fieldDef.getManagedObjectType();
	}

	@Override
	public String getValue() {
		// Only string-valued fields yield text; any other value kind or a null value gives null.
		return value instanceof CustomFieldStringValue ? ((CustomFieldStringValue)value).getValue() : null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if(CustomFieldDef.class.equals(clazz)) {
				o = getObject();
			} else if(CustomFieldValue.class.isAssignableFrom(clazz)) {
				o = value;
			}
		} catch(RuntimeException e) {}
		return (T) (o != null ? o : super.getAdapter(clazz));
	}
}
