package de.dorrora.sesam.buffer.core.interfaces.connection;

/**
 * Told when the state of a buffer connection changes.
 */
public interface IBufferConnectionStateListener {

	/**
	 * Gets both states, so the transition itself is known, e.g. CONNECTED to CONNECTION_LOST.
	 */
	void onConnectionStateChanged(IBufferConnectionState.State oldState, IBufferConnectionState.State newState);

}
