package de.dorrora.sesam.common.logging;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Hält einen MDC Kontext für einen Thread der in den Log mit einfließt;
 * Über diesen Wrapper wird vermieden, daß eine spezielle Logging Implementation wie SLF4J mit in den fachlichen Bereich hineingezogen wird.
 * Im statischen Initialisierer werden statische Variablen gesetzt, die für die Logung von Bedeutung sind.
 * Diese globalen Variablen werden nur einmal beim Laden der Klasse initialisiert.
 *
 */
public class LogContext implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Inheritable: a thread started after a context is set gets the parent's same LogContext
	 * instance, so updateContext in either thread changes both.
	 */
	private static final InheritableThreadLocal<LogContext> logContext = new InheritableThreadLocal<>();

	private static transient String hostname;
	private static transient String hostIp;

	static {
		// Runs once at class load. If enumeration fails or no interface or address exists,
		// hostname and hostIp stay null.
		Enumeration<NetworkInterface> nis = null;
		// NI Exc abfangen
		try {
			nis = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Erstes Netzwerkinterface wird geladen.
		if (nis != null && nis.hasMoreElements()) {
			// Only the first address of the first interface is used; which one that is depends on
			// the platform's enumeration order.
			Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
			if (ias.hasMoreElements()) {
				InetAddress ia = ias.nextElement();
				// Erste IP-Adresse und Hostname wird geschrieben.
				hostIp = ia.getHostAddress();
				// getCanonicalHostName may do a reverse name lookup, which delays class loading.
				hostname = ia.getCanonicalHostName();
			}
		}
	}

	protected String userId;
	protected Date sessionCreationTimestamp;
	protected String sessionId;
	protected String userIp;

	/**
	 * Never returns null; creates and stores a context on first use in a thread.
	 */
	public static LogContext getContext() {
		LogContext ctx = logContext.get();

		if (ctx == null) {
			ctx = new LogContext();
			logContext.set(ctx);
		}
		return ctx;
	}

	/**
	 * Creates the context if it is absent. Null arguments overwrite earlier values with null.
	 */
	public static void updateContext(String sessionId, String username, String remoteAdr) {
		LogContext ctx = getContext();

		ctx.sessionId=sessionId;
		ctx.userId=username;
		ctx.userIp=remoteAdr;
	}

	/**
	 * Clears only the current thread's entry; threads that inherited the context keep their
	 * reference. A pooled thread keeps its old context until this runs.
	 */
	public static void destroy() {
		logContext.remove();
	}

	public String getUserId() {
		return userId;
	}

	public Date getSessionCreationTimestamp() {
		return sessionCreationTimestamp;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserIp() {
		return userIp;
	}

	public static String getHostname() {
		return hostname;
	}

	/**
	 * Gibt die lokale IP-Adresse des Clients zurück.
	 * @return Pointer auf eine Zeichenkette oder {@code null}.
	 */
	public static String getHostIp() {
		return hostIp;
	}

	protected void setUserId(String userId) {
		this.userId = userId;
	}

	protected void setSessionCreationTimestamp(Date sessionCreationTimestamp) {
		this.sessionCreationTimestamp = sessionCreationTimestamp;
	}

	protected void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
