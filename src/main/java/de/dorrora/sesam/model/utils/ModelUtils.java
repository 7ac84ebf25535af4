package de.dorrora.sesam.model.utils;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;

public final class ModelUtils {

    /**
     * Returns the DisplayLabel of a IDisplayLabelProvider
     *
     * @param o the IDisplayLabelProvider
     * @return the DisplayLabel or an empty String
     */
    public static String getLabel (IDisplayLabelProvider o) {
        // A blank label counts as missing, so callers always get a non-null string, never
        // whitespace only.
        return o != null && !StringUtils.isBlank(o.getDisplayLabel())
                ? o.getDisplayLabel()
                : "";
    }

    /**
     * Copy all properties from origin to dest, printing any Exception that occurs.
     *
     * @param dest the destination Object
     * @param origin the origin Object
     */
    public static void copyProperties (final Object dest, final Object origin) {
        // The asserts only run with -ea. Otherwise a null reaches PropertyUtils, and any exception
        // it raises is only printed.
        assert dest != null;
        assert origin != null;
        try {
            // A failure is printed, not thrown, so properties copied before the failure stay set
            // on dest.
            PropertyUtils.copyProperties(dest, origin);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates all not null and not blank properties from origin to dest,
     * ignoring properties that cannot be set.
     *
     * @param dest the destination Object
     * @param origin the origin Object
     */
    public static void updateProperties (final Object dest, final Object origin) {
        assert dest != null;
        assert origin != null;
        try {
            final Map<String, Object> properties = PropertyUtils.describe(origin);
            // Null values, blank strings and the "class" property from getClass() are skipped, so
            // dest keeps its current value for those keys.
            properties.entrySet().stream()
                .filter(e -> e.getValue() != null)
                .filter(e -> !e.getKey().equals("class"))
                .filter(e -> !(e.getValue() instanceof String) || StringUtils.isNotBlank((String) e.getValue()))
                .forEach(e -> {
                    // Each property has its own try, so a read-only or type-mismatched property is
                    // skipped while the rest still copy.
                    try {
                        PropertyUtils.setProperty(dest, e.getKey(), e.getValue());
                    } catch (final Exception ignored) {
                    }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
