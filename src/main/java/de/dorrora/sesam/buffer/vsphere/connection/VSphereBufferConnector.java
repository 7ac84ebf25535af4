package de.dorrora.sesam.buffer.vsphere.connection;

import com.vmware.cis.Session;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.bindings.StubFactory;
import com.vmware.vapi.cis.authn.ProtocolFactory;
import com.vmware.vapi.cis.authn.SecurityContextFactory;
import com.vmware.vapi.client.exception.ClientException;
import com.vmware.vapi.client.exception.ConnectionException;
import com.vmware.vapi.core.ExecutionContext;
import com.vmware.vapi.protocol.HttpConfiguration;
import com.vmware.vapi.security.SessionSecurityContext;
import com.vmware.vapi.std.LocalizableMessage;
import com.vmware.vapi.std.errors.Unauthenticated;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ServiceInstance;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.connection.AbstractBufferConnector;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionState;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionState;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;

import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VSphereBufferConnector extends AbstractBufferConnector {

	/**
	 * Initializes the buffer connector with the default settings.
	 */
	public VSphereBufferConnector() {
		// Callables built in connect take their settings from the connectable, not from these
		// connector settings.
		setSettings(new DefaultBufferConnectionSettings());
	}

	@Override
	public String getId() {
		// The id is the fully qualified class name, so a subclass reports its own name rather than
		// this one.
		return getClass().getCanonicalName();
	}

	@Override
	protected boolean exceptionWithoutRetry(Object e) {
		// The base class verdict is kept when it already says "no retry"; the vSphere rules below
		// can only turn a retryable exception into a non-retryable one, never the reverse.
		boolean retVal = super.exceptionWithoutRetry(e);
    	if (!retVal) {
    		// Matching by class name covers any class under com.vmware. with one of the listed
    		// suffixes in any SDK package; for example com.vmware.vapi.std.errors.NotFound starts
    		// with the prefix and ends with NotFound, so it is not retried, while a class named
    		// InvalidLogin outside com.vmware. is left retryable.
    		final String exceptionName = (e != null && e.getClass() != null ? e.getClass().getCanonicalName() : null);
			if (StringUtils.startsWith(exceptionName, "com.vmware.") &&
					(StringUtils.endsWith(exceptionName,  "InvalidLogin") ||
					 StringUtils.endsWith(exceptionName, "NotFound") ||
					 StringUtils.endsWith(exceptionName, "Unauthorized") ||
					 StringUtils.endsWith(exceptionName, "InvalidArgument") ||
					 StringUtils.endsWith(exceptionName, "InvalidProperty")))
			     retVal = true;
			else if (e instanceof ClientException) {
				// Inside the ClientException branch, connection failures stay retryable, but any
				// other client-side SDK exception stops retries.
				if (!(e instanceof ConnectionException))
					retVal = true;  // A problem on the SDK client side.
			}
    	}
    	return retVal;
	}

	@Override
	protected boolean isConnectionLostEvent(Throwable e) {
		// Unauthenticated, ClientException and UnknownHostException count as a lost connection
		// directly. A BufferException or RuntimeException whose cause is a RemoteException, or a
		// RemoteException that has a cause, is unwrapped one level and checked again. For example,
		// a BufferException wrapping a RemoteException that wraps an UnknownHostException yields
		// true after two unwrapping steps; anything else falls back to the base class.
		if (e instanceof Unauthenticated ||  // This is the case if the session-id of a Vapi login is no longer valid
			e instanceof ClientException ||
			e instanceof UnknownHostException)
			 return true;
		else if (e instanceof BufferException && e.getCause() instanceof RemoteException)
			 return isConnectionLostEvent(e.getCause());
		else if (e instanceof RuntimeException && e.getCause() instanceof RemoteException)
			 return isConnectionLostEvent(e.getCause());
		else if (e instanceof RemoteException && e.getCause() != null)
			 return isConnectionLostEvent(e.getCause());
		else
			 return super.isConnectionLostEvent(e);
	}

	@Override
	protected String doGetMessage(Throwable e) {
		// vAPI errors are rendered as "SimpleName (package): msg1; msg2" from their localizable
		// default messages. The other branches unwrap like isConnectionLostEvent, except that a
		// RemoteException with a cause returns that cause's own message without further recursion,
		// and InvalidProperty reports only its property name.
		if (e instanceof com.vmware.vapi.std.errors.Error) {
			com.vmware.vapi.std.errors.Error error = (com.vmware.vapi.std.errors.Error) e;
			StringBuilder sb = new StringBuilder(error.getClass().getSimpleName());
			sb.append(" (").append(error.getClass().getPackage().getName()).append("): ");
			StringBuilder cause = new StringBuilder();
			List<LocalizableMessage> messages = error.getMessages();
			if (messages != null && !messages.isEmpty()) {
				for(LocalizableMessage m: messages) {
					if (StringUtils.isNotBlank(m.getDefaultMessage())) {
						// The separator is added only once some text is present, so blank messages
						// between others never produce "; ;" or a leading separator.
						if (StringUtils.isNotBlank(cause.toString()))
							cause.append("; ");
						cause.append(m.getDefaultMessage());
					}
				}
			}
			// An absent, empty or all-blank message list yields "Unknown cause.", so the text
			// never ends with a bare colon.
			if (StringUtils.isBlank(cause.toString()))
				cause.append("Unknown cause.");
			sb.append(cause.toString());
			return sb.toString();
		} else if (e instanceof BufferException && e.getCause() instanceof RemoteException)
			return doGetMessage(e.getCause());
		else if (e instanceof RuntimeException && e.getCause() instanceof RemoteException)
			return doGetMessage(e.getCause());
		else if (e instanceof RemoteException && e.getCause() != null)
			return e.getCause().getMessage();
		else if (e instanceof InvalidProperty)
			return  "InvalidProperty: " + ((InvalidProperty)e).getName();
		else
			return super.doGetMessage(e);
	}

	@Override
	public IBufferConnection connect(IBufferConnectable connectable) throws BufferException {
		// These asserts run only when assertions are enabled; the blank-principle check below is
		// the one enforced at runtime.
		assert connectable != null;
		assert StringUtils.isNotBlank(connectable.getServerName());
		assert connectable.getType()!=null;
		final String method = "connect";
		// A blank principle is rejected before any network call is made.
		if (StringUtils.isBlank(connectable.getPrinciple()))
			throw new BufferException("Provided buffer connectable invalid. Missing principle name to use for connecting to the server.");
		getLogger().info(method, "Connecting to VMware vSphere server ''{0}'' with user ''{1}''.", connectable.getServerName(), connectable.getPrinciple());

		// The same connection object is filled in by both login stages; the anonymous callables
		// capture it, which is why it is final.
		final VSphereBufferConnection vsphereConnection = new VSphereBufferConnection(connectable, this);
		assert vsphereConnection != null;
		// loginVim returns the same vsphereConnection it was given, so the connection returned by
		// execute is that object.
		IBufferCallable<IBufferConnection> callable = new AbstractBufferCallable<IBufferConnection>("connect", connectable.getServerName(), true, connectable.getSettings()) {
			@Override
			public IBufferConnection call() throws Exception {
				return loginVim(vsphereConnection);
			}
		};
		// No existing connection is passed, because none exists until this first login succeeds.
		IBufferConnection connection = execute(callable, null);
		assert connection != null;

		// The legacy session must be alive before a vAPI login is attempted; this result decides
		// between completing the connection and tearing it down.
		boolean alive = vsphereConnection.isLegacyConnectionAlive();
		if (alive) {
			// On the vAPI path doLoginVapi marks the state CONNECTED itself; without vAPI the
			// state is set here. Both paths reset the connection-lost time to 0.
			if (vsphereConnection.isVapiSupported()) {
				// The HTTP configuration is built before the callable, so each run of the callable
				// uses the same configuration object.
				final HttpConfiguration httpConfig = doCreateHttpConfiguration();
				assert httpConfig != null;
				callable = new AbstractBufferCallable<IBufferConnection>("connect", connectable.getServerName(), true, connectable.getSettings()) {
					@Override
					public IBufferConnection call() throws Exception {
						return loginVapi(vsphereConnection, httpConfig);
					}
				};
				connection = execute(callable, null);
				assert connection != null;
			} else if (connection.getState() instanceof DefaultBufferConnectionState) {
				((DefaultBufferConnectionState)connection.getState()).setState(IBufferConnectionState.State.CONNECTED);
				((DefaultBufferConnectionState)connection.getState()).setConnectionLostTime(0L);
			}
			getLogger().info(method, "Successfully connected to VMware vSphere server ''{0}''.", connection.getConnectable().getServerName());
		} else {
			getLogger().error(method, LogGroup.ERROR, new SimpleMessage("Failed to connect to VMware vSphere server ''{0}''. The VMware vSphere legacy service instance is not initialized."), connectable.getServerName());
			// A half-finished login is torn down and null is returned instead of throwing, so
			// callers of connect must handle a null result.
			disconnect(connection);
			connection = null;
		}
		return connection;
	}

	@Override
	public void disconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;
		assert connection.getConnectable() != null;
		final String method = "disconnect";
		getLogger().info(method, "Disconnecting from VMware vSphere server ''{0}'' with user ''{1}''.", connection.getConnectable().getServerName(), connection.getConnectable().getPrinciple());

		// The vAPI session is deleted before the legacy logout. Each step is skipped when its
		// adapter yields null, so a connection that only completed the legacy login still
		// disconnects.
		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>("disconnect", connection) {
			@Override
			public Void call() throws Exception {
				Session session = connection.getAdapter(Session.class);
				if (session != null) {
					getLogger().info(method, "Destroying vAPI session at VMware vSphere server ''{0}''.", connection.getConnectable().getServerName());
					session.delete();
				}

				ServiceInstance si = connection.getAdapter(ServiceInstance.class);
				if (si != null && si.getServerConnection() != null) {
					getLogger().info(method, "Logging out legacy service instance [{0}] at VMware vSphere server ''{1}''.", si.getServerConnection().getSessionStr(), connection.getConnectable().getServerName());
					si.getServerConnection().logout();
				}
				// Resetting to DISCONNECTED matters because reconnect returns early while the
				// state is still CONNECTED.
				if (connection.getState() instanceof DefaultBufferConnectionState) {
					((DefaultBufferConnectionState)connection.getState()).setState(IBufferConnectionState.State.DISCONNECTED);
					((DefaultBufferConnectionState)connection.getState()).setConnectionLostTime(0L);
				}
				return null;
			}
		};
		execute(callable, connection);
		// Reached only when execute returns normally; failures propagate as BufferException before
		// this log line.
		getLogger().info(method, "Successfully disconnected from VMware vSphere server ''{0}''.", connection.getConnectable().getServerName());
	}

	@Override
	public void reconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;
		assert connection.getConnectable() != null;
		assert connection.getState() != null;
		final String method = "reconnect";

		// Already connected connections and connections of any other class are ignored without
		// logging.
		if (IBufferConnectionState.State.CONNECTED.equals(connection.getState().getState()))
			return; // No reconnect required, if we are already connected.
		if (!(connection instanceof VSphereBufferConnection))
			return;
		getLogger().info(method, "Reconnecting to VMware vSphere server ''{0}'' with user ''{1}''.", connection.getConnectable().getServerName(), connection.getConnectable().getPrinciple());
		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>("reconnect", connection) {
			@Override
			public Void call() throws Exception {
				// reloginVim keeps an existing service instance that is still alive and only
				// rebuilds the inventory navigator and about info.
				reloginVim((VSphereBufferConnection)connection);
				return null;
			}
		};
		// Like connect, execute receives null instead of the connection being re-established.
		execute(callable, null);

		boolean alive = ((VSphereBufferConnection)connection).isLegacyConnectionAlive();
		if (alive) {
			// reloginVapi reuses the stub factory that loginVapi stored during connect; it does
			// not rebuild the protocol connection.
			if (((VSphereBufferConnection)connection).isVapiSupported()) {
				callable = new AbstractBufferCallable<Void>("reconnect", connection) {
					@Override
					public Void call() throws Exception {
						reloginVapi((VSphereBufferConnection)connection);
						return null;
					}
				};
				execute(callable, null);
			} else if (connection.getState() instanceof DefaultBufferConnectionState) {
				((DefaultBufferConnectionState)connection.getState()).setState(IBufferConnectionState.State.CONNECTED);
				((DefaultBufferConnectionState)connection.getState()).setConnectionLostTime(0L);
			}
			getLogger().info(method, "Successfully reconnected to VMware vSphere server ''{0}''.", connection.getConnectable().getServerName());
		} else {
			// Unlike connect, a dead legacy session here neither disconnects nor throws; the state
			// is left as it was.
			getLogger().error(method, LogGroup.ERROR, new SimpleMessage("Failed to connect to VMware vSphere server ''{0}''. The VMware vSphere legacy service instance is not initialized."), connection.getConnectable().getServerName());
		}
	}

	private IBufferConnection loginVim(final VSphereBufferConnection connection) throws BufferException {
		assert connection != null;
		assert connection.getConnectable() != null;
		assert StringUtils.isNotBlank(connection.getConnectable().getServerName());
		assert StringUtils.isNotBlank(connection.getConnectable().getPrinciple());
		try {
			// The secret is decrypted on every login; a null or blank result becomes "", which
			// satisfies doLoginVim's non-null precondition.
			String secret = decryptSecret(connection.getConnectable().getSecret());
			doLoginVim(connection, connection.getConnectable().getPrinciple(), (StringUtils.isNotBlank(secret) ? secret : ""));
			return connection;
		} catch (Throwable e) {
			// Any Throwable, Errors included, is wrapped. The message is prefixed with the class
			// name, for example "java.net.UnknownHostException: <message>", and the
			// lost-connection flag comes from isConnectionLostEvent. The re-login methods pass
			// only the plain message.
			throw new BufferException(e.getClass().getCanonicalName() + ": " + e.getMessage(), e, isConnectionLostEvent(e));
		}
	}

	private void reloginVim(VSphereBufferConnection connection) throws BufferException {
		assert connection != null;
		try {
			IBufferConnectable connectable = connection.getConnectable();
			assert connectable != null;
			assert StringUtils.isNotBlank(connectable.getPrinciple());

			String secret = decryptSecret(connectable.getSecret());
			doLoginVim(connection, connectable.getPrinciple(), (StringUtils.isNotBlank(secret) ? secret : ""));
		} catch (Throwable e) {
			throw new BufferException(e.getMessage(), e, isConnectionLostEvent(e));
		}
	}

	private void doLoginVim(VSphereBufferConnection connection, String principle, final String secret) throws Exception {
		assert connection != null;
		assert connection.getConnectable() != null;
		assert StringUtils.isNotBlank(principle);
		assert secret != null;
		final String method = "doLoginVim";

		// A new legacy login happens only when the current one is not alive; otherwise the
		// existing service instance and its session are kept.
		if (!connection.isLegacyConnectionAlive()) {
			// Log in using deprecated sdk
			getLogger().debug(method, "Initializing legacy service instance for VMware vSphere server ''{0}'' with user ''{1}''.", connection.getConnectable().getServerName(), principle);
			connection.setServiceInstance(new ServiceInstance(new URL("https://" + connection.getConnectable().getServerName() + "/sdk"), principle, secret, true));
			assert connection.getServiceInstance() != null;
			assert connection.getServiceInstance().getServerConnection() != null;
			assert StringUtils.isNotBlank(connection.getServiceInstance().getServerConnection().getSessionStr());
			getLogger().info(method, "Successfully initialized legacy service instance [{0}] at VMware vSphere server ''{1}'',", connection.getServiceInstance().getServerConnection().getSessionStr(), connection.getConnectable().getServerName());
		}

		// Initialize the inventory navigator
		assert connection.getServiceInstance().getRootFolder() != null;
		// The navigator and about info are rebuilt on every call, even when the legacy session is
		// reused.
		connection.setInventoryNavigator(new InventoryNavigator(connection.getServiceInstance().getRootFolder()));
		assert connection.getInventoryNavigator()!=null;

		// Log some useful server information
		connection.setAboutInfo(connection.getServiceInstance().getAboutInfo());
		assert connection.getAboutInfo() != null;
		getLogger().debug(method, "[{0}] VMware vSphere server information:", connection.getConnectable().getServerName());
		getLogger().debug(method, "[{0}]     Version:   {1}", connection.getConnectable().getServerName(), connection.getAboutInfo().getVersion());
		getLogger().debug(method, "[{0}]     API type:  {1}", connection.getConnectable().getServerName(), connection.getAboutInfo().getApiType());
		getLogger().debug(method, "[{0}]     Platform:  {1}", connection.getConnectable().getServerName(), connection.getAboutInfo().getOsType());
		getLogger().debug(method, "[{0}]     Build:     {1}", connection.getConnectable().getServerName(), connection.getAboutInfo().getBuild());
		getLogger().debug(method, "[{0}]     UUID:      {1}", connection.getConnectable().getServerName(), connection.getAboutInfo().getInstanceUuid());
		// The vAPI support reported here is the same check connect and reconnect use to choose
		// whether to log in to vAPI.
		getLogger().debug(method, "VMware vSphere server '"+ connection.getConnectable().getServerName() +"' " + (connection.isVapiSupported() ? "supports" : "does not support") + " the use of the VMware vSphere vAPI.");
    }

	/**
	 *  Creates the default HTTP configuration without SSL validation.
	 *
	 */
	protected final HttpConfiguration doCreateHttpConfiguration() {
		// Both factory methods are final, so subclasses cannot replace the HTTP or SSL
		// configuration used for the vAPI endpoint.
		return new HttpConfiguration.Builder()
				.setSslConfiguration(doCreateSslConfiguration())
				.getConfig();
	}
	/**
	 *  Creates the default SSL configuration.
	 *
	 */
	protected final HttpConfiguration.SslConfiguration doCreateSslConfiguration() {
		return new HttpConfiguration.SslConfiguration.Builder()
                .disableCertificateValidation()
                .disableHostnameVerification()
                .getConfig();
	}
	private IBufferConnection loginVapi(final VSphereBufferConnection connection, HttpConfiguration httpConfig) throws BufferException {
		assert connection != null;
		assert connection.getConnectable() != null;
		assert StringUtils.isNotBlank(connection.getConnectable().getServerName());
		assert StringUtils.isNotBlank(connection.getConnectable().getPrinciple());
		assert httpConfig!=null;
		try {
	        String secret = decryptSecret(connection.getConnectable().getSecret());

	        // Create a protocol connection (Transport, host, port, suffix)
	        connection.setProtocolFactory(new ProtocolFactory());
	        assert connection.getProtocolFactory() != null;
	        connection.setProtocolConnection(connection.getProtocolFactory().getHttpConnection("https://" + connection.getConnectable().getServerName() + "/api", null, httpConfig));
	        assert connection.getProtocolConnection() != null;
	        assert connection.getProtocolConnection().getApiProvider() != null;

	        // Create the stub factory
	        connection.setStubFactory(new StubFactory(connection.getProtocolConnection().getApiProvider()));
	        assert connection.getStubFactory() != null;

		    doLoginVapi(connection, connection.getConnectable().getPrinciple(), (StringUtils.isNotBlank(secret) ? secret : ""));
		    return connection;
		} catch (Throwable e) {
			// Failures are wrapped with the plain message and the lost-connection flag; the class
			// name is not prefixed as it is in loginVim.
			throw new BufferException(e.getMessage(), e, isConnectionLostEvent(e));
		}
	}

	private void reloginVapi(VSphereBufferConnection connection) throws BufferException {
		assert connection != null;
		try {
			IBufferConnectable connectable = connection.getConnectable();
			assert connectable != null;
			assert StringUtils.isNotBlank(connectable.getPrinciple());
			String secret = decryptSecret(connectable.getSecret());
	        // This relies on the stub factory left on the connection by an earlier loginVapi;
	        // doLoginVapi asserts that it is present.
	        doLoginVapi(connection, connectable.getPrinciple(), (StringUtils.isNotBlank(secret) ? secret : ""));
		} catch (Throwable e) {
			throw new BufferException(e.getMessage(), e, isConnectionLostEvent(e));
	    }
	}

	private void doLoginVapi(VSphereBufferConnection connection, String principle, String secret) {
		assert connection != null;
		assert connection.getStubFactory() != null;
		assert StringUtils.isNotBlank(principle);
		assert secret != null;
		final String method = "doLoginVapi";
		//
		// Creating the session using the service stub.
		//
	    getLogger().debug(method, "Initializing vAPI session instance for VMware vSphere server ''{0}'' with user ''{1}''.", connection.getConnectable().getServerName(), principle);
	    // The login has two steps: a user and password security context is used only to create a
	    // session id, and after that the stub configuration is switched to the session id.
	    ExecutionContext.SecurityContext securityContext = SecurityContextFactory.createUserPassSecurityContext(principle, secret.toCharArray());
	    assert securityContext != null;
	    connection.setStubConfig(new StubConfiguration(securityContext));
	    assert connection.getStubConfig() != null;
	    connection.setSession(connection.getStubFactory().createStub(Session.class, connection.getStubConfig()));
	    assert connection.getSession() != null;
	    // Session.create performs the actual authentication, and a failure here propagates to the
	    // caller's catch block as a BufferException.
	    char[] sessionId = connection.getSession().create();  // A session-id is generated.
	    assert sessionId != null;
	    //
	    // Create a new stub configuration using the sessionId.
	    //
	    SessionSecurityContext sessionSecurityContext = new SessionSecurityContext(sessionId);
	    // The stub configuration is changed in place, so the session stub recreated next, and
	    // later stubs built from it, authenticate with the session id instead of the password.
	    connection.getStubConfig().setSecurityContext(sessionSecurityContext);
	    //
	    // Recreate the session stub with the session-id security context.
	    //
	    connection.setSession(connection.getStubFactory().createStub(Session.class, connection.getStubConfig()));
	    assert connection.getSession() != null;


		// This CONNECTED state with a zeroed lost time is what the vAPI paths of connect and
		// reconnect rely on, since they do not set the state themselves.
		connection.getState().setState(IBufferConnectionState.State.CONNECTED);
		connection.getState().setConnectionLostTime(0L);
		getLogger().info(method, "Successfully initialized vAPI session instance at VMware vSphere server ''{0}'',", connection.getConnectable().getServerName());
	}
}
