package de.dorrora.sesam.model.filter.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The paging and ordering fields carry FilterIgnore, so they never become rule conditions.
 */
public abstract class AbstractFilter extends AbstractSerializableObject {
    private static final long serialVersionUID = -8961132705283438380L;

    /**
     * Defaults to -1 rather than 0.
     */
    @FilterIgnore
    public int maxResults = -1;
    @FilterIgnore
    public int offset = -1;
    @FilterIgnore
    public String orderBy;
    @FilterIgnore
    public boolean asc = true;
    @FilterIgnore
    public boolean distinct;

    /**
     * Table names to use instead of the default ones, keyed by column name.
     */
    @FilterIgnore
    private Map<String, String> tableNameOverrides;

    /**
     * Make it possible to set another table name for a column. A blank table
     * name removes the override.
     */
    @JsonIgnore
    public final void setTableNameOverride(String columnName, String tableName) {
	// Only checked when assertions are enabled. Otherwise a blank column name is used as a plain
	// map key.
	assert StringUtils.isNotBlank(columnName);
	if (StringUtils.isBlank(tableName)) {
	    // Removing when no map exists is a no-op.
	    if (tableNameOverrides != null) {
		tableNameOverrides.remove(columnName);
	    }
	} else {
	    // The map is created lazily, so filters without overrides keep it null. The getter handles
	    // that case.
	    if (tableNameOverrides == null) {
		tableNameOverrides = new HashMap<String, String>();
	    }
	    tableNameOverrides.put(columnName, tableName);
	}
    }

    public final String getTableNameOverride(String columnName) {
	assert StringUtils.isNotBlank(columnName);
	// Returns null when the column has no override or no map exists.
	return tableNameOverrides != null ? tableNameOverrides.get(columnName) : null;
    }

}
