/*
 * Holds three pairs of counts for loaders, clients and slots, each pairing a real or used number
 * with a licensed number. Nothing here compares the two, and every counter starts at 0.
 */
package de.dorrora.sesam.model.dto;

import java.io.Serializable;

public class InventoryDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the stream identity stable when fields change, though
	 * incompatible field changes can still fail when older streams are read.
	 */
	private static final long serialVersionUID = 1L;

	private int realHwLoaders = 0;
	private int licensedLoaders = 0;
	private int usedClients  = 0;
	private int licensedClients = 0;
	private int usedSlots = 0;
	private int licensedSlots = 0;

	public int getRealHwLoaders() {
		return realHwLoaders;
	}

	public void setRealHwLoaders(int realHwLoaders) {
		this.realHwLoaders = realHwLoaders;
	}

	public int getLicensedLoaders() {
		return licensedLoaders;
	}

	public void setLicensedLoaders(int licensedLoaders) {
		this.licensedLoaders = licensedLoaders;
	}

	public int getUsedClients() {
		return usedClients;
	}

	public void setUsedClients(int usedClients) {
		this.usedClients = usedClients;
	}

	public int getLicensedClients() {
		return licensedClients;
	}

	public void setLicensedClients(int licensedClients) {
		this.licensedClients = licensedClients;
	}

	public int getUsedSlots() {
		return usedSlots;
	}

	public void setUsedSlots(int usedSlots) {
		this.usedSlots = usedSlots;
	}

	public int getLicensedSlots() {
		return licensedSlots;
	}

	public void setLicensedSlots(int licensedSlots) {
		this.licensedSlots = licensedSlots;
	}

	
}
