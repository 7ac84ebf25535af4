package de.dorrora.sesam.rest;

/**
 * The progress of a file download, updated by the downloading thread and read by whoever watches it.
 */
public class FileDownloadState {

	/**
	 * Volatile so the watching thread sees each update without locking. Each field is read on its
	 * own, so cur and total may come from different moments.
	 */
	private volatile String remoteName;
	/**
	 * -1 stands for an unknown size until setTotal is called.
	 */
	private volatile long total = -1;
	private volatile long cur;
	private volatile boolean finished;

	/** @param remoteName the name of the file on the server */
	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	/** @param total the number of bytes to transfer */
	public void setTotal(long total) {
		this.total = total;
	}

	/** @param cur the number of bytes transferred so far */
	public void setCur(long cur) {
		this.cur = cur;
	}

	/** The transfer has ended, successfully or not. */
	public void done() {
		finished = true;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public long getTotal() {
		return total;
	}

	public long getCur() {
		return cur;
	}

	public boolean isDone() {
		return finished;
	}
}
