/*
 * Defines an immutable summary of a virtual machine with the same identity, location, power state,
 * guest OS, template and disk fields as the full object. It holds CPU count and memory size as
 * plain nullable Long numbers instead of CPU and memory objects. Callers fill the nested builder
 * through chained with-calls and then call build. build freezes the collected disks into an
 * unmodifiable list that later builder changes cannot reach. The name is used as the display
 * label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DefaultBufferVirtualMachineSummaryObject
extends					AbstractSerializableAdaptable
implements				IBufferVirtualMachineSummaryObject,
						IDisplayLabelProvider {

	/**
	 * Java serialization version id; altering it breaks reading of previously serialized
	 * summaries, and JsonIgnore excludes it from JSON.
	 */
	@JsonIgnore
	private static final long serialVersionUID = 1982037770836622403L;

	private final String id;
	private final String name;
	private final String server;
	private final String datacenter;
	private final String hostSystem;
	/**
	 * Boxed so an unset count stays null rather than defaulting to zero.
	 */
	private final Long cpuCount;
	/**
	 * Memory size in MiB, also null when the builder never set it.
	 */
	private final Long memorySizeMiB;
	private final PowerStateType powerState;
	private final IBufferGuestOsObject guestOs;
	private final boolean template;
	/**
	 * Never null and unmodifiable when created by build; the package-private constructor keeps the
	 * given list as is.
	 */
	private final List<IBufferVirtualDiskObject> virtualDisks;

	/**
	 * Returns the name, which may be null; hidden from JSON so it does not duplicate the name
	 * property.
	 */
	@Override
	@JsonIgnore
	public final String getDisplayLabel() {
		return name;
	}

	/**
	 * Stores each argument directly without validation or defensive copying, so build is the route
	 * that guarantees an unmodifiable disk list.
	 */
	DefaultBufferVirtualMachineSummaryObject(final String id,
										final String name,
										final String server,
										final String datacenter,
										final String hostSystem,
										final Long cpuCount,
										final Long memorySizeMiB,
										final PowerStateType powerState,
										final IBufferGuestOsObject guestOs,
										final boolean template,
										final List<IBufferVirtualDiskObject> virtualDisks) {
		this.id = id;
		this.name = name;
		this.server = server;
		this.datacenter = datacenter;
		this.hostSystem = hostSystem;
		this.cpuCount = cpuCount;
		this.memorySizeMiB = memorySizeMiB;
		this.powerState = powerState;
		this.guestOs = guestOs;
		this.template = template;
		this.virtualDisks = virtualDisks;
	}

	public static DefaultBufferVirtualMachineSummaryObjectBuilder builder() {
		return new DefaultBufferVirtualMachineSummaryObjectBuilder();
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

	@Override
	public Long getCpuCount() {
		return cpuCount;
	}

	@Override
	public Long getMemorySizeMiB() {
		return memorySizeMiB;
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
	 * Collects values until build; fields left unset become null in the summary, except template,
	 * which is false.
	 */
	public static class DefaultBufferVirtualMachineSummaryObjectBuilder {
		private String id;
		private String name;
		private String server;
		private String datacenter;
		private String hostSystem;
		private Long cpuCount;
		private Long memorySizeMiB;
		private PowerStateType powerState;
		private IBufferGuestOsObject guestOs;
		private boolean template;
		private ArrayList<IBufferVirtualDiskObject> virtualDisks;

		DefaultBufferVirtualMachineSummaryObjectBuilder() {
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withId(final String id) {
			this.id = id;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withName(final String name) {
			this.name = name;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withServer(final String server) {
			this.server = server;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withDatacenter(final String datacenter) {
			this.datacenter = datacenter;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withHostSystem(final String hostSystem) {
			this.hostSystem = hostSystem;
			return this;
		}

		/**
		 * A null argument is kept, so getCpuCount then returns null.
		 */
		public DefaultBufferVirtualMachineSummaryObjectBuilder withCpuCount(final Long cpuCount) {
			this.cpuCount = cpuCount;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withMemorySizeMiB(final Long memorySizeMiB) {
			this.memorySizeMiB = memorySizeMiB;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withPowerState(final PowerStateType powerState) {
			this.powerState = powerState;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withGuestOs(final IBufferGuestOsObject guestOs) {
			this.guestOs = guestOs;
			return this;
		}

		public DefaultBufferVirtualMachineSummaryObjectBuilder withTemplate(final boolean template) {
			this.template = template;
			return this;
		}

		/**
		 * Creates the list lazily on the first disk; null entries are accepted and carried into
		 * the result.
		 */
		public DefaultBufferVirtualMachineSummaryObjectBuilder withVirtualDisk(final IBufferVirtualDiskObject virtualDisk) {
			if (virtualDisks == null) {
				virtualDisks = new ArrayList<IBufferVirtualDiskObject>();
			}
			virtualDisks.add(virtualDisk);
			return this;
		}

		/**
		 * Appends the whole collection to earlier disks; passing null leaves the current disks in
		 * place.
		 */
		public DefaultBufferVirtualMachineSummaryObjectBuilder withVirtualDisks(final Collection<?extends IBufferVirtualDiskObject> virtualDisks) {
			if (virtualDisks != null) {
				if (this.virtualDisks == null) {
					this.virtualDisks = new ArrayList<IBufferVirtualDiskObject>();
				}
				this.virtualDisks.addAll(virtualDisks);
			}
			return this;
		}

		/**
		 * Only empties an existing list; summaries built earlier keep their own copies.
		 */
		public DefaultBufferVirtualMachineSummaryObjectBuilder clearVirtualDisks() {
			if (virtualDisks != null) {
				virtualDisks.clear();
			}
			return this;
		}

		/**
		 * Picks the result by count: zero or never-set gives the shared empty list, exactly one
		 * gives a singleton of that disk, and, say, three disks give an unmodifiable copy of all
		 * three.
		 */
		public DefaultBufferVirtualMachineSummaryObject build() {
			List<IBufferVirtualDiskObject> virtualDisks;
			switch (this.virtualDisks == null ? 0 : this.virtualDisks.size()) {
			case 0:
				virtualDisks = Collections.emptyList();
				break;
			case 1:
				virtualDisks = Collections.singletonList(this.virtualDisks.get(0));
				break;
			default:
				// The copy cuts the link to the builder's list, which later with- or clear-calls
				// would otherwise change under the built summary.
				virtualDisks = Collections
						.unmodifiableList(new ArrayList<IBufferVirtualDiskObject>(this.virtualDisks));
			}

			return new DefaultBufferVirtualMachineSummaryObject(id, name, server, datacenter, hostSystem, cpuCount,
					memorySizeMiB, powerState, guestOs, template, virtualDisks);
		}

		/**
		 * Prints the builder's pending values; the disk list prints as null until a disk is added.
		 */
		@Override
		public String toString() {
			return "DefaultBufferVirtualMachineSummaryObject.DefaultBufferVirtualMachineSummaryObjectBuilder(id=" + this.id
					+ ", name=" + this.name + ", server=" + this.server + ", datacenter=" + this.datacenter
					+ ", hostSystem=" + this.hostSystem + ", cpuCount=" + this.cpuCount + ", memorySizeMiB="
					+ this.memorySizeMiB + ", powerState=" + this.powerState + ", guestOs=" + this.guestOs
					+ ", template=" + this.template + ", virtualDisks=" + this.virtualDisks + ")";
		}
	}

}
