/*
 * Narrows event queries to one task or one task group. taskName and taskGroupName share the object
 * target, and their setters keep the two mutually exclusive while setting grpFlag to match. The
 * other fields add drive, media pool and migration-task criteria. The constructor that takes a
 * task name also sets the inherited maxResults to -1, which the no-argument constructor leaves
 * unchanged.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.restapi.core.filter.handler.BooleanFilterTypeHandler;

/**
 * A {@link FilterParams} implementation to create a filter queries on "TaskEvents"
 * entities.
 *
 */
public class TaskEventsFilter extends EventsFilter {

    private static final long serialVersionUID = 2647784698582681242L;

    @FilterRule(target = "object")
    private String taskName;

    @FilterRule(target = "object")
    private String taskGroupName;

    @FilterRule(target = "grp_flag", typeHandler = BooleanFilterTypeHandler.class)
    private Boolean grpFlag;

    @FilterRule(target = "drive_num")
    private Long driveNum;

    @FilterRule(target = "media_pool", useWildCard = false)
    private String[] poolNames;

    @FilterRule(target = "migration_task")
    private String migrationTaskName;

    public TaskEventsFilter( String taskName) {
        super();
        setTaskName(taskName);
        this.maxResults = -1;
    }

    /**
     * A non-null name clears taskGroupName and sets grpFlag to false, while null only clears
     * taskName and leaves the group name and flag as they were. Example: setTaskGroupName("g")
     * then setTaskName("t") ends with taskName t, taskGroupName null and grpFlag false.
     */
    public void setTaskName(String taskName) {
        if (taskName != null) {
            this.grpFlag = false;
            this.taskGroupName = null;
        }
        this.taskName = taskName;
    }

    public void setTaskGroupName(String taskGroupName) {
        if (taskGroupName != null) {
            this.grpFlag = true;
            this.taskName = null;
        }
        this.taskGroupName = taskGroupName;
    }

    public void setPoolNames(String... poolNames) {
        this.poolNames = poolNames;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskGroupName() {
        return taskGroupName;
    }

    public Boolean getGrpFlag() {
        return grpFlag;
    }

    public Long getDriveNum() {
        return driveNum;
    }

    public String[] getPoolNames() {
        return poolNames;
    }

    public String getMigrationTaskName() {
        return migrationTaskName;
    }

    /**
     * Setting grpFlag directly bypasses the pairing kept by the two name setters, so call it after
     * them if its value must win.
     */
    public void setGrpFlag(Boolean grpFlag) {
        this.grpFlag = grpFlag;
    }

    public void setDriveNum(Long driveNum) {
        this.driveNum = driveNum;
    }

    public void setMigrationTaskName(String migrationTaskName) {
        this.migrationTaskName = migrationTaskName;
    }

    public TaskEventsFilter() {
        super();
    }

}
