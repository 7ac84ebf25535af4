/*
 * Describes which platforms a task type protects as five bit flags: extern 1, unix 2, windows 4,
 * netware 8 and ndmp 16. The flags are read from a hex string, set directly, or derived from an
 * operating system's platform name. They are written back as hex. isHandled tests whether two
 * descriptions share a platform. novellOESFlag comes only from the OperSystems constructor and
 * never appears in the hex form.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.OperSystems;
import de.dorrora.sesam.model.TaskTypes;
import de.dorrora.sesam.model.annotations.StringCapable;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;

@StringCapable
public class TaskTypesProtectionType extends AbstractSerializableObject {

	private static final long serialVersionUID = -2791998030166866645L;

	private boolean extern = false;
	private boolean unix = false;
	private boolean windows = false;
	private boolean netware = false;
	private boolean ndmp = false;
	private boolean novellOESFlag = false;

	public TaskTypesProtectionType(){
	}

	public TaskTypesProtectionType(String taskTypeProtection) {
		setValue(taskTypeProtection);
	}

	public TaskTypesProtectionType(boolean isUnix, boolean isWindows, boolean isNetware, boolean isNDMP) {
		this.unix = isUnix;
		this.windows = isWindows;
		this.netware = isNetware;
		this.ndmp = isNDMP;
	}

	/**
	 * "UNIX" and "LINUX" both set unix. Names must match exactly in upper case, and extern stays
	 * false.
	 */
	public TaskTypesProtectionType(OperSystems os) {
		assert(os != null);
		String platform = os.getPlatform();
		this.unix = "UNIX".equals(platform) || "LINUX".equals(platform);
		this.windows = "WINDOWS".equals(platform);
		this.netware = "NETWARE".equals(platform);
		this.ndmp = "NDMP".equals(platform);
		this.novellOESFlag = os.getType().hasNovellOESFlag();
		this.ndmp = "NDMP".equals(os.getPlatform());
	}

	private void setValue(String taskTypeProtection) {
		if (StringUtils.isBlank(taskTypeProtection)) {
			return;
		}

		// Input is parsed as one hex number. Text that is not hex makes BigInteger throw
		// NumberFormatException.
		byte[] raw = new BigInteger(taskTypeProtection.trim(), 16).toByteArray();
		// Every byte of the number is tested against the same masks, so bits from higher bytes set
		// the same flags. "1e" (30) sets unix, windows, netware and ndmp, and "100" (bytes 01 00)
		// sets extern.
		for (int i = 0; i < raw.length; i++) {
			if ((raw[i] & 1) == 1) {
				extern = true;
			}
			if ((raw[i] & 2) == 2) {
				unix = true;
			}
			if ((raw[i] & 4) == 4) {
				windows = true;
			}
			if ((raw[i] & 8) == 8) {
				netware = true;
			}
			if ((raw[i] & 16) == 16) {
				ndmp = true;
			}
		}
	}

	public boolean isExtern() {
		return extern;
	}

	public boolean isUnix() {
		return unix;
	}

	public boolean isWindows() {
		return windows;
	}

	public boolean isNetware() {
		return netware;
	}

	public boolean isNDMP() {
		return ndmp;
	}

	@Override
	public String toString() {
		// Sums the set bits: unix plus windows gives 6, written as "6", which setValue reads back
		// to the same flags.
		byte raw = 0;
		if (extern) {
			raw += 1;
		}
		if (unix) {
			raw += 2;
		}
		if (windows) {
			raw += 4;
		}
		if (netware) {
			raw += 8;
		}
		if (ndmp) {
			raw += 16;
		}
		return Integer.toHexString(raw);
	}

	/**
	 * True when any one flag is set on both sides. {unix} against {unix, windows} is true, and
	 * {windows} against {ndmp} is false.
	 */
	public boolean isHandled(TaskTypesProtectionType other) {
		if (other.extern && extern) {
			return true;
		}

		if (other.unix && unix) {
			return true;
		}

		if (other.windows && windows) {
			return true;
		}

		if (other.netware && netware) {
			return true;
		}

		if (other.ndmp && ndmp) {
			return true;
		}

		return false;
	}

	public boolean isHandled(TaskTypes resVal) {
		if (this.isHandled(resVal.getSuitablePlatform())) {
			return true;
		}
		// Checked only after the platform test fails; the name comparison ignores case.
		if (this.novellOESFlag && resVal.getName().equalsIgnoreCase("NetWare")) {
			return true;
		}
		return false;
	}
}
