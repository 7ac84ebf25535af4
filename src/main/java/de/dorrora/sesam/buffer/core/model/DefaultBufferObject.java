/*
 * Wraps a string id and, optionally, one payload object that getAdapter hands out when asked for
 * the payload's exact runtime class; every other request goes to the inherited adapter lookup. The
 * builder sets only the id, so objects it builds have no payload. The two-argument constructor,
 * open to subclasses, is the only way to attach one.
 */
package de.dorrora.sesam.buffer.core.model;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

public class DefaultBufferObject extends AbstractSerializableAdaptable implements IBufferObject{

	private static final long serialVersionUID = 3636783999652518031L;
	@NonNull
	private final String id;

	private final Object object;

	protected DefaultBufferObject(String id) {
		assert StringUtils.isNotBlank(id);
		this.id = id;
		this.object = null;
	}

	protected DefaultBufferObject(String id, Object object) {
		assert StringUtils.isNotBlank(id);
		this.id = id;
		assert object != null;
		this.object = object;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		assert adapter != null;
		T o = null;
		if (this.object != null) {
			// Exact class match only: requesting an interface or superclass of the payload skips
			// this branch and falls through to super.
			if (adapter.equals(this.object.getClass())) {
				o = (T) getObject();
			}
		}
		return o != null ? o : super.getAdapter(adapter);
	}

	public static DefaultBufferObjectBuilder builder() {
		return new DefaultBufferObjectBuilder();
	}

	@Override
	@NonNull
	public String getId() {
		return this.id;
	}

	protected Object getObject() {
		return this.object;
	}

	public static class DefaultBufferObjectBuilder {
		private String id;

		DefaultBufferObjectBuilder() {
		}

		public DefaultBufferObjectBuilder withId(String id) {
			this.id = id;
			return this;
		}

		public DefaultBufferObject build() {
			return new DefaultBufferObject(this.id);
		}

		@Override
		public String toString() {
			return "DefaultBufferObject.DefaultBufferObjectBuilder(id=" + this.id + ")";
		}
	}
}
