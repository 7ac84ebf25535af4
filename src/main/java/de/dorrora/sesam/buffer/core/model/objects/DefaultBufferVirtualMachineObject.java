/*
 * Defines an immutable value object for one virtual machine, holding its identity, location
 * (server, datacenter, host system), power state, guest OS, CPU, memory, template flag and virtual
 * disks. Instances are normally made through the nested builder: callers set fields with chained
 * with-calls in any order, then call build. build turns the builder's mutable disk list into an
 * unmodifiable list, so the object it returns doesn't change when the builder is reused. The
 * object then exposes its values through the interface getters, and its display label is the name.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCpuObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferMemoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DefaultBufferVirtualMachineObject
extends					AbstractSerializableAdaptable
implements				IBufferVirtualMachineObject,
						IDisplayLabelProvider {

	/**
	 * Version id for Java serialization; changing it makes previously serialized instances fail to
	 * deserialize, and JsonIgnore keeps it out of JSON output.
	 */
	@JsonIgnore
	private static final long serialVersionUID = -8661484872810453500L;

	private final String id;
	private final String name;
	private final String server;
	private final String datacenter;
	private final String hostSystem;
	private final PowerStateType powerState;
	private final IBufferGuestOsObject guestOs;
	private final IBufferCpuObject cpu;
	private final IBufferMemoryObject memory;
	private final boolean template;
	/**
	 * When built through the builder this is always unmodifiable and never null (empty, singleton
	 * or copied list); the constructor itself stores whatever list it is given without copying.
	 */
	private final List<IBufferVirtualDiskObject> virtualDisks;

	/**
	 * The label is simply the name, so it is null when no name was set; JsonIgnore keeps it out of
	 * JSON so the name is not written twice.
	 */
	@Override
	@JsonIgnore
	public final String getDisplayLabel() {
		return name;
	}


	/**
	 * Package-private and stores every reference as given, with no null checks or copies; outside
	 * the package, objects come only from builder().
	 */
	DefaultBufferVirtualMachineObject(final String id,
										final String name,
										final String server,
										final String datacenter,
										final String hostSystem,
										final PowerStateType powerState,
										final IBufferGuestOsObject guestOs,
										final IBufferCpuObject cpu,
										final IBufferMemoryObject memory,
										final boolean template,
										final List<IBufferVirtualDiskObject> virtualDisks) {
		this.id = id;
		this.name = name;
		this.server = server;
		this.datacenter = datacenter;
		this.hostSystem = hostSystem;
		this.powerState = powerState;
		this.guestOs = guestOs;
		this.cpu = cpu;
		this.memory = memory;
		this.template = template;
		this.virtualDisks = virtualDisks;
	}

	public static DefaultBufferVirtualMachineObjectBuilder builder() {
		return new DefaultBufferVirtualMachineObjectBuilder();
	}


	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the server
	 */
	@Override
	public String getServer() {
		return server;
	}

	/**
	 * @return the datacenter
	 */
	@Override
	public String getDatacenter() {
		return datacenter;
	}

	/**
	 * @return the hostSystem
	 */
	@Override
	public String getHostSystem() {
		return hostSystem;
	}

	/**
	 * @return the powerState
	 */
	@Override
	public PowerStateType getPowerState() {
		return powerState;
	}

	/**
	 * @return the guestOs
	 */
	@Override
	public IBufferGuestOsObject getGuestOs() {
		return guestOs;
	}

	/**
	 * @return the cpu
	 */
	@Override
	public IBufferCpuObject getCpu() {
		return cpu;
	}

	/**
	 * @return the memory
	 */
	@Override
	public IBufferMemoryObject getMemory() {
		return memory;
	}

	/**
	 * @return the template
	 */
	@Override
	public boolean isTemplate() {
		return template;
	}

	/**
	 * @return the virtualDisks
	 */
	@Override
	public List<IBufferVirtualDiskObject> getVirtualDisks() {
		return virtualDisks;
	}

	/**
	 * Mutable holder of pending values; anything never set stays null, and template stays false,
	 * in the built object.
	 */
	public static class DefaultBufferVirtualMachineObjectBuilder {
		private String id;
		private String name;
		private String server;
		private String datacenter;
		private String hostSystem;
		private PowerStateType powerState;
		private IBufferGuestOsObject guestOs;
		private IBufferCpuObject cpu;
		private IBufferMemoryObject memory;
		private boolean template;
		private ArrayList<IBufferVirtualDiskObject> virtualDisks;

		DefaultBufferVirtualMachineObjectBuilder() {
		}

		public DefaultBufferVirtualMachineObjectBuilder withId(final String id) {
			this.id = id;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withName(final String name) {
			this.name = name;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withServer(final String server) {
			this.server = server;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withDatacenter(final String datacenter) {
			this.datacenter = datacenter;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withHostSystem(final String hostSystem) {
			this.hostSystem = hostSystem;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withPowerState(final PowerStateType powerState) {
			this.powerState = powerState;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withGuestOs(final IBufferGuestOsObject guestOs) {
			this.guestOs = guestOs;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withCpu(final IBufferCpuObject cpu) {
			this.cpu = cpu;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withMemory(final IBufferMemoryObject memory) {
			this.memory = memory;
			return this;
		}

		public DefaultBufferVirtualMachineObjectBuilder withTemplate(final boolean template) {
			this.template = template;
			return this;
		}

		/**
		 * Appends one disk, creating the list on first use; a null disk is not rejected and ends
		 * up in the built list.
		 */
		public DefaultBufferVirtualMachineObjectBuilder withVirtualDisk(final IBufferVirtualDiskObject virtualDisk) {
			if (virtualDisks == null) {
				virtualDisks = new ArrayList<IBufferVirtualDiskObject>();
			}
			virtualDisks.add(virtualDisk);
			return this;
		}

		/**
		 * Adds to any disks already present instead of replacing them; call clearVirtualDisks
		 * first to replace. A null collection is ignored rather than clearing the list.
		 */
		public DefaultBufferVirtualMachineObjectBuilder withVirtualDisks(final Collection<? extends IBufferVirtualDiskObject> virtualDisks) {
			if(virtualDisks != null) {
				if (this.virtualDisks == null) {
					this.virtualDisks = new ArrayList<IBufferVirtualDiskObject>();
				}
				this.virtualDisks.addAll(virtualDisks);
			}
			return this;
		}

		/**
		 * Empties the list but keeps it allocated; objects already built are unaffected because
		 * build copies the list.
		 */
		public DefaultBufferVirtualMachineObjectBuilder clearVirtualDisks() {
			if (virtualDisks != null) {
				virtualDisks.clear();
			}
			return this;
		}

		/**
		 * Chooses the disk list by size: no disks or a null list gives an empty list, one disk
		 * (for example after a single withVirtualDisk) gives a singleton, and two or more give an
		 * unmodifiable copy.
		 */
		public DefaultBufferVirtualMachineObject build() {
			List<IBufferVirtualDiskObject> virtualDisks;
			switch (this.virtualDisks == null ? 0 : this.virtualDisks.size()) {
			case 0:
				virtualDisks = Collections.emptyList();
				break;
			case 1:
				virtualDisks = Collections.singletonList(this.virtualDisks.get(0));
				break;
			// Copying first matters because the builder's list stays mutable; without the copy,
			// later builder calls would change a built object's disks.
			default:
				virtualDisks = Collections
						.unmodifiableList(new ArrayList<IBufferVirtualDiskObject>(this.virtualDisks));
			}

			return new DefaultBufferVirtualMachineObject(id, name, server, datacenter, hostSystem, powerState, guestOs,
					cpu, memory, template, virtualDisks);
		}

		/**
		 * Shows the builder's current state, including the raw disk list, which is null if no disk
		 * was ever added.
		 */
		@Override
		public String toString() {
			return "DefaultBufferVirtualMachineObject.DefaultBufferVirtualMachineObjectBuilder(id=" + this.id
					+ ", name=" + this.name + ", server=" + this.server + ", datacenter=" + this.datacenter
					+ ", hostSystem=" + this.hostSystem + ", powerState=" + this.powerState + ", guestOs=" + this.guestOs
					+ ", cpu=" + this.cpu + ", memory=" + this.memory + ", template=" + this.template
					+ ", virtualDisks=" + this.virtualDisks + ")";
		}
	}

}
