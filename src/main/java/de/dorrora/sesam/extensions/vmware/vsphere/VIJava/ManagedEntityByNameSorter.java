/*
 * Orders managed entities by name. Null entities and entities without a name sort first, and two
 * nameless entities count as equal. Named entities compare case-sensitively unless the system
 * property Sesam.Gui.DefaultSortCaseInsensitve is "true", and that property is read again on every
 * comparison.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.mo.ManagedEntity;

import java.util.Comparator;

public class ManagedEntityByNameSorter implements Comparator<ManagedEntity> {
    @Override
    public int compare(ManagedEntity o1, ManagedEntity o2) {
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

        boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
        return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
    }
}
