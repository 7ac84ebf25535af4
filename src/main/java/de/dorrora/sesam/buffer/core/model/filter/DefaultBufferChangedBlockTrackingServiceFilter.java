/*
 * Filter holding one vm string, built only through its fluent builder since the constructor is
 * package-private.
 */
package de.dorrora.sesam.buffer.core.model.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferChangedBlockTrackingServiceFilter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferChangedBlockTrackingServiceFilter extends AbstractSerializableObject implements IBufferChangedBlockTrackingServiceFilter {

	@JsonIgnore
	private static final long serialVersionUID = 2729822962683790088L;
	/**
	 * Not validated: build() passes whatever withVm last set, including null when it was never
	 * called, so getVm may return null.
	 */
	private String vm;

	DefaultBufferChangedBlockTrackingServiceFilter(String vm) {
		this.vm = vm;
	}

	public static DefaultBufferChangedBlockTrackingServiceFilterBuilder builder() {
		return new DefaultBufferChangedBlockTrackingServiceFilterBuilder();
	}

	@Override
	public String getVm() {
		return vm;
	}

	public static class DefaultBufferChangedBlockTrackingServiceFilterBuilder {

		private String vm;

		DefaultBufferChangedBlockTrackingServiceFilterBuilder() {
		}

		/**
		 * Each call overwrites the previous value, so the last one wins at build().
		 */
		public DefaultBufferChangedBlockTrackingServiceFilterBuilder withVm(final String vm) {
			this.vm = vm;
			return this;
		}

		/**
		 * The builder can be reused: each build() makes a new filter from the current value.
		 */
		public DefaultBufferChangedBlockTrackingServiceFilter build() {
			return new DefaultBufferChangedBlockTrackingServiceFilter(this.vm);
		}

		@Override
		public String toString() {
			return "DefaultBufferChangedBlockTrackingServiceFilter.DefaultBufferChangedBlockTrackingServiceFilterBuilder(vm=" + this.vm + ")";
		}
	}
}
