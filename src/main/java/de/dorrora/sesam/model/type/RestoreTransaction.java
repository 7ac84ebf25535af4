/*
 * Maps the single-character transaction codes r, n and o to constants. Anything else gives NONE,
 * which is written as null.
 */
package de.dorrora.sesam.model.type;

public enum RestoreTransaction {

	NONE(' '),
	RECOVER('r'),
	NO_RECOVER('n'),
	ONLINE('o');

	private final char value;

	private RestoreTransaction(char value) {
		this.value = value;
	}

	public static RestoreTransaction fromChar(Character c) {
		if (c == null){
			return NONE;
		}
		for (RestoreTransaction st : values()) {
			// Comparison is exact, so 'R' gives NONE.
			if (c.charValue() == st.value) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString(){
		if (this == NONE){
			return null;
		}
		return String.valueOf(value);
	}

}
