/*
 * Exports a VM as an OVF package into a local directory. exportOVF gets an export lease, waits
 * until it is ready, downloads each device URL over HTTP in the server session, and then has the
 * OVF manager build a descriptor listing the downloaded files. During the downloads a
 * LeaseProgressUpdater thread reports the percent that the loop sets. On failure the updater is
 * stopped and the lease aborted. On success it is stopped before progress 100 and completion are
 * sent.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.HttpNfcLeaseDeviceUrl;
import com.vmware.vim25.deprecated.HttpNfcLeaseInfo;
import com.vmware.vim25.deprecated.HttpNfcLeaseState;
import com.vmware.vim25.deprecated.OvfCreateDescriptorParams;
import com.vmware.vim25.deprecated.OvfCreateDescriptorResult;
import com.vmware.vim25.deprecated.OvfFile;
import com.vmware.vim25.deprecated.mo.HttpNfcLease;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Exports a VM as OVF package (descriptor and disk files) into the local directory "localpath".
 */
public class ExportOvfToLocal extends VMController {

	private static final SBCLogger sbcLogger = SBCLogger.getInstance();

	/** milliseconds between two progress reports to the export lease */
	private static final long LEASE_UPDATE_INTERVAL = 5000L;

	private final String localPath;

	public ExportOvfToLocal(Hashtable<String, String> hParameter) throws VMException, ConnectionException, IOException {
		super(hParameter);
		// Target directory; the descriptor and every downloaded file go directly into it.
		this.localPath = hParameter.get("localpath");
	}

	/**
	 * Downloads the files of the VM through an export lease and writes the OVF descriptor
	 * "&lt;vm name&gt;.ovf" next to them.
	 *
	 * @throws Exception
	 *             if the export fails
	 */
	public void exportOVF() throws Exception {
		VirtualMachine vm = getVM();
		sbcLogger.info("Export VM '" + vm.getName() + "' as OVF to '" + localPath + "'");

		HttpNfcLease lease = vm.exportVm();
		// Polls once a second; every state other than ready or error keeps waiting.
		while (!HttpNfcLeaseState.ready.equals(lease.getState()) && !HttpNfcLeaseState.error.equals(lease.getState())) {
			Thread.sleep(1000);
		}
		if (HttpNfcLeaseState.error.equals(lease.getState())) {
			throw new VMException("Export OVF from VM '" + vm.getName() + "' failed ("
					+ (lease.getError() != null ? lease.getError().getLocalizedMessage() : "lease error") + ")");
		}

		HttpNfcLeaseInfo info = lease.getInfo();
		// The capacity is in KB, so multiplying by 1024 gives the byte total that progress is
		// measured against.
		long totalBytes = info.getTotalDiskCapacityInKB() * 1024;
		// Device URLs may use "*" as host, which is replaced by this host; the session string is
		// sent as cookie so the downloads run in the logged-in session.
		String host = getSI().getServerConnection().getUrl().getHost();
		String cookie = getSI().getServerConnection().getSessionStr();

		LeaseProgressUpdater leaseUpdater = new LeaseProgressUpdater(lease, LEASE_UPDATE_INTERVAL);
		leaseUpdater.start();
		try {
			List<OvfFile> ovfFiles = new ArrayList<OvfFile>();
			long bytesWritten = 0;
			HttpNfcLeaseDeviceUrl[] deviceUrls = info.getDeviceUrl();
			for (int i = 0; deviceUrls != null && i < deviceUrls.length; i++) {
				HttpNfcLeaseDeviceUrl deviceUrl = deviceUrls[i];
				String url = deviceUrl.getUrl().replace("*", host);
				File target = new File(localPath, deviceUrl.getTargetId());
				sbcLogger.info("Download '" + url + "' to '" + target.getAbsolutePath() + "'");
				long size = download(url, cookie, target);
				bytesWritten += size;
				if (totalBytes > 0) {
					// Capped at 99 so that 100 is sent only after the descriptor is written. For
					// example, 3 GB of 4 GB written gives 75. A zero total skips the update.
					leaseUpdater.setPercent((int) Math.min(99, bytesWritten * 100 / totalBytes));
				}

				// Records the device key, the target id as relative path and the byte count, so
				// the descriptor names the files as they were written.
				OvfFile ovfFile = new OvfFile();
				ovfFile.setDeviceId(deviceUrl.getKey());
				ovfFile.setPath(deviceUrl.getTargetId());
				ovfFile.setSize(size);
				ovfFiles.add(ovfFile);
			}

			OvfCreateDescriptorParams params = new OvfCreateDescriptorParams();
			params.setName(vm.getName());
			params.setOvfFiles(ovfFiles.toArray(new OvfFile[ovfFiles.size()]));
			OvfCreateDescriptorResult result = getSI().getOvfManager().createDescriptor(vm, params);
			if (result == null || result.getOvfDescriptor() == null) {
				throw new VMException("Create OVF descriptor of VM '" + vm.getName() + "' failed");
			}
			String ovfPath = new File(localPath, vm.getName() + ".ovf").getAbsolutePath();
			VMUtilities.createFile(ovfPath, result.getOvfDescriptor());
			sbcLogger.info("OVF descriptor written to '" + ovfPath + "'");
		} catch (Exception e) {
			stopUpdater(leaseUpdater);
			lease.httpNfcLeaseAbort(null);
			throw e;
		}
		// Joining the updater first keeps its last report from arriving after the completion.
		stopUpdater(leaseUpdater);
		lease.httpNfcLeaseProgress(100);
		lease.httpNfcLeaseComplete();
	}

	private static void stopUpdater(LeaseProgressUpdater leaseUpdater) throws InterruptedException {
		leaseUpdater.interrupt();
		leaseUpdater.join();
	}

	/**
	 * Streams one URL into target and returns the bytes copied as a long, so files over 2 GB are
	 * counted in full.
	 */
	private static long download(String url, String cookie, File target) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Cookie", cookie);
		connection.setRequestProperty("Accept", "application/x-vnd.vmware-streamVmdk");
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
			return IOUtils.copyLarge(in, out);
		} finally {
			connection.disconnect();
		}
	}
}
