/*
 * Presents a vSphere guest identity record as a buffer guest OS object. The record is stored in
 * the base object, and each getter reads it back through getAdapter. A getter turns enum and
 * localizable fields into plain strings and returns null when the record or the field is missing.
 */
package de.dorrora.sesam.buffer.vsphere.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vcenter.vm.GuestOS;
import com.vmware.vcenter.vm.guest.IdentityTypes;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

/**
 * vsphere specific guest os object. <br/>
 * This uses com.vmware.vcenter.vm.guest API.
 *
 */
public class VSphereGuestOsObject extends DefaultBufferObject implements IBufferGuestOsObject {

	@JsonIgnore
	private static final long serialVersionUID = 2829559225309849127L;

	public VSphereGuestOsObject(IdentityTypes.Info os) {
		// The id is the guest OS enum constant's name, and a null name falls back to
		// GuestOS.OTHER. Because of this, every guest running the same OS type gets the same id.
		super(os.getName() != null ? os.getName().name() : GuestOS.OTHER.name(), os);
	}

	@Override
	public String getFullName() {
		final IdentityTypes.Info os = getAdapter(IdentityTypes.Info.class);
		// The full name is a localizable message, and only its default message text is returned.
		// Null comes back when the record or its full name is absent.
		return os != null && os.getFullName() != null ? os.getFullName().getDefaultMessage() : null;
	}

	@Override
	public String getFamily() {
		final IdentityTypes.Info os = getAdapter(IdentityTypes.Info.class);
		// The family enum is reduced to its constant name, for example the name of whatever value
		// getFamily returns.
		return os != null && os.getFamily() != null ? os.getFamily().name() : null;
	}

	@Override
	public String getHostName() {
		final IdentityTypes.Info os = getAdapter(IdentityTypes.Info.class);
		return os != null ? os.getHostName() : null;
	}

	@Override
	public String getIpAddress() {
		final IdentityTypes.Info os = getAdapter(IdentityTypes.Info.class);
		return os != null ? os.getIpAddress() : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if (IdentityTypes.Info.class.equals(clazz)) {
				o = getObject();
			}
		} catch (RuntimeException e) {
			// silently drop it. This is either a NPE or the object failed to be instantiated.
		}
		// A failed lookup or any other class requested leaves o null and defers to the superclass.
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
