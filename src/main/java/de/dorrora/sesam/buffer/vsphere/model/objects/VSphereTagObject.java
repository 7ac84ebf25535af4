/*
 * Presents a vSphere tagging tag model as a buffer tag object stored under a caller-supplied id.
 * The getters read the model back through getAdapter and assert that it is present. The name,
 * description and category id are returned unchanged.
 */
package de.dorrora.sesam.buffer.vsphere.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.cis.tagging.TagModel;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

/**
 * vsphere specific tag object. <br/>
 * Uses com.vmware.cis.tagging.TagModel API.
 *
 */
public class VSphereTagObject extends DefaultBufferObject implements IBufferTagObject {

	@JsonIgnore
	private static final long serialVersionUID = 6837770739247321280L;

	public VSphereTagObject(String id, TagModel category) {
		super(id, category);
	}

	@Override
	public String getName() {
		final TagModel category = getAdapter(TagModel.class);
		// With assertions disabled, a missing model throws NullPointerException on the following
		// call.
		assert category != null;
		return category.getName();
	}

	@Override
	public String getDescription() {
		final TagModel category = getAdapter(TagModel.class);
		assert category != null;
		return category.getDescription();
	}

	@Override
	public String getCategoryId() {
		final TagModel category = getAdapter(TagModel.class);
		assert category != null;
		// This returns the id of the tag's category as a plain string, with no lookup of the
		// category itself.
		return category.getCategoryId();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if (TagModel.class.equals(clazz)) {
				o = getObject();
			}
		} catch (RuntimeException e) {
			// silently drop it. This is either a NPE or the object failed to be instantiated.
		}
		// A failed lookup or any other class requested leaves o null and is answered by the
		// superclass.
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
