/*
 * Maps one-letter loader command codes to actions and back through toString.
 */
package de.dorrora.sesam.model.core.types;

public enum SMLoaderAction {
	LOAD("L"),UNLOAD("U"),IMPORT("I"),EXPORT("E"),CLEAN("C");
	private String commandMode;
	private SMLoaderAction(String commandtype){
		this.commandMode = commandtype;
	}
	/**
	 * Matching ignores case, so "l" gives LOAD. Null or unknown codes return null rather than a
	 * fallback constant, so callers must check.
	 */
	public static SMLoaderAction fromString(String s) {
		if (s == null) {
			return null;
		}
		for (SMLoaderAction st : values()) {
			if(st.commandMode.equalsIgnoreCase(s)){
				return st;
			}
		}
		return null;
	}
	@Override
	public String toString(){
		return commandMode;
	}
}
