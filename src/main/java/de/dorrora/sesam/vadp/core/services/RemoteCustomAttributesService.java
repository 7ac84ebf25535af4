package de.dorrora.sesam.vadp.core.services;

import com.vmware.vim25.deprecated.ManagedObjectReference;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.vadp.core.connection.RemoteConnectionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom attributes of the remote server (buffer service {@link IBufferCustomAttributesService}). A failure
 * is logged; the method then returns <code>null</code>.
 */
public class RemoteCustomAttributesService extends AbstractRemoteService {

	public RemoteCustomAttributesService(RemoteConnectionHandler connectionHandler) {
		super(connectionHandler);
	}

	/**
	 * @return all custom attribute definitions
	 */
	public List<IBufferCustomAttributeObject> getCustomAttributes() {
		final IBufferCustomAttributesService service = getBufferService(IBufferCustomAttributesService.class);
		if (service == null) {
			return null;
		}
		try {
			final List<IBufferCustomAttributeObject> customAttributes = new ArrayList<>();
			final List<String> ids = service.listCustomAttributes();
			if (ids != null) {
				for (String id : ids) {
					final IBufferCustomAttributeObject customAttribute = service.getCustomAttribute(id);
					if (customAttribute != null) {
						customAttributes.add(customAttribute);
					}
				}
			}
			return customAttributes;
		} catch (BufferException e) {
			SBCLogger.getInstance().warn("Failed to read the VMware vSphere custom attributes: " + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the created custom attribute definition
	 */
	public IBufferCustomAttributeObject createCustomAttribute(IBufferCustomAttributeObject spec) {
		assert spec != null;
		final IBufferCustomAttributesService service = getBufferService(IBufferCustomAttributesService.class);
		if (service == null) {
			return null;
		}
		try {
			final String id = service.createCustomAttribute(spec);
			return id != null ? service.getCustomAttribute(id) : null;
		} catch (BufferException e) {
			SBCLogger.getInstance().warn("Failed to create the VMware vSphere custom attribute '" + spec.getName() + "': " + e.getMessage());
			return null;
		}
	}

	public void setCustomAttributeValue(String name, String value, IBufferObjectId object) {
		final IBufferCustomAttributesService service = getBufferService(IBufferCustomAttributesService.class);
		if (service == null) {
			return;
		}
		try {
			service.setCustomObjectValueForObject(name, value, object);
		} catch (BufferException e) {
			SBCLogger.getInstance().warn("Failed to set the VMware vSphere custom attribute '" + name + "': " + e.getMessage());
		}
	}

	/**
	 * @return the custom attributes that have a value on the managed object
	 */
	public List<IBufferCustomAttributeObject> getCustomAttributesForObject(ManagedObjectReference moref) {
		final IBufferCustomAttributesService service = getBufferService(IBufferCustomAttributesService.class);
		if (service == null) {
			return null;
		}
		try {
			return service.listCustomAttributesByObject(toObjectId(moref));
		} catch (BufferException e) {
			SBCLogger.getInstance().warn("Failed to read the VMware vSphere custom attributes of '" + moref.getVal() + "': " + e.getMessage());
			return null;
		}
	}
}
