/*
 * Service contract for tagging in three groups: category create, read, update and delete; the same
 * for tags; and the links between tags and inventory objects, where objects are addressed by
 * buffer object ids and categories and tags by string ids.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;

import java.util.List;

/**
 * Reads and writes the tag categories, the tags and their attachments.
 */
public interface IBufferTaggingService extends IBufferService {

	List<String> listCategories() throws BufferException;

	IBufferTagCategoryObject getCategory(String id) throws BufferException;

	/**
	 * Create methods take an object as the specification and return a string, while the update
	 * methods take the id apart from the spec.
	 */
	String createCategory(IBufferTagCategoryObject spec) throws BufferException;

	void updateCategory(String id, IBufferTagCategoryObject spec) throws BufferException;

	void deleteCategory(String id) throws BufferException;

	List<String> listTags() throws BufferException;

	IBufferTagObject getTag(String id) throws BufferException;

	String createTag(IBufferTagObject spec) throws BufferException;

	void updateTag(String id, IBufferTagObject spec) throws BufferException;

	void deleteTag(String id) throws BufferException;

	/**
	 * The two link listings run in opposite directions: the objects carrying one tag, and the tag
	 * strings attached to one object.
	 */
	List<IBufferObjectId> listAttachedObjectsByTag(String id) throws BufferException;

	List<String> listAttachedTagsByObject(IBufferObjectId object) throws BufferException;

	void attachTagToObject(String id, IBufferObjectId object) throws BufferException;

	void detachTagFromObject(String id, IBufferObjectId object) throws BufferException;

}
