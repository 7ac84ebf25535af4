/*
 * Filters schedules by name and calendar uuid, built through setters, the two-argument constructor
 * or the nested builder. @JsonDeserialize points Jackson at SchedulesFilterBuilder, whose
 * with-prefixed methods and build() match Jackson's default builder conventions. JSON input is
 * therefore gathered field by field in the builder and turned into a filter by build().
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

@JsonDeserialize(builder = SchedulesFilter.SchedulesFilterBuilder.class)
public class SchedulesFilter extends AbstractAclEnabledFilter {
    @JsonIgnore
    private static final long serialVersionUID = 3554214449623030907L;

    @FilterRule(allowStar = true)
    private String name;
    @FilterRule(target = "calendar_uuid")
    private String uuid;

    public static SchedulesFilterBuilder builder() {
        return new SchedulesFilterBuilder();
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public SchedulesFilter() {
        super();
    }


    /**
     * Used by build(). It still calls super(), so the base state is set up the same way as in the
     * no-argument form.
     */
    public SchedulesFilter(String name, String uuid) {
        super();
        this.name = name;
        this.uuid = uuid;
    }

    public static class SchedulesFilterBuilder {
        private String name;
        private String uuid;

        /**
         * The constructor is package-private, so code outside this package gets a builder through
         * SchedulesFilter.builder().
         */
        SchedulesFilterBuilder() {
        }

        public SchedulesFilterBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public SchedulesFilterBuilder withUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public SchedulesFilter build() {
            return new SchedulesFilter(name, uuid);
        }

        @Override
        public String toString() {
            // Reports the builder's pending name and uuid, printing null for any field not yet
            // set.
            return "SchedulesFilter.SchedulesFilterBuilder(name=" + this.name + ", uuid=" + this.uuid + ")";
        }
    }
}
