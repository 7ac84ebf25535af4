/*
 * Holds a single external id criterion whose filter rule target is external_id. Lombok supplies
 * the accessors, both constructors and a builder with "with"-prefixed methods, which Jackson uses
 * to read the filter from JSON.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder(setterPrefix = "with")
@JsonDeserialize(builder = ExternalGroupsFilter.ExternalGroupsFilterBuilder.class)
@SuppressWarnings("deprecation")
public class ExternalGroupsFilter extends AbstractAclEnabledFilter {

    private static final long serialVersionUID = 3741906557497266072L;
    
    @FilterRule(target = "external_id")
    private String externalId;

}
