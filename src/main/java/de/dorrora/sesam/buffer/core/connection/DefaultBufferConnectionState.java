/*
 * Stores a connection's current state, which is DISCONNECTED when built, and the time the
 * connection was lost. Each state assignment notifies the registered listeners with the old and
 * new values.
 */
package de.dorrora.sesam.buffer.core.connection;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionState;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionStateListener;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Builder(setterPrefix = "with")
public class DefaultBufferConnectionState extends AbstractSerializableObject implements IBufferConnectionState {

	@JsonIgnore
	private static final long serialVersionUID = 5786792850927776435L;

	/**
	 * Builder.Default keeps DISCONNECTED as the value when the builder is given no state.
	 */
	@Getter
	@Builder.Default
	private @NonNull State state = State.DISCONNECTED;

	@Getter
	@Setter
	private long connectionLostTime;

	private final List<IBufferConnectionStateListener> listenerList = new ArrayList<>();

	public void setState(State state) {
		assert state != null;

		State oldState = this.state;
		this.state = state;

		// Listeners are called on a copy of the list, so a listener may add or remove listeners
		// during notification without disturbing this loop. They are called even when the new
		// state equals the old one.
		IBufferConnectionStateListener[] listeners = listenerList.toArray(new IBufferConnectionStateListener[listenerList.size()]);
		if (listeners != null && listeners.length > 0) {
			for (IBufferConnectionStateListener listener : listeners) {
				listener.onConnectionStateChanged(oldState, this.state);
			}
		}
	}

	@Override
	public void addListener(IBufferConnectionStateListener listener) {
		assert listener != null;

		// Duplicates by equals are ignored, so a listener is notified once per change.
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	@Override
	public void removeListener(IBufferConnectionStateListener listener) {
		assert listener != null;

		listenerList.remove(listener);
	}
}
