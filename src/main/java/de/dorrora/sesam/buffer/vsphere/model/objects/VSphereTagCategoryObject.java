/*
 * Presents a vSphere tagging category model as a buffer tag category object stored under a
 * caller-supplied id. Each getter reads the model back through getAdapter. The getters assert that
 * the model is present instead of returning null for a missing model.
 */
package de.dorrora.sesam.buffer.vsphere.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.cis.tagging.CategoryModel;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

/**
 * vsphere specific tag category object. <br/>
 * This uses com.vmware.cis.tagging.CategoryModel.
 *
 */
public class VSphereTagCategoryObject extends DefaultBufferObject implements IBufferTagCategoryObject {

	@JsonIgnore
	private static final long serialVersionUID = -6765570679775849475L;

	public VSphereTagCategoryObject(String id, CategoryModel category) {
		// The id comes from the caller and is not derived from the model.
		super(id, category);
	}

	@Override
	public String getName() {
		final CategoryModel category = getAdapter(CategoryModel.class);
		// With assertions disabled, a missing model causes a NullPointerException on the next line
		// instead of a null result.
		assert category != null;
		return category.getName();
	}

	@Override
	public String getDescription() {
		final CategoryModel category = getAdapter(CategoryModel.class);
		assert category != null;
		return category.getDescription();
	}

	@Override
	public String getCardinality() {
		final CategoryModel category = getAdapter(CategoryModel.class);
		assert category != null;
		// Cardinality is reduced to its enum constant name, or null when unset.
		return category.getCardinality() != null ? category.getCardinality().name() : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if (CategoryModel.class.equals(clazz)) {
				o = getObject();
			}
		} catch (RuntimeException e) {
			// silently drop it. This is either a NPE or the object failed to be instantiated.
		}
		// A failed lookup leaves o null, which defers to the superclass and can then trip the
		// getters' assertions.
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
