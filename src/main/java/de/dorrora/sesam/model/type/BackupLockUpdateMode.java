package de.dorrora.sesam.model.type;

public enum BackupLockUpdateMode {
    /**
     * Update lock status on parent and dependent backups
     */
    CHAIN,
    /**
     * Update lock status only on selected backup
     */
    SELF,
    /**
     * Update lock status on dependent backups
     */
    CHILDREN;
}
