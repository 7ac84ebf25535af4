/*
 * Names the actions for a drive, from release and mount to cleaning.
 */
package de.dorrora.sesam.model.type;

public enum DriveActionType {
   RELEASE,
   RELEASE_GROUP,
   INFO,
   MOUNT,
   DISMOUNT,
   UNLOAD,
   RECONFIGURE,
   PURGE,
   START,
   CLEANUP,
   CLEAN;
}
