package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.mo.HttpNfcLease;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;

/**
 * Keeps an HttpNfcLease alive during a long transfer by reporting the transfer progress periodically;
 * a lease without progress reports times out on the server. Runs until it is interrupted.
 */
public class LeaseProgressUpdater extends Thread {

	private final HttpNfcLease httpNfcLease;
	private final long updateInterval;
	/**
	 * volatile: written by the export thread and read by this thread.
	 */
	private volatile int progressPercent = 0;

	/**
	 * @param httpNfcLease
	 *            the lease to keep alive
	 * @param updateInterval
	 *            milliseconds between two progress reports
	 */
	public LeaseProgressUpdater(HttpNfcLease httpNfcLease, long updateInterval) {
		this.httpNfcLease = httpNfcLease;
		this.updateInterval = updateInterval;
		setName("LeaseProgressUpdater");
		// Daemon, so a thread left running cannot keep the JVM alive.
		setDaemon(true);
	}

	@Override
	public void run() {
		// The interrupt flag is checked here for an interrupt that arrives while a progress call
		// runs.
		while (!isInterrupted()) {
			try {
				httpNfcLease.httpNfcLeaseProgress(progressPercent);
				Thread.sleep(updateInterval);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag when it throws, so the loop must end here.
				break;
			} catch (Exception e) {
				SBCLogger.getInstance().warn("Update of the lease progress failed: " + e.getMessage());
				// After a failed report the thread stops and the lease gets no more reports.
				break;
			}
		}
	}

	/**
	 * @param percent
	 *            the progress (0-100) reported with the next update
	 */
	public void setPercent(int percent) {
		this.progressPercent = percent;
	}
}
