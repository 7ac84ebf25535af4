/*
 * Describes a replication type keyed by its name, with a generic type, an optional vendor type, a
 * description and a modification time. Prefix checks on the name tell whether it belongs to one of
 * the two families named by SEP_SI3_REPLICATION and CATALYST_REPLICATION. These checks exist on an
 * instance and, for a plain string, as a static method. The name is also the display label, and a
 * shared comparator sorts by it, with case sensitivity set by a JVM system property.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.ReplicationGenericType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class ReplicationTypes extends AbstractModelEntity<String> implements MtimeEntity<String>, INamedEntity, IDisplayLabelProvider {

    /**
     * serialVersionUID (type=long)
     */
    private static final long serialVersionUID = 4102718082127234426L;

    /**
     * Name values that the prefix checks compare against; SEP_MIGRATION and NONE_SELECTED are not
     * among the prefixes isAnyReplication tests.
     */
    @JsonIgnore public static final String SEP_MIGRATION = "SEP Migration";
    @JsonIgnore public static final String SEP_SI3_REPLICATION = "SEP Si3 Replication";
    @JsonIgnore public static final String CATALYST_REPLICATION = "Catalyst Replication";
    @JsonIgnore public static final String NONE_SELECTED = "none_selected";

    /**
     * Sortiere nach name
     */
    @JsonIgnore private static final Comparator<ReplicationTypes> comparator = (o1, o2) -> {
        // Same ordering as the OperSystems comparator: identical references are equal, null
        // entries or null names come first, then name order.
        if (o1 == o2) {
            return 0;
        }
        if ((o1 != null && o1.getName() == null) && (o2 != null && o2.getName() == null)) {
            return 0;
        }
        if (o1 == null || o1.getName() == null) {
            return -1;
        }
        if (o2 == null || o2.getName() == null) {
            return 1;
        }
        // The system property is read on every comparison, and only the value "true", in any case,
        // switches to compareToIgnoreCase.
        final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
        if (sortCaseInsensitive) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
        return o1.getName().compareTo(o2.getName());
    };

    @JsonIgnore
    public static Comparator<ReplicationTypes> sorter() {
        return comparator;
    }

    @NotNull
    @Length(max = 64)
    private String name;

    @NotNull
    private ReplicationGenericType genericType;

    @Length(max = 64)
    private String vendorType;

    @Length(max = 255)
    @SesamParameter(shortFields = "i")
    private String description;

    private Date mtime;

    public ReplicationTypes() {
        super();
    }

    public ReplicationTypes(final String typename) {
        this.name = typename;
    }

    /**
     * StringUtils.startsWith is null-safe and case-sensitive: a null name gives false, while a
     * name that continues past the constant, such as the constant followed by " 2", still matches.
     */
    public final boolean isSepSI3Replication() {
        return StringUtils.startsWith(name, SEP_SI3_REPLICATION);
    }

    public final boolean isCatalystReplication() {
        return StringUtils.startsWith(name, CATALYST_REPLICATION);
    }

    public final boolean isAnyReplication(){
        return (isSepSI3Replication() || isCatalystReplication());
    }

    /**
     * Mirrors the instance check for a raw string; a null type returns false, and so does a value
     * equal to SEP_MIGRATION.
     */
    public static final boolean isAnyReplication(final String type){
        return (
                StringUtils.startsWith(type, SEP_SI3_REPLICATION)
                || StringUtils.startsWith(type, CATALYST_REPLICATION));
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    @Override
    @JsonIgnore public String getPK() {
        return this.name;
    }

    /*
     * (non-Javadoc)
     * @see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
     */
    @Override
    @JsonIgnore public String getDisplayLabel() {
        return name;
    }

    @Override
    public String getName() {
        return name;
    }

    public ReplicationGenericType getGenericType() {
        return genericType;
    }

    public String getVendorType() {
        return vendorType;
    }

    public String getDescription() {
        return description;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setGenericType(final ReplicationGenericType genericType) {
        this.genericType = genericType;
    }

    public void setVendorType(final String vendorType) {
        this.vendorType = vendorType;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }
}
