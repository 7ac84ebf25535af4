/*
 * Maps an integer editor action type to a localized editor title, to a fixed action string and,
 * for two of the types, to a localized interface title. All three static lookups switch on the
 * same EditorActionType codes 1 to 8. Adding a type means adding a constant to both nested
 * interfaces and a case to each switch. Any code without a case yields null.
 */
package de.dorrora.sesam.restapi.core.editor;

import de.dorrora.sesam.common.text.I18n;

public class EditorAction
{
    /**
     * Interface constants are compile-time constants, which the switch case labels in this class
     * need.
     */
    public interface EditorActionType
    {
        public static final int ALARM = 1;
        public static final int DISASTER = 2;
        public static final int NOTIFY = 3;
        public static final int PRE = 4;
        public static final int PRE_REST = 5;
        public static final int POST = 6;
        public static final int POST_REST = 7;
        public static final int PRE_TASK_GROUP = 8;
    }

    public interface EditorSMAction
    {
        public static final String ALARM = "sm_alarm";
        public static final String DISASTER = "sm_disaster";
        public static final String NOTIFY = "sm_notify";
        public static final String PRE = "sbc_pre";
        public static final String PRE_REST = "sbc_restore_pre";
        public static final String POST = "sbc_post";
        public static final String POST_REST = "sbc_restore_post";
        public static final String PRE_TASK_GROUP = "sm_pre_event_group";
    }

    /**
     * For example, type 5 (PRE_REST) looks up the key "EditorTitle.Pre_Restore" through I18n.
     */
    public static String getEditorTitle(int type)
    {
        switch (type) {
        case EditorActionType.ALARM:
            return I18n.get("EditorTitle.Alarm");
        case EditorActionType.DISASTER:
            return I18n.get("EditorTitle.Disaster");
        case EditorActionType.NOTIFY:
            return I18n.get("EditorTitle.Notify");
        case EditorActionType.PRE:
            return I18n.get("EditorTitle.Pre_Backup");
        case EditorActionType.PRE_REST:
            return I18n.get("EditorTitle.Pre_Restore");
        case EditorActionType.POST:
            return I18n.get("EditorTitle.Post_Backup");
        case EditorActionType.POST_REST:
            return I18n.get("EditorTitle.Post_Restore");
        case EditorActionType.PRE_TASK_GROUP:
            return I18n.get("EditorTitle.Pre_Task_Group");
        }

        // Reached for 0, negative values or any code above 8, so callers must handle null.
        return null;
    }

    /**
     * For example, type 7 returns "sbc_restore_post"; it has the same null fallback as
     * getEditorTitle.
     */
    public static String getSAction(int type)
    {
        switch (type) {
        case EditorActionType.ALARM:
            return EditorSMAction.ALARM;
        case EditorActionType.DISASTER:
            return EditorSMAction.DISASTER;
        case EditorActionType.NOTIFY:
            return EditorSMAction.NOTIFY;
        case EditorActionType.PRE:
            return EditorSMAction.PRE;
        case EditorActionType.PRE_REST:
            return EditorSMAction.PRE_REST;
        case EditorActionType.POST:
            return EditorSMAction.POST;
        case EditorActionType.POST_REST:
            return EditorSMAction.POST_REST;
        case EditorActionType.PRE_TASK_GROUP:
            return EditorSMAction.PRE_TASK_GROUP;
        }

        return null;
    }

    /**
     * Only PRE (4) and POST (6) have an interface title; every other code, ALARM included, returns
     * null. The value is still a String from I18n, typed as Object.
     */
    public static Object getTitleInterface(int type)
    {
        switch (type) {
        case EditorActionType.PRE:
            return I18n.get("SelectClient.Title.PreInterface");
        case EditorActionType.POST:
            return I18n.get("SelectClient.Title.PostInterface");
        }
        return null;
    }
}
