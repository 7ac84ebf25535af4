/*
 * Holds the name and type criteria of a credentials filter on top of AbstractAclEnabledFilter.
 * Lombok generates the accessors, both constructors and a builder whose methods start with "with".
 * That prefix is Jackson's default for builder methods, so JSON is read through the builder.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.annotations.SesamParameter;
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
@JsonDeserialize(builder = CredentialsFilter.CredentialsFilterBuilder.class)
@SuppressWarnings("deprecation")
public class CredentialsFilter extends AbstractAclEnabledFilter {

    private static final long serialVersionUID = 7675984340304504303L;
    
    private String name;
    
    /**
     * Only type carries a SesamParameter, with short field t; name has no annotation.
     */
    @SesamParameter(shortFields = "t", description = "credentials type")
    private String type;
    
}
