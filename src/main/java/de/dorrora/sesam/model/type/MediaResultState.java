/*
 * Maps media result codes to states: the numeric exit codes 0 to 11 and single-letter status
 * codes, with several codes allowed per state through MultiValue. fromString matches any code
 * ignoring case, and toString returns a state's first code. getDisplayLabel and getTooltip look up
 * localized text under keys built from the constant name.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum MediaResultState implements MultiValue, IDisplayLabelProvider {

	OK                                                ("0", "o", "O"),
	WARNING                                           ("1", "W"),
	ERROR_NOT_ENOUGH_SPACE                            ("2", "E"),
	ERROR_NOT_ENOUGH_ARGUMENTS                        ("3", "c", "C"),
	ERROR_CANT_OPEN_LIS_FILE                          ("4"),
	ERROR_CANT_OPEN_NOT_FILE                          ("5"),
	ERROR_ACCESS_DATA_STORE                           ("6"),
	ERROR_ARGUMENTS                                   ("7"),
	ERROR_REMOTE_CMD                                  ("8"),
	ERROR_UNKNOWN                                     ("9"),
	ERROR_PROBLEM_WITH_LIS_FILE_PARSING               ("10"),
	ERROR_CANT_CORRECTLY_CLOSE_FILE_HANDLE            ("11"),
	NONE ("")
	,ACTION_FAILED("x", "X")
	,ACTIVE("a")
	,FAILED("f")
	,LOAD_FAILED("l")
	,NON_REQUESTED("n")
	,PAST_DUE("p")
	,QUEUED("q")
	,TIMEOUT("t")
	,UNREAD("u")
	,NONE_SELECTED("NONE_SELECTED")
	;

	/**
	 * The first entry is the code toString prints. The label and tooltip lookups also test it for
	 * blankness to tell that the constant is NONE.
	 */
	private String[] state;

	private MediaResultState(String... state) {
		assert state!=null;
		this.state = state;
	}

	/**
	 * Scans constants in declaration order and returns the first one that lists s, ignoring case.
	 * For example "c" gives ERROR_NOT_ENOUGH_ARGUMENTS and "E" gives ERROR_NOT_ENOUGH_SPACE. Null
	 * and unknown codes give NONE, and so does the empty string.
	 */
	public static MediaResultState fromString(String s) {
		if(s!=null) {
			for(MediaResultState candidate : MediaResultState.values()) {
				for(String val : candidate.state) {
					if(val.equalsIgnoreCase(s)) {
						return candidate;
					}
				}
			}
		}
		return NONE;
	}

	/**
	 * Keeps the order and size of values, with each unknown entry becoming NONE.
	 */
	public static List<MediaResultState> fromString(Collection<String> values) {
		assert values!=null;
		List<MediaResultState> result = new ArrayList<>();
		for(String s : values) {
			result.add(fromString(s));
		}
		return result;
	}

	@Override
	public String[] getValues() {
		return state;
	}

	@Override
	public String toString() {
		if(this==MediaResultState.NONE) {
			return null;
		}
		return state[0];
	}

	@Override
	public String getDisplayLabel() {
		// The key ends in the constant name, e.g. MediaResultState.Label.WARNING, or in "NONE"
		// when the first code is blank.
		return I18n.get("MediaResultState.Label." + (StringUtils.isBlank(this.state[0]) ? "NONE" : super.toString()));
	}

	/**
	 * Uses the same key rule as getDisplayLabel, but under the Tooltip prefix.
	 */
	public String getTooltip() {
		return I18n.get("MediaResultState.Tooltip." + (StringUtils.isBlank(this.state[0]) ? "NONE" : super.toString()));
	}
}
