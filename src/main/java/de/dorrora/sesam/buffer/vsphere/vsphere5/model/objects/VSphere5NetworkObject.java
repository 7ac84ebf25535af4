/*
 * Wraps one vSphere Network for the buffer model and reports its name, class-based type,
 * datacenter name and the ids of attached hosts and VMs. Each getter reads the wrapped Network
 * through getAdapter, which handles only the Network class itself and passes every other class to
 * the superclass. Datacenter name and id sets are cached in fields once a non-blank or non-empty
 * value has been found.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Network;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5NetworkObject extends DefaultBufferObject implements IBufferNetworkObject {

	@JsonIgnore
	private static final long serialVersionUID = -7463781871286655886L;

	/**
	 * Blank or empty values count as not loaded, so the getters retry the lookup until something
	 * usable is stored.
	 */
	private String datacenter;
	private Set<String> hostSystems;
	private Set<String> virtualMachines;

	public VSphere5NetworkObject(final String id, final Network network) {
		super(id, network);
	}

	@Override
	public String getName() {
		final Network network = this.getAdapter(Network.class);
		return network != null ? network.getName() : null;
	}

	@Override
	public String getType() {
		final Network network = this.getAdapter(Network.class);
		// The type is the simple name of the wrapped object's runtime class, e.g. "Network" for a
		// plain Network instance.
		return network != null ? network.getClass().getSimpleName() : null;
	}

	@Override
	public String getDatacenter() {
		if (StringUtils.isBlank(this.datacenter)) {
			final Network network = this.getAdapter(Network.class);

			ManagedEntity parent = network != null ? network.getParent() : null;
			// Climbs until the first Datacenter ancestor or the end of the chain; after the loop
			// parent is either a Datacenter or null.
			while (parent != null && !(parent instanceof Datacenter)) {
				parent = parent.getParent();
			}
			// Only a non-blank name is cached, so a missing datacenter is looked up again on every
			// call.
			if (parent instanceof Datacenter && StringUtils.isNotBlank(parent.getName())) {
				this.datacenter = parent.getName();
			}
		}
		return this.datacenter;
	}

	@Override
	public Set<String> getHostSystems() {
		if (CollectionUtils.isEmpty(this.hostSystems)) {
			final Network network = this.getAdapter(Network.class);
			if (network != null && ArrayUtils.isNotEmpty(network.getHosts())) {
				// Hosts without a reference or with a blank value are dropped and duplicate values
				// collapse in the set.
				final Set<String> candidates = Arrays.asList(network.getHosts()).stream().filter(h -> h.getMOR() != null && StringUtils.isNotBlank(h.getMOR().getVal())).map(h -> h.getMOR().getVal()).collect(Collectors.toSet());
				// An empty result is not stored, leaving the previous value, possibly null, as the
				// return value.
				if (CollectionUtils.isNotEmpty(candidates)) {
					this.hostSystems = candidates;
				}
			}
		}
		return this.hostSystems;
	}

	@Override
	public Set<String> getVirtualMachines() {
		if (CollectionUtils.isEmpty(this.virtualMachines)) {
			final Network network = this.getAdapter(Network.class);
			if (network != null && ArrayUtils.isNotEmpty(network.getVms())) {
				// Same rules as for hosts: blank or missing VM reference values are skipped and
				// the set removes duplicates.
				final Set<String> candidates = Arrays.asList(network.getVms()).stream().filter(vm -> vm.getMOR() != null && StringUtils.isNotBlank(vm.getMOR().getVal())).map(vm -> vm.getMOR().getVal()).collect(Collectors.toSet());
				if (CollectionUtils.isNotEmpty(candidates)) {
					this.virtualMachines = candidates;
				}
			}
		}
		return this.virtualMachines;
	}

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public <T> T getAdapter(final Class<T> clazz) {
		assert clazz != null;

		Object o = null;
		try {
		 // Only the Network class is resolved here; any other class, or a null wrapped object, is
		 // answered by the superclass.
		 if (Network.class.equals(clazz)) {
			o = this.getObject();
		}
		 } catch (@SuppressWarnings("unused") RuntimeException e) { }
		return o != null ? (T) o : super.getAdapter(clazz);
	}

}
