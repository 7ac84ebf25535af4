/*
 * Carries a single vm string as a serializable filter value. Outside the package, instances come
 * only through the nested builder, because the constructor is package-private. The builder
 * collects the value with withVm and passes it to the constructor in build, after which getVm
 * returns it unchanged.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferSnapshotServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferSnapshotServiceFilter extends AbstractSerializableObject implements IBufferSnapshotServiceFilter {

	@JsonIgnore
	private static final long serialVersionUID = 9096203742443127489L;

	private String vm;

	DefaultBufferSnapshotServiceFilter(String vm) {
		this.vm = vm;
	}

	public static DefaultBufferSnapshotServiceFilterBuilder builder() {
		return new DefaultBufferSnapshotServiceFilterBuilder();
	}

	@Override
	public String getVm() {
		return vm;
	}

	public static class DefaultBufferSnapshotServiceFilterBuilder {
		private String vm;

		DefaultBufferSnapshotServiceFilterBuilder() {
		}

		/**
		 * Calling this again overwrites the earlier value. If it is never called, build yields a
		 * filter whose vm is null.
		 */
		public DefaultBufferSnapshotServiceFilterBuilder withVm(String vm) {
			this.vm = vm;
			return this;
		}

		public DefaultBufferSnapshotServiceFilter build() {
			return new DefaultBufferSnapshotServiceFilter(vm);
		}

		@Override
		public String toString() {
			return "DefaultBufferSnapshotServiceFilter.DefaultBufferSnapshotServiceFilterBuilder(vm=" + this.vm + ")";
		}
	}
}
