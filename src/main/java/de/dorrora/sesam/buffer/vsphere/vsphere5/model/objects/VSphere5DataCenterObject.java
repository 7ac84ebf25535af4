/*
 * Exposes a vSphere datacenter as a buffer object: its name, the managed object reference values
 * of its datastore, host, network and VM folders, and the host names supplied by the caller. Every
 * accessor fetches the datacenter through getAdapter and returns null when it or any link in the
 * folder chain is missing. getAdapter can also turn this object into a datacenter summary that
 * shares the same host name set.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.vmware.vim25.deprecated.mo.Datacenter;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import java.rmi.RemoteException;
import java.util.Set;

public class VSphere5DataCenterObject extends DefaultBufferObject implements IBufferDataCenterObject {
	private static final long serialVersionUID = 2829559225309849127L;

	private Set<String> hostSystemNames;

	public VSphere5DataCenterObject(String id, Datacenter dataCenter, Set<String> hostSystemNames) {
		super(id, dataCenter);
		this.hostSystemNames = hostSystemNames;
	}

	@Override
	public String getName() {
		Datacenter dataCenter = getAdapter(Datacenter.class);
		return dataCenter != null ? dataCenter.getName() : null;
	}

	@Override
	public String getDatastoreFolder() {
		Datacenter dataCenter = getAdapter(Datacenter.class);
		// Each step of the chain is null-checked before the folder's MOR value string is read.
		return dataCenter != null && dataCenter.getDatastoreFolder() != null && dataCenter.getDatastoreFolder().getMOR() != null ? dataCenter.getDatastoreFolder().getMOR().getVal() : null;
	}

	@Override
	public String getHostFolder() {
		String folder = null;
		try {
			Datacenter dataCenter = getAdapter(Datacenter.class);
			// Unlike the datastore and network folders, this lookup can throw RemoteException,
			// which is caught so the method returns null.
			folder = dataCenter != null && dataCenter.getHostFolder() != null && dataCenter.getHostFolder().getMOR() != null ? dataCenter.getHostFolder().getMOR().getVal() : null;
		} catch (RemoteException e) {}
		return folder;
	}

	@Override
	public String getNetworkFolder() {
		Datacenter dataCenter = getAdapter(Datacenter.class);
		return dataCenter != null && dataCenter.getNetworkFolder() != null && dataCenter.getNetworkFolder().getMOR() != null ? dataCenter.getNetworkFolder().getMOR().getVal() : null;
	}

	@Override
	public String getVirtualMachineFolder() {
		String folder = null;
		try {
			Datacenter dataCenter = getAdapter(Datacenter.class);
			folder = dataCenter != null && dataCenter.getVmFolder() != null && dataCenter.getVmFolder().getMOR() != null ? dataCenter.getVmFolder().getMOR().getVal() : null;
		} catch (RemoteException e) {}
		return folder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		Object o = null;
		try {
			if(Datacenter.class.equals(clazz)) {
				o = getObject();
			} else if(IBufferDataCenterSummaryObject.class.equals(clazz)) {
				Datacenter datacenter = getAdapter(Datacenter.class);
				// A new summary is built on every request, passing the same host name set
				// reference rather than a copy.
				o = datacenter != null ? new VSphere5DataCenterSummaryObject(getId(), datacenter, hostSystemNames) : null;
			}
		} catch(RuntimeException e) {}
		return (T) (o != null ? o : super.getAdapter(clazz));
	}

	@Override
	public Set<String> getHostSystemNames() {
		return hostSystemNames;
	}
}
