/*
 * Reads, creates and sets vSphere custom attributes through the custom attributes buffer service,
 * always via the inherited call helper, which refreshes the connection first and turns a missing
 * service or a BufferException into a logged warning and a null result. Callers must therefore
 * read null as unavailable or failed, which is distinct from an empty list.
 */
package de.dorrora.sesam.vadp.core.services;

import com.vmware.vim25.deprecated.ManagedObjectReference;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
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
		return call(IBufferCustomAttributesService.class, "Failed to read the VMware vSphere custom attributes", service -> {
			final List<IBufferCustomAttributeObject> customAttributes = new ArrayList<>();
			// The listing yields only ids, so each definition is fetched on its own: n ids cost n
			// + 1 service calls. An id whose lookup returns null is dropped instead of failing the
			// whole read, and a null id list gives an empty result.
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
		});
	}

	/**
	 * @return the created custom attribute definition
	 */
	public IBufferCustomAttributeObject createCustomAttribute(IBufferCustomAttributeObject spec) {
		assert spec != null;
		// spec.getName() is built into the message before the connection is touched, so spec must
		// be non-null even when assertions are disabled.
		return call(IBufferCustomAttributesService.class, "Failed to create the VMware vSphere custom attribute '" + spec.getName() + "'", service -> {
			final String id = service.createCustomAttribute(spec);
			// Creation returns only the new id, so the full definition is read back afterwards; a
			// null id gives null without any warning being logged.
			return id != null ? service.getCustomAttribute(id) : null;
		});
	}

	public void setCustomAttributeValue(String name, String value, IBufferObjectId object) {
		call(IBufferCustomAttributesService.class, "Failed to set the VMware vSphere custom attribute '" + name + "'", service -> {
			service.setCustomObjectValueForObject(name, value, object);
			// The helper needs a result, so null is returned; this leaves the caller unable to
			// tell success from failure.
			return null;
		});
	}

	/**
	 * @return the custom attributes that have a value on the managed object
	 */
	public List<IBufferCustomAttributeObject> getCustomAttributesForObject(ManagedObjectReference moref) {
		// moref must be non-null because its value goes into the message; toObjectId looks it up
		// as a VirtualMachine when it has no type.
		return call(IBufferCustomAttributesService.class, "Failed to read the VMware vSphere custom attributes of '" + moref.getVal() + "'",
				service -> service.listCustomAttributesByObject(toObjectId(moref)));
	}
}
