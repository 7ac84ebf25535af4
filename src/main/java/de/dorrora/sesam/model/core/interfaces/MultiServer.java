package de.dorrora.sesam.model.core.interfaces;

/**
 * An entity connected with multiserver mechanism
 */
public interface MultiServer {
	/**
	 * Set the local web server name where the entity was an orginal created
	 */
	public void setOriginServer(String originServer);
	
	/**
	 * Gets the local web server name where the entity was an orginal created
	 */
	public String getOriginServer();
}
