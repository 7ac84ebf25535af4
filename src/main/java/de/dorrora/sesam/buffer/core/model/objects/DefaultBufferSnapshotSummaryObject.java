/*
 * Represents one snapshot as a flat record: a string id, a name, a separate Integer internalId, a
 * description, a creation time and a power state. It is assembled through the nested builder,
 * whose setters only store values and whose build() hands them to the package-private constructor.
 * Unlike the other display labels, getDisplayLabel() joins several fields into one comma-separated
 * text.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferSnapshotSummaryObject;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.Date;

/**
 * getDisplayLabel is not final here, so a subclass may replace the combined label.
 */
public class DefaultBufferSnapshotSummaryObject extends AbstractSerializableAdaptable implements IBufferSnapshotSummaryObject, IDisplayLabelProvider {

    @JsonIgnore
	private static final long serialVersionUID = 2892136014761718549L;

	private final String id;
    private final String name;

    /**
     * A numeric id kept alongside the string id; the two are set independently, and nothing here
     * links them.
     */
    private final Integer internalId;
    private final String description;
    /**
     * Stored and returned as the same Date instance, so changes made to that Date after building
     * also show through this object.
     */
    private final Date creationTime;
    private final PowerStateType powerState;

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        // Builds "name=…,id=…,description=…,state=…,createdTime=…" in that fixed order.
        // StringBuilder writes a null field as the text null, so for name "nightly", id "s-1" and
        // no description, the label starts "name=nightly,id=s-1,description=null". The time text
        // comes from DateUtils.dateToDateTimeStr.
        StringBuilder sb = new StringBuilder();
        sb.append("name=");
        sb.append(name);
        sb.append(",id=");
        sb.append(id);
        sb.append(",description=");
        sb.append(description);
        sb.append(",state=");
        sb.append(powerState);
        sb.append(",createdTime=");
        sb.append(DateUtils.dateToDateTimeStr(creationTime));
        return sb.toString();
    }

    /**
     * Stores all six values as given; there are no defaults, so unset builder fields arrive as
     * null.
     */
    DefaultBufferSnapshotSummaryObject(String id, String name, Integer internalId, String description, Date creationTime, PowerStateType powerState) {
        this.id = id;
        this.name = name;

        this.internalId = internalId;
        this.description = description;
        this.creationTime = creationTime;
        this.powerState = powerState;
    }

    /**
     * Public entry to the builder, whose constructor is package-private; every call starts with
     * all fields null.
     */
    public static DefaultBufferSnapshotSummaryObjectBuilder builder() {
        return new DefaultBufferSnapshotSummaryObjectBuilder();
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Integer getInternalId() {
        return this.internalId;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public Date getCreationTime() {
        return this.creationTime;
    }

    @Override
    public PowerStateType getPowerState() {
        return this.powerState;
    }

    /**
     * The setters only overwrite fields and return this builder, so the last value set for each
     * field wins when build() runs.
     */
    public static class DefaultBufferSnapshotSummaryObjectBuilder {
        private String id;
        private String name;
        private Integer internalId;
        private String description;
        private Date creationTime;
        private PowerStateType powerState;

        DefaultBufferSnapshotSummaryObjectBuilder() {
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withInternalId(Integer internalId) {
            this.internalId = internalId;
            return this;
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withCreationTime(Date creationTime) {
            this.creationTime = creationTime;
            return this;
        }

        public DefaultBufferSnapshotSummaryObjectBuilder withPowerState(PowerStateType powerState) {
            this.powerState = powerState;
            return this;
        }

        public DefaultBufferSnapshotSummaryObject build() {
            // Passes the fields in constructor order, where internalId sits between name and
            // description.
            return new DefaultBufferSnapshotSummaryObject(id, name, internalId, description, creationTime, powerState);
        }

        @Override
        public String toString() {
            // Prints creationTime through Date.toString(), not the DateUtils format used by the
            // display label.
            return "DefaultBufferSnapshotSummaryObject.DefaultBufferSnapshotSummaryObjectBuilder(id=" + id + ", name=" + name + ", internalId="
                + internalId + ", description=" + description + ", creationTime=" + creationTime + ", powerState=" + powerState + ")";
        }
    }
}
