/*
 * Turns a raw field value into display text, using one formatter kind fixed at construction.
 * format dispatches on that kind: rates and throughputs go to TransferRateFormatter, sizes go to a
 * shared ByteFormatter on a binary or decimal scale chosen by the default data size, dates and
 * times go through DateUtils (strings are parsed first), and the yes and on kinds map booleans to
 * localized labels. Null yields an empty string, and every unmatched case falls back to toString.
 */
package de.dorrora.sesam.model.formatter;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.date.HumanDate;
import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.type.DataSizeFormats;

import java.util.Date;

public class FieldFormatter {
    
    public enum FieldFormatterType {
        RATE, THROUGHPUT, SIZE, DATE, TIME, YES, ON,NODEC
    }
    
    private static final ByteFormatter byteFormatter = new ByteFormatter();
    private final FieldFormatterType type;
    /**
     * Compared against the BINARY format's name in format; null or any other name selects decimal
     * size units.
     */
    private String defaultDataSize = null;
    
    public FieldFormatter(FieldFormatterType type) {
        assert type!=null;
        this.type=type;
    }
    
    public final void setDefaultDataSize(String type){
        this.defaultDataSize=type;
    }
    
    /**
     * Subclasses can override this hook to rescale a size before it is formatted; here it only
     * widens the value to double.
     */
    protected Double getValueInBytes(final Number value){
        assert value!=null;
        return value.doubleValue();
    }
    
    protected String getValueYesNo(final Boolean value){
        assert value!=null;
        return Boolean.TRUE.equals(value) ? I18n.get("Label.Yes") : I18n.get("Label.No");
    }
    
    protected String getValueOnOff(final Boolean value){
        assert value!=null;
        return Boolean.TRUE.equals(value) ? I18n.get("Label.On") : I18n.get("Label.Off");
    }
    
    public final String format(final Object value){
        if (value==null){
            return "";
        }
        // The casts assume the value suits the kind, so a non-Number for RATE, THROUGHPUT, SIZE or
        // NODEC throws ClassCastException.
        if (type.equals(FieldFormatterType.RATE)){
            return TransferRateFormatter.toBestFittingMegaBytes(((Number)value).doubleValue());
        } else if (type.equals(FieldFormatterType.THROUGHPUT)){
            return TransferRateFormatter.toMiBPerHour(((Number) value).doubleValue(), true);
        } else if (type.equals(FieldFormatterType.SIZE)){
            // A negative size renders as blank, so -1 gives "".
            if (((Number)value).doubleValue()<0){
                return "";
            } else if (DataSizeFormats.BINARY.name.equals(defaultDataSize)){
                return byteFormatter.formatBytesAutoRangeBn(getValueInBytes((Number)value));
            } else {
                return byteFormatter.formatBytesAutoRange(getValueInBytes((Number)value));
            }
        } else if (type.equals(FieldFormatterType.NODEC)){
            // longValue truncates toward zero, so 3.9 prints "3" and -3.9 prints "-3".
            return String.valueOf(((Number)value).longValue());  
        } else if (type.equals(FieldFormatterType.DATE)){
            if (value instanceof Date){
                return DateUtils.dateToTableFormatStr((Date) value);
            } else if (value instanceof String){
                return DateUtils.dateToTableFormatStr(HumanDate.toDate((String) value));
            }
        } else if (type.equals(FieldFormatterType.TIME)){
            if (value instanceof Date){
                return DateUtils.dateToTimeNoSecondsStr((Date)value);
            } else if (value instanceof String){
                return DateUtils.dateToTimeNoSecondsStr(HumanDate.toDate((String)value));
            }
        }else if (type.equals(FieldFormatterType.YES)){
            // With assertions off, a non-Boolean fails at the cast with ClassCastException
            // instead.
            assert value instanceof Boolean;
            return getValueYesNo((Boolean)value);
        }else if (type.equals(FieldFormatterType.ON)){
            assert value instanceof Boolean;
            return getValueOnOff((Boolean)value);
        }
        return value.toString();
    }
	
}
