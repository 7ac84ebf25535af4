/*
 * Converts byte counts held as Double into short text with a unit, and parses such text back into
 * a byte count, as a java.text.Format. format compares the absolute value with the thresholds,
 * passes it to the matching formatInX helper and appends a space. parseObject picks the last unit
 * suffix it finds, strips every suffix and multiplies the number by that unit's factor. The inner
 * AutoRangeBinary reuses the same helpers and constants with 1024-based thresholds through
 * formatBytesAutoRangeBn, while formatBytesAutoRange uses the outer format.
 */
package de.dorrora.sesam.model.formatter;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Formatter to format a Double value as a Byte and reverse.
 *
 */
public class ByteFormatter extends Format {
	private static final long serialVersionUID = 3072952098652532364L;
	/**
	 * Unit codes 0 to 12 that parseObject stores in its type variable and dispatches on in its
	 * switch.
	 */
	public static final int BYTE = 0;
	public static final int KILOBYTE = 1;
	public static final int MEGABYTE = 2;
	public static final int GIGABYTE = 3;
	public static final int TERABYTE = 4;
	public static final int PETABYTE = 5;
	public static final int EXABYTE = 6;
	public static final int KIBI = 7;
	public static final int MEBI = 8;
	public static final int GIBI = 9;
	public static final int TEBI = 10;
	public static final int PEBI = 11;
	public static final int EXBI = 12;

	/**
	 * The byte suffix has a trailing space, so parseObject matches and strips it only when a space
	 * follows the B, as in the output of formatInBytes.
	 */
	public static final String STR_BYTE = "B ";
	public static final String STR_KILOBYTE = "KB";
	public static final String STR_MEGABYTE = "MB";
	public static final String STR_GIGABYTE = "GB";
	public static final String STR_TERABYTE = "TB";
	public static final String STR_PETABYTE = "PB";
	public static final String STR_EXABYTE = "EB";

	public static final String STR_KIBI = "KiB";
	public static final String STR_MEBI = "MiB";
	public static final String STR_GIBI = "GiB";
	public static final String STR_TEBI = "TiB";
	public static final String STR_PEBI = "PiB";
	public static final String STR_EXBI = "EiB";

	/*
	 * Decimal based formats
	 */
	public static final Double A_KILOBYTE = 1000.0;
	/**
	 * Decimal factors are powers of 1000, from 1e3 for KB up to 1e18 for EB. Each product is exact
	 * in a double.
	 */
	public static final Double A_MEGABYTE = A_KILOBYTE * A_KILOBYTE;
	public static final Double A_GIGABYTE = A_MEGABYTE * A_KILOBYTE;
	public static final Double A_TERABYTE = A_GIGABYTE * A_KILOBYTE;
	public static final Double A_PETABYTE = A_TERABYTE * A_KILOBYTE;
	public static final Double A_EXABYTE = A_PETABYTE * A_KILOBYTE;

	/*
	 * Binary based formats (IEC-60027-2)
	 */
	public static final Double A_KIBI = 1024.0;
	/**
	 * Binary factors are powers of 1024: MiB is 1048576 and EiB is 2^60. As powers of two, they
	 * are exact in a double.
	 */
	public static final Double A_MEBI = A_KIBI * A_KIBI;
	public static final Double A_GIBI = A_MEBI * A_KIBI;
	public static final Double A_TEBI = A_GIBI * A_KIBI;
	public static final Double A_PEBI = A_TEBI * A_KIBI;
	public static final Double A_EXBI = A_PEBI * A_KIBI;

	@Override
	public Object parseObject(final String source, final ParsePosition pos) {
		// With no recognised suffix, type stays 0, which is BYTE, and the number is returned
		// unscaled.
		int type = 0;

		// The checks run in a fixed order and each match overwrites type, so the last matching
		// suffix wins. For "1.5 KB " both "B " and "KB" match, and KILOBYTE is kept because it is
		// checked after BYTE.
		if (source.indexOf(STR_BYTE) >= 0) {
			type = BYTE;
		}
		if (source.indexOf(STR_KILOBYTE) >= 0) {
			type = KILOBYTE;
		}
		if (source.indexOf(STR_MEGABYTE) >= 0) {
			type = MEGABYTE;
		}
		if (source.indexOf(STR_GIGABYTE) >= 0) {
			type = GIGABYTE;
		}
		if (source.indexOf(STR_TERABYTE) >= 0) {
			type = TERABYTE;
		}
		if (source.indexOf(STR_PETABYTE) >= 0) {
			type = PETABYTE;
		}
		if (source.indexOf(STR_EXABYTE) >= 0) {
			type = EXABYTE;
		}

		if (source.indexOf(STR_KIBI) >= 0) {
			type = KIBI;
		}
		if (source.indexOf(STR_MEBI) >= 0) {
			type = MEBI;
		}
		if (source.indexOf(STR_GIBI) >= 0) {
			type = GIBI;
		}
		if (source.indexOf(STR_TEBI) >= 0) {
			type = TEBI;
		}
		if (source.indexOf(STR_PEBI) >= 0) {
			type = PEBI;
		}
		if (source.indexOf(STR_EXBI) >= 0) {
			type = EXBI;
		}

		// Every unit suffix is removed, not only the detected one, and the byte suffix is removed
		// last. The suffixes contain no regex metacharacters, so replaceAll acts as a literal
		// replace here.
		String temp = source.replaceAll(STR_KILOBYTE, "").replaceAll(STR_MEGABYTE, "").replaceAll(STR_GIGABYTE, "")
				.replaceAll(STR_TERABYTE, "").replaceAll(STR_PETABYTE, "").replaceAll(STR_EXABYTE, "")
				.replaceAll(STR_KIBI, "").replaceAll(STR_MEBI, "").replaceAll(STR_GIBI, "")
				.replaceAll(STR_TEBI, "").replaceAll(STR_PEBI, "").replaceAll(STR_EXBI, "").replaceAll(STR_BYTE, "");
		// Double.valueOf ignores leading and trailing whitespace, so "1.5 " parses to 1.5. Any
		// other leftover text throws NumberFormatException.
		Double dt = Double.valueOf(temp);
		// The whole string is marked as consumed. Format.parseObject(String) throws ParseException
		// when the index stays at 0, so this keeps that wrapper working.
		pos.setIndex(source.length());

		// Example: "1.5 KB " gives dt 1.5 and type KILOBYTE, so the result is 1.5 * 1000 = 1500.0.
		switch (type) {
		case BYTE:
			return dt.doubleValue();
		case KILOBYTE:
			return (dt * A_KILOBYTE);
		case MEGABYTE:
			return (dt * A_MEGABYTE);
		case GIGABYTE:
			return (dt * A_GIGABYTE);
		case TERABYTE:
			return (dt * A_TERABYTE);
		case PETABYTE:
			return (dt * A_PETABYTE);
		case EXABYTE:
			return (dt * A_EXABYTE);
		case KIBI:
			return (dt * A_KIBI);
		case MEBI:
			return (dt * A_MEBI);
		case GIBI:
			return (dt * A_GIBI);
		case TEBI:
			return (dt * A_TEBI);
		case PEBI:
			return (dt * A_PEBI);
		case EXBI:
			return (dt * A_EXBI);
		}

		return dt;
	}

	@Override
	public StringBuffer format(final Object obj, final StringBuffer sb, final FieldPosition pos) {
		// A non-Double argument throws ClassCastException. A null value appends nothing, so
		// Format.format(Object) returns an empty string for it.
		Double bytes = (Double) obj;
		pos.setBeginIndex(sb.length());

		if (bytes != null) {
			// The number format follows the default locale for its decimal separator. It always
			// shows exactly one fraction digit and no grouping separators.
			NumberFormat form = NumberFormat.getNumberInstance();
			form.setGroupingUsed(false);
			form.setMinimumFractionDigits(1);
			form.setMaximumFractionDigits(1);

            Double absBytes = Math.abs(bytes);

            String formatted;

            // The absolute value picks the unit, so negative counts are scaled like positive ones.
            // Example: 1500.0 is at least 1000 and below 1e6, so formatInKiloBytes gives "1.5 KB
            // ", and the space added below makes "1.5 KB  " in an English locale.
            if (absBytes < A_KILOBYTE) {
                formatted = formatInBytes(form, bytes);
            } else if (absBytes < A_MEGABYTE) {
                formatted = formatInKiloBytes(form, bytes);
            } else if (absBytes < A_GIGABYTE) {
                formatted = formatInMegaBytes(form, bytes);
            } else if (absBytes < A_TERABYTE) {
                formatted = formatInGigaBytes(form, bytes, true);
            } else if (absBytes < A_PETABYTE) {
                formatted = formatInTeraBytes(form, bytes, true);
            } else if (absBytes < A_EXABYTE) {
                formatted = formatInPetaBytes(form, bytes);
            } else if (absBytes < A_KIBI) {
                formatted = formatInBytes(form, bytes);
            } else if (absBytes < A_MEBI) {
                formatted = formatInKIBI(form, bytes);
            } else if (absBytes < A_GIBI) {
                formatted = formatInMEBI(form, bytes);
            } else if (absBytes < A_TEBI) {
                formatted = formatInGIBI(form, bytes, true);
            } else if (absBytes < A_PEBI) {
                formatted = formatInTEBI(form, bytes, true);
            } else if (absBytes < A_EXBI) {
                formatted = formatInPEBI(form, bytes);
            } else if (absBytes < Double.MAX_VALUE) {
                formatted = formatInPetaBytes(form, bytes);
            } else {
                formatted = "???";
            }

			sb.append(formatted);
			// A space is added after each helper's own trailing space.
			sb.append(" ");

			pos.setEndIndex(sb.length() + formatted.length());
		} else {
			pos.setEndIndex(sb.length());
		}
		return sb;
	}

    /**
     * The NumberFormat is not used here. longValue truncates toward zero, so 512.7 gives "512   B
     * " and -3.9 gives "-3   B ".
     */
    public String formatInBytes(NumberFormat form, Double bytes) {
        String s = bytes.longValue() + "   " + STR_BYTE;
        return s;
    }

    /**
     * A positive value that would round below 0.1 of the unit is shown as "0.1" instead of "0.0".
     * For example, a direct call with 50 bytes gives "0.1 KB ". format reaches this helper only
     * from 1000 bytes upward, where the quotient is at least 1.
     */
    public String formatInKiloBytes(NumberFormat form, Double bytes) {
        if (bytes / A_KILOBYTE < 0.1 && bytes > 0) {
            return "0.1 " + STR_KILOBYTE + " ";
        }
    	return form.format(bytes / A_KILOBYTE) + " " + STR_KILOBYTE + " ";
    }

    public String formatInMegaBytes(NumberFormat form, Double bytes) {
        if (bytes / A_MEGABYTE < 0.1 && bytes > 0) {
            return "0.1 " + STR_MEGABYTE + " ";
        }
    	return form.format(bytes / A_MEGABYTE) + " " + STR_MEGABYTE + " ";
    }

    /**
     * With showUnit false, only the number is returned, with no unit and no trailing space. format
     * always passes true.
     */
    public String formatInGigaBytes(NumberFormat form, Double bytes, boolean showUnit) {
        if (bytes / A_GIGABYTE < 0.1 && bytes > 0) {
        	if (showUnit) {
        		return "0.1 " + STR_GIGABYTE + " ";
        	} else {
        		return "0.1";
        	}
        }
    	if (showUnit) {
    		return form.format(bytes / A_GIGABYTE) + " " + STR_GIGABYTE + " ";
    	} else {
    		return form.format(bytes / A_GIGABYTE);
    	}
    }

    public String formatInTeraBytes(NumberFormat form, Double bytes, boolean showUnit) {
        if (bytes / A_TERABYTE < 0.1 && bytes > 0) {
        	if (showUnit) {
        		return "0.1 " + STR_TERABYTE + " ";
        	} else {
        		return "0.1";
        	}        	
        }    	
    	if (showUnit) {
    		return form.format(bytes / A_TERABYTE) + " " + STR_TERABYTE + " ";
    	} else {
    		return form.format(bytes / A_TERABYTE);
    	}
    }

    public String formatInPetaBytes(NumberFormat form, Double bytes) {
        if (bytes / A_PETABYTE < 0.1 && bytes > 0) {
            return "0.1 " + STR_PETABYTE + " ";
        }
    	return form.format(bytes / A_PETABYTE) + " " + STR_PETABYTE + " ";
    }

    public String formatInExaBytes(NumberFormat form, Double bytes) {
        if (bytes / A_EXABYTE < 0.1 && bytes > 0) {
            return "0.1 " + STR_EXABYTE + " ";
        }
    	return form.format(bytes / A_EXABYTE) + " " + STR_EXABYTE + " ";
    }

    public String formatInKIBI(NumberFormat form, Double bytes) {
        if (bytes / A_KIBI < 0.1 && bytes > 0) {
            return "0.1 " + STR_KIBI + " ";
        }
    	return form.format(bytes / A_KIBI) + " " + STR_KIBI + " ";
    }

    public String formatInMEBI(NumberFormat form, Double bytes) {
        if (bytes / A_MEBI < 0.1 && bytes > 0) {
            return "0.1 " + STR_MEBI + " ";
        }
    	return form.format(bytes / A_MEBI) + " " + STR_MEBI + " ";
    }

    public String formatInGIBI(NumberFormat form, Double bytes, boolean showUnit) {
        if (bytes / A_GIBI < 0.1 && bytes > 0) {
        	if (showUnit) {
        		return "0.1 " + STR_GIBI + " ";
        	} else {
        		return "0.1";
        	}
        }
    	if (showUnit) {
    		return form.format(bytes / A_GIBI) + " " + STR_GIBI + " ";
    	} else {
    		return form.format(bytes / A_GIBI);
    	}    	
    }

    public String formatInTEBI(NumberFormat form, Double bytes, boolean showUnit) {
        if (bytes / A_TEBI < 0.1 && bytes > 0) {
        	if (showUnit) {
        		return "0.1 " + STR_TEBI + " ";
        	} else {
        		return "0.1";
        	}        	
        }
    	if (showUnit) {
    		return form.format(bytes / A_TEBI) + " " + STR_TEBI + " ";
    	} else {
    		return form.format(bytes / A_TEBI);
    	}	
    }

    public String formatInPEBI(NumberFormat form, Double bytes) {
        if (bytes / A_PEBI < 0.1 && bytes > 0) {
            return "0.1 " + STR_PEBI + " ";
        }
    	return form.format(bytes / A_PEBI) + " " + STR_PEBI + " ";
    }

    public String formatInEXBI(NumberFormat form, Double bytes) {
        if (bytes / A_EXBI < 0.1 && bytes > 0) {
            return "0.1 " + STR_EXBI + " ";
        }
    	return form.format(bytes / A_EXBI) + " " + STR_EXBI + " ";
    }

    /**
     * Each ByteFormatter creates its own binary formatter when it is constructed. Being an inner
     * class, it shares the outer helpers and constants.
     */
    private final AutoRangeBinary binaryFormatter = new AutoRangeBinary();


    /**
     * Uses 1024-based units only. For example, 1536.0 gives "1.5 KiB  " in an English locale.
     */
    public String formatBytesAutoRangeBn(Double bytes) {
        String result = binaryFormatter.format(bytes);
        return result;
    }

    public String formatBytesAutoRangeBn(Long bytes) {
        // A null Long throws NullPointerException here, before any formatting happens.
        String result = binaryFormatter.format(bytes.doubleValue());
        return result;
    }

    /**
     * Passes through the outer format, so a null Double yields an empty string.
     */
    public String formatBytesAutoRange(Double bytes) {
        String result = this.format(bytes);
        return result;
    }

    public String formatBytesAutoRange(Long bytes) {
        String result = this.format(bytes.doubleValue());
        return result;
    }


    /**
     * A binary-only variant of the outer formatter. Its format leaves number grouping at the
     * locale default, and its parseObject does not update the ParsePosition.
     */
    private class AutoRangeBinary extends Format {

        private static final long serialVersionUID = 6871154988853235840L;

        @Override
        public StringBuffer format(Object obj, StringBuffer sb, FieldPosition pos) {
            Double bytes = (Double) obj;
            pos.setBeginIndex(sb.length());

            if (bytes != null) {
                NumberFormat form = NumberFormat.getNumberInstance();
                form.setMinimumFractionDigits(1);
                form.setMaximumFractionDigits(1);

                Double absBytes = Math.abs(bytes);

                String formatted;

                // Thresholds rise by factors of 1024, from bytes below 1024 up to EiB at 2^60 and
                // above.
                if (absBytes < A_KIBI) {
                    formatted = formatInBytes(form, bytes);
                } else if (absBytes < A_MEBI) {
                    formatted = formatInKIBI(form, bytes);
                } else if (absBytes < A_GIBI) {
                    formatted = formatInMEBI(form, bytes);
                } else if (absBytes < A_TEBI) {
                    formatted = formatInGIBI(form, bytes, true);
                } else if (absBytes < A_PEBI) {
                    formatted = formatInTEBI(form, bytes, true);
                } else if (absBytes < A_EXBI) {
                    formatted = formatInPEBI(form, bytes);
                } else if (absBytes < Double.MAX_VALUE) {
                    formatted = formatInEXBI(form, bytes);
                } else {
                    formatted = "???";
                }

                sb.append(formatted);
                sb.append(" ");

                pos.setEndIndex(sb.length() + formatted.length());
            } else {
                pos.setEndIndex(sb.length());
            }
            return sb;
        }

        @Override
        public Object parseObject(String source, ParsePosition pos) {
            int type = 0;

        	// The initial 0 is overwritten at once, so text without a binary suffix counts as KiB:
        	// "2" parses to 2048.0.
        	type = KIBI;
            if (source.indexOf(STR_MEBI) >= 0) {
                type = MEBI;
            }
            if (source.indexOf(STR_GIBI) >= 0) {
                type = GIBI;
            }
            if (source.indexOf(STR_TEBI) >= 0) {
                type = TEBI;
            }
            if (source.indexOf(STR_PEBI) >= 0) {
                type = PEBI;
            }
            if (source.indexOf(STR_EXBI) >= 0) {
                type = EXBI;
            }

            // Only binary suffixes are removed, so the text left over must be a plain number.
            String temp = source.replaceAll(STR_KIBI, "").replaceAll(STR_MEBI, "")
                    .replaceAll(STR_GIBI, "").replaceAll(STR_TEBI, "").replaceAll(STR_PEBI, "").replaceAll(STR_EXBI, "");
            Double dt = Double.valueOf(temp);

            switch (type) {
				case KIBI:
					return (dt * A_KIBI);
				case MEBI:
					return (dt * A_MEBI);
				case GIBI:
					return (dt * A_GIBI);
				case TEBI:
					return (dt * A_TEBI);
				case PEBI:
					return (dt * A_PEBI);
				case EXBI:
					return (dt * A_EXBI);
            }

            return dt;
        }

    }
}
