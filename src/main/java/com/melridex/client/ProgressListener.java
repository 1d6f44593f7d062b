package com.melridex.client;

/**
 * Receives the progress of an upload or download and may pause or stop it through
 * {@link #getStatus()}.
 */
public abstract class ProgressListener {

	public enum ProType {
		RUN, WAIT, STOP
	}

	/** Minimum time between two progress calls, in milliseconds. */
	public long progressInterval() {
		return 500;
	}

	/**
	 * @param speed bytes moved since the last call
	 * @param bytes bytes moved in all
	 * @param total bytes to move, or -1 when unknown
	 */
	public abstract void onProgress(long speed, long bytes, long total);

	/** RUN goes on, WAIT pauses the transfer, STOP ends it. */
	public ProType getStatus() {
		return ProType.RUN;
	}
}
