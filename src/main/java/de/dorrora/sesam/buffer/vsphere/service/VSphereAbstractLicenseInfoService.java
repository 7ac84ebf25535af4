/*
 * Builds license-relevant inventory data for a vSphere server by combining the host system and
 * virtual machine services of the same connection. All work runs in a callable passed to execute.
 * Inside it, every host is listed without a filter, and each host's full object is fetched. That
 * host's powered-on virtual machines are counted, and one license info object per host is appended
 * to the caller's summary, which is then returned.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.HostHardwareInfo;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferLicenseInfoSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferLicenseInfoService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.core.model.objects.DefaultBufferLicenseInfoObject;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Abstract implementation and common base of integration environment license
 * information services (of vSphere API&nbsp;5.x).
 *
 */
public abstract class VSphereAbstractLicenseInfoService extends VSphereAbstractService implements IBufferLicenseInfoService {

	/**
	 * Creates a new abstract license information service instance (of vSphere
	 * API&nbsp;5.x).
	 *
	 * @param connection Connection abstraction.
	 *
	 * @throws BufferException On any error.
	 */
	public VSphereAbstractLicenseInfoService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferLicenseInfoService#
	 * getLicenseInfo(de.dorrora.sesam.buffer.core.interfaces.model.objects.
	 * IBufferLicenseInfoSummaryObject)
	 */
	@Override
	public IBufferLicenseInfoSummaryObject getLicenseInfo(IBufferLicenseInfoSummaryObject info) throws BufferException {
		// The caller supplies the summary whose info object list receives the results; entries are
		// added to it in place.
		assert info != null;
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;

		final String method = "getLicenseInfo";

		final long startTime = System.currentTimeMillis();

		// Collect license information of all host systems:
		final IBufferCallable<IBufferLicenseInfoSummaryObject> callable = new AbstractBufferCallable<IBufferLicenseInfoSummaryObject>(method, this.getConnection()) {

			@Override
			public IBufferLicenseInfoSummaryObject call() throws Exception {
				// Stamped onto every license entry built below.
				final String serverName = VSphereAbstractLicenseInfoService.this.getConnection().getConnectable().getServerName();
				assert StringUtils.isNotBlank(serverName);

				// Taken from the connection; supplies the API type recorded on each entry.
				final AboutInfo aboutInfo = VSphereAbstractLicenseInfoService.this.getConnection().getAdapter(AboutInfo.class);
				assert aboutInfo != null;

				final IBufferHostSystemService service = getService(IBufferHostSystemService.class);
				if (service != null) {
					// A null filter lists every host on the server; with no hosts nothing is added
					// and info is returned as passed in.
					final List<IBufferHostSystemSummaryObject> hostSummaries = service.listHostSystems(null);
					if (CollectionUtils.isNotEmpty(hostSummaries)) {
						final IBufferVirtualMachineService vmService = getService(IBufferVirtualMachineService.class);

						List<IBufferVirtualMachineSummaryObject> virtualMachines = null;
						// A failed virtual machine listing is swallowed and treated as an empty
						// list, so entries are still built with a running count of zero.
						try {
							virtualMachines = vmService.listVirtualMachines(null);
						} catch (BufferException e) {
						}
						final List<IBufferVirtualMachineSummaryObject> vms = Collections.unmodifiableList(CollectionUtils.isNotEmpty(virtualMachines) ? virtualMachines : Collections.emptyList());

						hostSummaries.stream()
							.filter(h -> StringUtils.isNotBlank(h.getId()))
							.forEach(h -> {
								// Each host is fetched on its own for hardware and configuration;
								// a BufferException leaves host null, and that host gets no entry.
								IBufferHostSystemObject host = null;
								try {
									host = service.getHostSystem(h.getId());
								} catch (BufferException e1) {
								}
								if (host != null) {
									final String hostName = host.getName();
									final HostConfigInfo config = host.getAdapter(HostConfigInfo.class);
									final HostHardwareInfo hardware = host.getAdapter(HostHardwareInfo.class);
									long runningVms = 0;

									// Running VMs are matched by host name and power state on;
									// e.g. a host owning 3 VMs, 2 of which appear on in the global
									// list under its name, gets a VM count of 3 and a running
									// count of 2.
									if (CollectionUtils.isNotEmpty(host.getVirtualMachines()) && CollectionUtils.isNotEmpty(vms)) {
										runningVms = vms.stream()
												.filter(vm -> StringUtils.equals(vm.getHostSystem(), hostName))
												.filter(vm -> PowerStateType.on.equals(vm.getPowerState()))
												.count();
									}
									// CPU count is the core count and socket count the package
									// count, widened from short to long; missing hardware or CPU
									// info gives 0, missing product info a null version.
									final IBufferLicenseInfoObject licenseInfo = DefaultBufferLicenseInfoObject.builder()
											.withServerName(serverName)
											.withApiType(aboutInfo.getApiType())
											.withDatacenter(host.getDatacenter())
											.withHostSystem(host.getName())
											.withCpuCount((hardware != null && hardware.getCpuInfo() != null) ? Short.valueOf(hardware.getCpuInfo().getNumCpuCores()).longValue() : 0L)
											.withSocketCount((hardware != null && hardware.getCpuInfo() != null) ? Short.valueOf(hardware.getCpuInfo().getNumCpuPackages()).longValue() : 0L)
											.withFrequency((hardware != null && hardware.getCpuInfo() != null) ? hardware.getCpuInfo().getHz() : 0L)
											.withMemorySize((hardware != null) ? hardware.getMemorySize() : 0L)
											.withVersion((config != null && config.getProduct() != null) ? config.getProduct().getFullName() : null)
											.withVmCount((CollectionUtils.isNotEmpty(host.getVirtualMachines()) ? Integer.valueOf(host.getVirtualMachines().size()).longValue() : 0L))
											.withRunningVmCount(runningVms)
											.build();

									assert info.getInfoObjects() != null;
									// The forEach runs on a sequential stream, so entries are
									// appended one at a time in host list order.
									info.getInfoObjects().add(licenseInfo);
								}
							});
					}
				}

				final long duration = System.currentTimeMillis() - startTime;

				final StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully collected license information of server ''{0}''. (Duration = {1})", //
						VSphereAbstractLicenseInfoService.this.getConnection().getConnectable().getServerName(), //
						DurationFormatUtils.formatDurationHMS(duration)));

				VSphereAbstractLicenseInfoService.this.getLogger().trace(method, sb.toString());

				// The same summary object passed in is returned, now holding the added entries.
				return info;
			}
		};

		return execute(callable);
	}


}
