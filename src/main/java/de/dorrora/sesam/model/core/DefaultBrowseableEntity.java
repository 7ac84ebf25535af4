/*
 * Holds a name, a VM server type and an operating system type, set only through the constructor or
 * the fluent builder, since there are no setters. Equality, hash code and toString come from
 * AbstractSerializableObject, which orders the fields as name, operatingSystemType, vmServerType.
 */
package de.dorrora.sesam.model.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.interfaces.IBrowseableEntity;
import de.dorrora.sesam.model.core.types.OperatingSystemType;
import de.dorrora.sesam.model.core.types.VmServerType;

public class DefaultBrowseableEntity extends AbstractSerializableObject implements IBrowseableEntity {

	@JsonIgnore
	private static final long serialVersionUID = -5850542598030371995L;

	private String name;
	private VmServerType vmServerType;
	private OperatingSystemType operatingSystemType;

	public static DefaultBrowseableEntityBuilder builder() {
		return new DefaultBrowseableEntityBuilder();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public VmServerType getVmServerType() {
		return vmServerType;
	}

	@Override
	public OperatingSystemType getOperatingSystemType() {
		return operatingSystemType;
	}

	public DefaultBrowseableEntity() {
		super();
	}

	public DefaultBrowseableEntity(String name, VmServerType vmServerType, OperatingSystemType operatingSystemType) {
		super();
		this.name = name;
		this.vmServerType = vmServerType;
		this.operatingSystemType = operatingSystemType;
	}

	public static class DefaultBrowseableEntityBuilder {
		private String name;
		private VmServerType vmServerType;
		private OperatingSystemType operatingSystemType;

		/**
		 * Package-private, so code outside this package gets a builder through builder().
		 */
		DefaultBrowseableEntityBuilder() {
		}

		/**
		 * Each with-method overwrites its field and returns this builder for chaining; fields
		 * never set stay null in the built entity.
		 */
		public DefaultBrowseableEntityBuilder withName(String name) {
			this.name = name;
			return this;
		}

		public DefaultBrowseableEntityBuilder withVmServerType(VmServerType vmServerType) {
			this.vmServerType = vmServerType;
			return this;
		}

		public DefaultBrowseableEntityBuilder withOperatingSystemType(OperatingSystemType operatingSystemType) {
			this.operatingSystemType = operatingSystemType;
			return this;
		}

		/**
		 * Each call creates a new entity from the current values, so one builder can produce
		 * several entities, and later with-calls do not affect entities already built.
		 */
		public DefaultBrowseableEntity build() {
			return new DefaultBrowseableEntity(name, vmServerType, operatingSystemType);
		}

		@Override
		public String toString() {
			return "DefaultBrowseableEntity.DefaultBrowseableEntityBuilder(name=" + name + ", vmServerType="
					+ vmServerType + ", operatingSystemType=" + operatingSystemType + ")";
		}
	}
}
