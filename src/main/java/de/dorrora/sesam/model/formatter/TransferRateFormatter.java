package de.dorrora.sesam.model.formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts between rate strings and bytes per second. Every to... method expects bytes per second.
 */
public final class TransferRateFormatter {

	/**
	 * Captures the number, the unit word and one time character after the slash, e.g. "12.3MB/s"
	 * gives "12.3", "MB", "s".
	 */
	private static final Pattern pattern = Pattern.compile("^\\s*([0-9.]+)\\s*([\\w]+)\\/(\\w)$");

	/**
	 * Rounds half up at the given number of fraction digits, e.g. round(1.25, 1): 12.5 rounds to
	 * 13, giving 1.3.
	 */
	private static double round(double value, int precision) {
		int scale = (int) Math.pow(10, precision);
		return (double) Math.round(value * scale) / scale;
	}

	/**
	 * Parses values like 12.3MB/s
	 * 
	 * @param s
	 *            String to parse
	 * @return Parsed Number with Value in Bytes/Second, null if the string is
	 *         blank or 0.0 if parsing is not possible
	 */
	public static Double fromString(String s) {
	    if(StringUtils.isBlank(s)) {
	        return null;
	    }
		// Input without a unit is read as plain bytes per second. Unparseable input yields 0.0,
		// not null.
		Matcher matcher = pattern.matcher(s);
		if (!matcher.matches()) {
			// default toDouble()
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException nfe) {
				return 0.0;
			}
		}

		double initial = 0.0;
		// Example: "2KiB/m" gives 2 * 1024 / 60 ≈ 34.13 B/s.
		initial = Double.parseDouble(matcher.group(1));
		initial *= toByte(matcher.group(2));
		initial *= toSecond(matcher.group(3));

		return initial;
	}

	/**
	 * Returns the multiplier that turns a per-unit rate into a per-second rate. Unknown units, "s"
	 * included, give 1.
	 */
	private static double toSecond(String unit) {
		if (StringUtils.equals(unit, "h"))
			return 1.0 / 3600.0;
		if (StringUtils.equals(unit, "m"))
			return 1.0 / 60.0;
		if (StringUtils.equals(unit, "ms"))
			return 1000;
		if (StringUtils.equals(unit, "ns"))
			return 1000000;
		return 1;
	}

	/**
	 * Converts units like KiB, GiB, kB, B and the likes to double
	 * 
	 * @param unit
	 *            unit to convert
	 * @return multiplier to convert a value in this unit to bytes
	 */
	private static double toByte(String unit) {
		// Unit length decides the layout. One character is the measurement alone and two are
		// prefix plus measurement. From three characters on, an 'i' in second place (any case)
		// selects base 1024 and the measurement moves to the third character.
		char measurement = ' ', prefix = ' ';
		double value;
		double baseValue = 1;
		double base = 1000;

		// test for single measurement value
		if ((StringUtils.length(unit) == 1)) {
			measurement = unit.charAt(0);
		}

		// test for prefix measurement parts like kB
		if (StringUtils.length(unit) >= 2) {
			prefix = unit.charAt(0);
			measurement = unit.charAt(1);
		}

		// test for prefix measurement factor parts like KiB
		if (StringUtils.length(unit) >= 3) {
			String testin = StringUtils.lowerCase(unit);
			if (testin.charAt(1) == 'i') {
				base = 1024;
				measurement = unit.charAt(2);
			}
		}

		// begin the conversion
		// prefix parts like K or Ki or k or kB
		value = baseValue;
		
		// i want all values smaller than the desired prefix!
		// => using case with no break;
		switch (prefix) {
		// Each larger prefix multiplies once more than the next smaller, so "GiB" gives 1024^3 =
		// 1073741824.
		case 'p':
		case 'P':
			value *= base;
		case 't':
		case 'T':
			value *= base;
		case 'g':
		case 'G':
			value *= base;
		case 'm':
		case 'M':
			value *= base;
		case 'k':
		case 'K':
			value *= base;
		default:
			break;
		}
		
		// measurement
		switch (measurement) {
		// Lowercase 'b' counts as bits and divides by 8, so "kb" gives 1000 / 8 = 125. Uppercase
		// 'B' leaves the multiplier unchanged.
		case 'b':
			value /= 8;
		default:
			break;
		}

		return value;
	}

	/**
	 * Parses values like 12.3 GiB/h
	 *
	 * 
	 * @param value
	 *            String to parse
	 * @return Parsed Number with Value in Bytes/Second, null if the string is
	 *         blank or 0.0 if parsing is not possible
	 */
	public static Double fromStringGiBPerHour(String value) {

	    if(StringUtils.isBlank(value)) {
            return null;
        }
	    
	    // A bare number counts as GiB per hour: 1 gives 1073741824 / 3600 ≈ 298261.6 B/s. Anything
	    // else goes through fromString.
	    try {
            double d = Double.parseDouble(value);
            
            return d * 1024 * 1024 * 1024 / 3600.0;
        } catch(NumberFormatException e) {
            return fromString(value);
        }
	}

	/**
	 * Parses values like 12.3 MiB/h
	 *
	 * 
	 * @param value
	 *            String to parse
	 * @return Parsed Double with Value in Bytes/Second, null if the string is
	 *         blank or 0.0 if parsing is not possible
	 */
	public static Double fromStringMiBPerHour(String value) {
	    
	    if(StringUtils.isBlank(value)) {
            return null;
        }
	    
	    // A bare number counts as MiB per hour: 1 gives 1048576 / 3600 ≈ 291.27 B/s.
	    try {
	        double d = Double.parseDouble(value);
	        
	        return d * 1024 * 1024 / 3600.0;
	    } catch(NumberFormatException e) {
	        return fromString(value);
	    }
	}
	

	/**
	 * Formats as Bytes/s
	 * 
	 * @param value
	 * @return String
	 */
	public static String toBytesPerSecond(Double value, boolean appendUnit) {
		// Null prints as "0", still followed by the unit when one is requested.
		String result = value == null ? "0" : String.valueOf(round(value, 1));
		if (appendUnit)
			result += " B/s";
		return result;
	}

	/**
	 * Formats as Bytes/h
	 * 
	 * @param value
	 * @return String
	 */
	public static String toBytesPerHour(Double value, boolean appendUnit) {
		// Cast to long after rounding, so B/h never shows a fraction.
		String result = value == null ? "0" : String.valueOf((long) round(value * 3600, 1));
		if (appendUnit)
			result += " B/h";
		return result;
	}

	/**
	 * Formats as KiB/h
	 * 
	 * @param value
	 * @return String
	 */
	public static String toKiBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String.valueOf(round((value / 1024) * 3600, 1));
		if (appendUnit)
			result += " KiB/h";
		return result;
	}

	/**
	 * Formats as KiB/s
	 * 
	 * @param value
	 * @return String
	 */
	public static String toKiBPerSecond(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String.valueOf(round(value / 1024, 1));
		if (appendUnit)
			result += " KiB/s";
		return result;
	}

	/**
	 * Formats as KB/h
	 * 
	 * @param value
	 * @return String
	 */
	public static String toKBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String.valueOf(round((value / 1000) * 3600, 1));
		if (appendUnit)
			result += " KB/h";
		return result;
	}

	/**
	 * Formats as KB/s
	 * 
	 * @param value
	 * @return String
	 */
	public static String toKBPerSecond(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String.valueOf(round(value / 1000, 1));
		if (appendUnit)
			result += " KB/s";
		return result;
	}

    /**
     * Formats as MiB/h
     * 
     * @param value
     *            value in bytes/s
     * @return value in MiB/h
     */
    public static String toMiBPerHour(Double value, boolean appendUnit) {
        return toMiBPerHour(value, appendUnit, 1);
    }

    /**
     * Formats as MiB/h
     * 
     * @param value
     *            value in bytes/s
     * @param fracDigits
     *            fraction digits
     * @return value in MiB/h
     */
    public static String toMiBPerHour(Double value, boolean appendUnit, int fracDigits) {
        // Example: 1048576 B/s gives "3600.0 MiB/h".
        String result = value == null ? "0" : String
                .valueOf(round(value / 1024 / (1024.0) * 3600.0, fracDigits));
        if (appendUnit)
            result += " MiB/h";

        return result;
    }

    /**
     * Formats as MiB/s
     * @param value
     * @return String
     */
    public static String toMiBPerSecond(Double value, boolean appendUnit) {
        String result = value == null ? "0" : String.valueOf(round(value / 1024 / 1024, 1));
        if (appendUnit)
            result += " MiB/s";
        return result;
    }

    /**
     * Formats as MB/h
     * @param value
     * @return String
     */
    public static String toMBPerHour(Double value, boolean appendUnit) {
        String result = value == null ? "0" : String
                .valueOf(round(value / 1000 / 1000 * 3600, 1));
        if (appendUnit)
            result += " MB/h";
        return result;
    }
    
    /**
     * Formats as MB/s
     * @param value
     * @return String
     */
    public static String toMBPerSecond(Double value, boolean appendUnit) {
        String result = value == null ? "0" : String.valueOf(round(value / 1000/1000, 1));
        if (appendUnit)
            result += " MB/s";
        return result;
    }

	/**
	 * Formats as GiB/h
	 * @param value
	 * @return String
	 */
	public static String toGiBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1024 / 1024 / (1024.0) * 3600, 1));
		if (appendUnit)
			result += " GiB/h";
		return result;
	}

	/**
	 * Formats as GB/h
	 * @param value
	 * @return String
	 */
	public static String toGBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1000 / 1000 / 1000 * 3600.0, 1));
		if (appendUnit)
			result += " GB/h";
		return result;
	}

	/**
	 * Formats as TiB/h
	 * @param value
	 * @return String
	 */
	public static String toTiBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1024 / 1024 / (1024.0) / 1024 * 3600.0, 1));
		if (appendUnit)
			result += " TiB/h";
		return result;
	}

	/**
	 * Formats as TB/h
	 * @param value
	 * @return String
	 */
	public static String toTBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1000 / 1000 / 1000 / 1000 * 3600.0, 1));
		if (appendUnit)
			result += " TB/h";
		return result;
	}

	/**
	 * Formats as PiB/h
	 * @param value
	 * @return String
	 */
	public static String toPiBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1024 / 1024 / (1024.0) / 1024 / 1024 * 3600.0, 1));
		if (appendUnit)
			result += " PiB/h";
		return result;
	}

	/**
	 * Formats as PB/h
	 * @param value
	 * @return String
	 */
	public static String toPBPerHour(Double value, boolean appendUnit) {
		String result = value == null ? "0" : String
				.valueOf(round(value / 1000 / 1000 / 1000 / 1000 / 1000 * 3600.0, 1));
		if (appendUnit)
			result += " PB/h";
		return result;
	}

	/**
	 * Formats with static binary prefix "iB"
	 * @param value
	 * @return String
	 */
	public static String toAutoBinaryPerHour(Double value, boolean appendUnit) {
		String result = null;
		// Thresholds compare bytes per hour, but each chosen formatter gets the per-second value
		// and converts it itself. Null yields "0 B/h" even when appendUnit is false.
		Double bytesPerHour = value != null ? value * 3600 : null;

		if (bytesPerHour == null) {
			result = "0 B/h";
		} else if (bytesPerHour < ByteFormatter.A_KIBI) {
			result = toBytesPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_MEBI) {
			result = toKiBPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_GIBI) {
			result = toMiBPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_TEBI) {
			result = toGiBPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_PEBI) {
			result = toTiBPerHour(value, appendUnit);
		} else {
			result = toPiBPerHour(value, appendUnit);
		}
		return result;
	}

	/**
	 * Formats with static decimal unit prefixes
	 * 
	 * @param value
	 * @return String
	 */
	public static String toAutoDecimalPerHour(Double value, boolean appendUnit) {
		String result = null;
		// Thresholds compare bytes per hour, but the per-second value is passed on. Null yields "0
		// B/h" regardless of appendUnit.
		Double bytesPerHour = value != null ? value * 3600 : null;

		if (bytesPerHour == null) {
			result = "0 B/h";
		} else if (bytesPerHour < ByteFormatter.A_KILOBYTE) {
			result = toBytesPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_MEGABYTE) {
			result = toKBPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_GIGABYTE) {
			result = toMBPerHour(value, appendUnit);
		} else if (bytesPerHour < 1.0E12) { // one terabyte
			result = toGBPerHour(value, appendUnit);
		} else if (bytesPerHour < ByteFormatter.A_PETABYTE) {
			result = toTBPerHour(value, appendUnit);
		} else {
			result = toPBPerHour(value, appendUnit);
		}
		return result;
	}

	/**
	 * Formats the label of the "overall throughput" in the Dashboard.
	 * Uses the units MiB/h, GiB/h or TiB/h for smaller values.
	 * 
	 * @param value
	 *            value in bytes/s
	 * @return String
	 */
	public static String toBestFittingMegaBytes(Double value) {
		if (value == null) {
			return "0 B/h";
		}
		// Thresholds are in bytes per second: below 1 KiB/s shows MiB/h, below 1 MiB/s GiB/h,
		// below 1 GiB/s TiB/h. Example: 500 B/s gives "1.7 MiB/h".
		if (value < 1024) { // MiBytes/h
			return toMiBPerHour(value, true);
		} else if (value < 1024 * 1024) { // GiBytes/h
			return toGiBPerHour(value, true);
		} else if (value < 1024 * 1024 * 1024) { // TiBytes/h
			return toTiBPerHour(value, true);
		} else if (value < 0) {
			return String.valueOf(
					Math.round(value / 1024 / 1024 / (1024.0) * 3600.0 * 1000) / 1000.0)
					+ " PB/h";
		}
		// Large rates stay in TiB/h with three fraction digits: 2 GiB/s gives 7.03125, shown as
		// "7.031 TiB/h".
		return String.valueOf(Math.round(value / 1024 / 1024 / (1024.0) / 1024 * 3600.0 * 1000)
				/ 1000.0) + " TiB/h";
	}

}
