/*
 * Represents one buffer connection, tying a connectable and the connector that produced it to a
 * connection state, a set of capabilities and a cache of services created on demand. The state
 * drives the keep-alive Swing timer through an inner listener, which starts the timer on CONNECTED
 * and stops it on DISCONNECTED. Services are handed out through getAdapter only while the state is
 * CONNECTED. onConnectionLost moves the state to CONNECTION_LOST and forwards the loss to every
 * cached service. Types not handled here are looked up through the superclass adapter.
 */
package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.DefaultBufferCapabilities;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferCapabilities;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionState;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionStateListener;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.buffer.core.interfaces.factory.IBufferServiceFactory;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferService;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;
import de.dorrora.sesam.model.core.AbstractAdaptable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

public class DefaultBufferConnection extends AbstractAdaptable implements IBufferConnection, IContextLoggerProvider {

	private final IBufferConnectable connectable;

	private final IBufferConnector connector;

	private final DefaultBufferConnectionState state;

	/**
	 * Starts as DefaultBufferCapabilities and stays non-null, because setCapabilities replaces a
	 * null argument with a new default.
	 */
	private IBufferCapabilities capabilities;

	private IBufferServiceFactory serviceFactory;

	private final transient ContextLogger logger;

	private final Timer keepAliveTimer;

	/**
	 * Cache of created services keyed by the class that was requested, so the same service object
	 * is returned on each lookup while its entry remains.
	 */
	private final transient Map<Class<?>, IBufferService> services = new HashMap<Class<?>, IBufferService>();

	public DefaultBufferConnection(IBufferConnectable connectable, IBufferConnector connector) {
		super();
		assert connectable != null;
		this.connectable = connectable;

		assert connector != null;
		this.connector = connector;

		// The state starts as DISCONNECTED; the listener is attached before the state is reachable
		// through getState, so the timer follows every later transition.
		state = DefaultBufferConnectionState.builder().build();
		assert state != null;
		state.addListener(new DefaultBufferConnectionStateListener());

		capabilities = new DefaultBufferCapabilities();
		assert capabilities != null;

		logger = new ContextLogger(getClass());

		// Interval resolution uses the connectable's settings value if present, else the default
		// settings value, else 1200 seconds; for example a null setting gives 1200 * 1000 =
		// 1,200,000 ms between timer firings.
		Long keepAliveSleepTimeInSeconds = null;
		IBufferConnectionSettings settings = connectable.getSettings();
		if (settings == null || (settings != null && settings.getKeepAliveSleepTimeInSeconds() == null))
		{
			keepAliveSleepTimeInSeconds = new DefaultBufferConnectionSettings().getKeepAliveSleepTimeInSeconds();
		}
		else
		{
			keepAliveSleepTimeInSeconds = settings.getKeepAliveSleepTimeInSeconds();
		}
		if (keepAliveSleepTimeInSeconds == null) keepAliveSleepTimeInSeconds = 1200L;
		assert keepAliveSleepTimeInSeconds != null;
		// A Swing Timer repeats by default and calls actionPerformed on the event dispatch thread,
		// so onKeepAliveTimerFired runs there rather than on the caller's thread.
		keepAliveTimer = new Timer(keepAliveSleepTimeInSeconds.intValue() * 1000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onKeepAliveTimerFired();
			}
		});
		assert keepAliveTimer != null;
	}

	protected final void setCapabilities(IBufferCapabilities capabilities) {
		this.capabilities = capabilities != null ? capabilities : new DefaultBufferCapabilities();
		assert this.capabilities != null;
	}

	public final void setServiceFactory(IBufferServiceFactory serviceFactory) {
		this.serviceFactory = serviceFactory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;

		Object result = null;

		if (IBufferConnectable.class.equals(clazz)) {
			result = getConnectable();
		}
		else if (IBufferConnector.class.equals(clazz)) {
			result = getConnector();
		}
		else if (IBufferCapabilities.class.equals(clazz)) {
			result = getCapabilities();
		}
		else if (IBufferServiceFactory.class.equals(clazz)) {
			result = getServiceFactory();
		}
		else if (Timer.class.equals(clazz)) {
			result = keepAliveTimer;
		}
		else {

			// Try to return one of the required services...
			result = doGetServiceInstance(clazz);
		}

		return result != null ? (T)result : super.getAdapter(clazz);
	}

	/**
	 * Returns null when the state is not CONNECTED, when the capabilities do not offer the class,
	 * or when creation fails with a BufferException, which is logged rather than thrown. Only
	 * results that are IBufferService instances are cached, so any other created object is built
	 * again on each call.
	 */
	private Object doGetServiceInstance(Class<?> clazz) {
		assert clazz != null;
		assert getCapabilities() != null;
		assert getState() != null;

		final String method = "doGetServiceInstance";

		Object service = null;

		// Get the service instance if this connection is really connected...
		if (IBufferConnectionState.State.CONNECTED.equals(getState().getState()) && getCapabilities().hasService(clazz)) {

			service = services.get(clazz);
			if (service == null) {

				// It's not yet created so create it now...
				try {
					service = getCapabilities().createService(clazz, this);
					if (service instanceof IBufferService) {

						// Add the service to the dictionary...
						services.put(clazz, (IBufferService)service);
					}
				}
				catch (BufferException ex) {
					getLogger().error(method, ex);
				}
			}
		}

		return service;
	}

	@Override
	public void onConnectionLost() {
		assert getState() != null;

		// Ignore if there is no normal connection...
		if (!IBufferConnectionState.State.CONNECTED.equals(getState().getState())) return;

		// Set the connection to invalid (lost) state...
		getState().setState(IBufferConnectionState.State.CONNECTION_LOST);
		getState().setConnectionLostTime(System.currentTimeMillis());

		// Handle the lost of the connection for all available services...
		if (!services.isEmpty()) {
			services.values().stream().forEach(s -> s.onConnectionLost());
		}
	}

	@Override
	public boolean isAlive() {
		assert getState() != null;
		return IBufferConnectionState.State.CONNECTED.equals(getState().getState());
	}

	@Override
	public void startKeepAliveTimer() {
		assert keepAliveTimer != null;
		keepAliveTimer.start();
	}

	@Override
	public void stopKeepAliveTimer() {
		assert keepAliveTimer != null;
		keepAliveTimer.stop();
	}

	/**
	 * While the state is CONNECTION_LOST the timer keeps firing and each tick returns early; the
	 * timer is stopped here only once the state reaches DISCONNECTED. In the CONNECTED case a tick
	 * calls isAlive, which reads the state.
	 */
	protected void onKeepAliveTimerFired() {

		// Return if this object does not have a keep alive connection anymore...
		if (!IBufferConnectionState.State.CONNECTED.equals(getState().getState())) {

			// If this object is really disconnected then stop this timer...
			if (IBufferConnectionState.State.DISCONNECTED.equals(getState().getState())) {
				stopKeepAliveTimer();
			}

			return;
		}

		isAlive();
	}

	@Override
	public IBufferConnectable getConnectable() {
		return connectable;
	}

	@Override
	public IBufferConnector getConnector() {
		return connector;
	}

	@Override
	public DefaultBufferConnectionState getState() {
		return state;
	}

	@Override
	public IBufferCapabilities getCapabilities() {
		return capabilities;
	}

	public IBufferServiceFactory getServiceFactory() {
		return serviceFactory;
	}

	@Override
	public ContextLogger getLogger() {
		return logger;
	}

	/**
	 * Keeps the timer in step with the state: each transition to CONNECTED starts the timer and
	 * each transition to DISCONNECTED stops it, while other states leave it as it is.
	 */
	private class DefaultBufferConnectionStateListener implements IBufferConnectionStateListener {

		@Override
		public void onConnectionStateChanged(IBufferConnectionState.State oldState, IBufferConnectionState.State newState) {
			if (IBufferConnectionState.State.CONNECTED.equals(newState)) {

				// Start the keep alive timer if we are really connected...
				startKeepAliveTimer();
			}
			else if (IBufferConnectionState.State.DISCONNECTED.equals(newState)) {

				// Stop the keep alive timer if we are disconnected...
				stopKeepAliveTimer();
			}
		}
	}
}
