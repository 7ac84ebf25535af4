/*
 * Observable connection state: the current value, plus listeners that receive the old and new
 * state on a change.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

/**
 * The state of a buffer connection.
 */
public interface IBufferConnectionState {

	enum State {
		DISCONNECTED, CONNECTED, CONNECTION_LOST
	}

	State getState();

	void addListener(IBufferConnectionStateListener listener);

	void removeListener(IBufferConnectionStateListener listener);

}
