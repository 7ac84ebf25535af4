/*
 * Holds criteria for filtering data stores: a name, store types, drive group names and media pool
 * names, with hand-written getters and setters and no builder. The three array setters take
 * varargs, so callers can pass values one by one or as an existing array.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

@SuppressWarnings("deprecation")
public class DataStoresFilter extends AbstractAclEnabledFilter {

	private static final long serialVersionUID = -7460030069392733473L;

    private String name;
    /**
     * The rule target is data_store_type, not the field name.
     */
    @FilterRule(target = "data_store_type")
    private String[] types;
    /**
     * driveGroups and mediaPoolNames carry FilterIgnore rather than a FilterRule.
     */
    @FilterIgnore
    private String[] driveGroups;
    @FilterIgnore
    private String[] mediaPoolNames;

    public DataStoresFilter() {}

    /**
     * The array is stored as passed, so later writes to the caller's array show through here. A
     * call with no arguments stores an empty array, not null.
     */
    public void setTypes(String... types) {
        this.types = types;
    }

    public void setDriveGroups(String... driveGroupNames) {
        driveGroups = driveGroupNames;
    }

    public void setMediaPoolNames(String... mediaPoolNames) {
        this.mediaPoolNames = mediaPoolNames;
    }

    public String getName() {
        return name;
    }

    public String[] getTypes() {
        return types;
    }

    public String[] getDriveGroups() {
        return driveGroups;
    }

    public String[] getMediaPoolNames() {
        return mediaPoolNames;
    }

    public void setName(String name) {
        this.name = name;
    }
}
