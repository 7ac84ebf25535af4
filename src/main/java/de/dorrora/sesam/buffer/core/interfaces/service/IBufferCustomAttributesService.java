/*
 * Service contract for custom attributes: list them as strings, read, create and delete single
 * definitions by string id, list the attributes of one inventory object and set a value on such an
 * object.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;

import java.util.List;

/**
 * Reads and writes the custom attributes.
 */
public interface IBufferCustomAttributesService extends IBufferService {

	List<String> listCustomAttributes() throws BufferException;

	IBufferCustomAttributeObject getCustomAttribute(String id) throws BufferException;

	/**
	 * Takes a whole attribute object as the specification and hands back a string.
	 */
	String createCustomAttribute(IBufferCustomAttributeObject spec) throws BufferException;

	void deleteCustomAttribute(String id) throws BufferException;

	List<IBufferCustomAttributeObject> listCustomAttributesByObject(IBufferObjectId object) throws BufferException;

	/**
	 * Addresses the attribute by name, not by the string id that the other single-attribute
	 * methods take.
	 */
	void setCustomObjectValueForObject(String name, String value, IBufferObjectId object) throws BufferException;

}
