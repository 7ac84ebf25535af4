/*
 * Lists the cache categories, each tied to a table name, and resolves a string to a category by
 * either its constant name or its table name. Unresolvable input maps to NONE, which is itself a
 * regular entry with table name "none".
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum DiffCacheType {
    ACLS("ui_acls"),
    ACCOUNTS("accounts"),
    CALENDARS("calendars"),
    CALENDAREVENTS("calendar_events"),
    CAPACITIES("capacities"),
    CLIENTS("clients"),
    COMMANDS("commands"),
    COMMANDEVENTS("command_events"),
    CREDENTIALS("credentials"),
    DATASTORES("data_stores"),
    DATASTORETYPES("data_store_types"),
    DEFAULTS("defaults"),
    DRIVEGROUPS("drive_groups"),
    DRIVETYPES("drive_types"),
    EXTERNALGROUPS("ui_external_groups"),
    EXTERNALGROUPRELATIONS("ui_group_external_group_relations"),
    GROUPS("groups"),
    HWDRIVES("hw_drives"),
    HWLOADERS("hw_loaders"),
    INTERFACES("interfaces"),
    LOADERCONTENTS("loader_contents"),
    LOADERDEVICES("loader_devices"),
    LOCATIONS("locations"),
    MEDIA("media"),
    MEDIAACTIONS("media_actions"),
    MEDIAEVENTS("media_events"),
    MEDIAPOOLLOCATIONS("mediapool_locations"),
    MEDIAPOOLRELATIONS("mediapool_relations"),
    MEDIAPOOLS("media_pools"),
    MEDIAPOOLSEVENTS("mediapools_events"),
    MEDIATYPES("media_types"),
    MIGRATIONEVENTS("migration_events"),
    MIGRATIONTASKS("migration_tasks"),
    NEWDAYEVENTS("newday_events"),
    NONE("none"),
    NOTIFICATIONS("notifications"),
    OPERSYSTEMS("oper_systems"),
    PARAMSFIX("params_fix"),
    PERMISSIONS("ui_permissions"),
    PERMISSIONRELATIONS("ui_role_permission_relations"),
    PREFERENCES("preferences"),
    PROFILES("profiles"),
    REPLICATIONTYPES("replication_types"),
    RESTOREEVENTS("restore_events"),
    RESTORETASKS("restore_tasks"),
    ROLES("ui_roles"),
    ROLERELATIONS("ui_group_role_relations"),
    SCHEDULES("schedules"),
    SERVERS("servers"),
    SESAMEVENTS("sesam_events"),
    SYNTAXES("syntaxes"),
    TASKGROUPRELATIONS("task_group_relations"),
    TASKGROUPS("task_groups"),
    TASKEVENTS("task_events"),
    TASKS("tasks"),
    TASKTYPES("task_types"),
    TERMS("terms"),
    USERGROUPRELATIONS("ui_user_group_relations"),
    USERS("users"),
    USERALLOWEDHOSTS("ui_user_allowed_hosts"),
    USERSCHEDS("user_scheds");

    /**
     * Table name of the category; some carry a "ui_" prefix that the constant name lacks, for
     * example "ui_roles" for ROLES.
     */
    private final String tableName;

    private DiffCacheType(final String tableName) {
        // Java assertions run only when enabled in the JVM, so a blank table name is rejected at
        // class initialization only in that mode.
        assert StringUtils.isNotBlank(tableName);
        this.tableName = tableName;
    }

    /**
     * Null, empty and whitespace-only input give NONE at once. Otherwise the constants are checked
     * in declaration order, comparing s without case against both name() and the table name, and
     * the first hit wins: "data_stores", "DataStores" and "DATASTORES" all give DATASTORES, while
     * "stores" gives NONE.
     */
    public static DiffCacheType fromString(String s) {
        if (StringUtils.isBlank(s)) {
            return NONE;
        }
        for (final DiffCacheType val : DiffCacheType.values()) {
            if (StringUtils.equalsAnyIgnoreCase(s, val.name(), val.tableName)) {
                return val ;
            }
        }
        return NONE;
    }
}
