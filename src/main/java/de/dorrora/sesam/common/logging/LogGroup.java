package de.dorrora.sesam.common.logging;

/**
 * toString returns the lowercase value. Filters compare it with the MDC "grouping" entry, so
 * changing a value changes which events they select.
 */
public enum LogGroup {
	SECURITY("security"),			// Sicherheitsrelevante Meldungen
	REQUEST("request"),				// web request to REST endpoint
	CACHE("cache"),					// caching of a result
	MONITORING("monitoring"),		// monitoring
	START("start"),					// Beginn eines Arbeitsschrittes
	SUCCESS("success"),				// Erfolgsmeldung
	INFO("info"),					// Information zu laufender Verarbeitung
	WARN("warn"),					// Warning
	DEBUG("debug"),					// Information zu laufender Verarbeitung
	TRACE("trace"),					// Information zu laufender Verarbeitung
	SUB("sub"),						// Meldung von Unterprozessen
	TRANSFER("transfer"),			// Meldung zu einem Transfervorgang
	ABORT("abort"),					// Auftrag abgebrochen
	ERROR("error"),					// Fehler in einem Arbeitsschritt
	RETRY("retry");					// Vorgang wird wiederholt


	private String logGroup;


	private LogGroup(String value) {
		this.logGroup = value;
	}


	@Override
	public String toString() {
		return logGroup;
	}
}
