package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Tracks which of the four Cfdi kinds (COPY, FULL, DIFF, INCR) are set and lists the kinds not
 * set. The set is read from and written to a letter string, one letter per kind. setValue and the
 * boolean setters both change the same set.
 */
public class TaskTypesMissingCFDI extends AbstractSerializableObject {

	private static final long serialVersionUID = 1745502360846684709L;

	/**
	 * Package-visible and handed out live by getSetCfdi, so outside changes affect every accessor.
	 */
	Set<Cfdi> cfdi = new HashSet<>();

	public TaskTypesMissingCFDI(){

	}

	public TaskTypesMissingCFDI(String fdiTypeString){
		setValue(fdiTypeString);
	}

	public static TaskTypesMissingCFDI fromString(String s) {
		TaskTypesMissingCFDI migrationCfdiType = new TaskTypesMissingCFDI(s);
		return migrationCfdiType;
	}

	/**
	 * Adds to the set without clearing it. Letters are case-sensitive and their order and other
	 * characters are ignored, so "ifx" adds FULL and INCR, and "F" adds nothing. Null or empty
	 * input leaves the set unchanged.
	 */
	public void setValue(String value) {
		if (StringUtils.isNotEmpty(value)) {
			if (value.contains("c")) {
				cfdi.add(Cfdi.COPY);
			}
			if (value.contains("f")) {
				cfdi.add(Cfdi.FULL);
			}
			if (value.contains("d")) {
				cfdi.add(Cfdi.DIFF);
			}
			if (value.contains("i")) {
				cfdi.add(Cfdi.INCR);
			}
		}
	}

	public boolean isCopy() {
		return cfdi.contains(Cfdi.COPY);
	}

	public void setCopy(boolean isCopy) {
		if (isCopy) {
			cfdi.add(Cfdi.COPY);
		} else {
			cfdi.remove(Cfdi.COPY);
		}
	}

	public boolean isFull() {
		return cfdi.contains(Cfdi.FULL);
	}

	public void setFull(boolean isFull) {
		if (isFull) {
			cfdi.add(Cfdi.FULL);
		} else {
			cfdi.remove(Cfdi.FULL);
		}
	}

	public boolean isDiff() {
		return cfdi.contains(Cfdi.DIFF);
	}

	public void setDiff(boolean isDiff) {
		if (isDiff) {
			cfdi.add(Cfdi.DIFF);
		} else {
			cfdi.remove(Cfdi.DIFF);
		}
	}

	public boolean isIncr() {
		return cfdi.contains(Cfdi.INCR);
	}

	public void setIncr(boolean isIncr) {
		if (isIncr) {
			cfdi.add(Cfdi.INCR);
		} else {
			cfdi.remove(Cfdi.INCR);
		}
	}

	@Override
	public String toString() {
		// Always writes in the fixed order c, f, d, i, so input "ifx" comes back as "fi".
		StringBuilder sb = new StringBuilder();
		if (isCopy()) {
			sb.append("c");
		}
		if (isFull()) {
			sb.append("f");
		}
		if (isDiff()) {
			sb.append("d");
		}
		if (isIncr()) {
			sb.append("i");
		}
		return sb.toString();
	}

	public Set<Cfdi> getSetCfdi() {
		return cfdi;
	}

	/**
	 * Returns the kinds not in the set, in the order COPY, FULL, DIFF, INCR. With {FULL} the
	 * result is [COPY, DIFF, INCR]; with all four set it is empty.
	 */
	public List<Cfdi> buildListAllowedCfdi() {
		List<Cfdi> retVal = new ArrayList<>();
		if (!cfdi.contains(Cfdi.COPY)) {
			retVal.add(Cfdi.COPY);
		}
		if (!cfdi.contains(Cfdi.FULL)) {
			retVal.add(Cfdi.FULL);
		}
		if (!cfdi.contains(Cfdi.DIFF)) {
			retVal.add(Cfdi.DIFF);
		}
		if (!cfdi.contains(Cfdi.INCR)) {
			retVal.add(Cfdi.INCR);
		}
		return retVal;
	}

}
