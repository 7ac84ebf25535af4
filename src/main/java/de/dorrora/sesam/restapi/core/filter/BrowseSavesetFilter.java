/*
 * Parameters for browsing a saveset, built through a Lombok builder that Jackson also uses for
 * deserialization. SesamParameter gives each field a short option letter and a description key.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.annotations.SesamParameter;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import net.sf.oval.constraint.NotNull;

@AllArgsConstructor
@NoArgsConstructor
@Builder(setterPrefix = "with")
@JsonDeserialize(builder = BrowseSavesetFilter.BrowseSavesetFilterBuilder.class)
public class BrowseSavesetFilter extends AbstractSerializableObject {

	@JsonIgnore
	private static final long serialVersionUID = 6438622030027544228L;

	/**
	 * The OVal NotNull constraint only takes effect when an OVal validator checks the object.
	 */
	@Getter
	@Setter
	@NotNull
	@SesamParameter(shortFields = "s", description = "Cli.SavesetParams.Description.SavesetID")
	private String savesetId;

	@Getter
	@Setter
	@SesamParameter(shortFields = "p", description = "Cli.SavesetParams.Description.Path")
	private String path;

	@Getter
	@Setter
	@SesamParameter(shortFields = "P", description = "Cli.SavesetParams.Description.SearchPattern")
	private String searchPattern;

	/**
	 * The defaultValue "true" lives only in the annotation. A built or deserialized instance
	 * without genmode keeps null.
	 */
	@Getter
	@Setter
	@SesamParameter(shortFields = "G", description = "Cli.SavesetParams.Description.Genmode", defaultValue = "true")
	private Boolean genmode;

	@Getter
	@Setter
	@SesamParameter(shortFields = "M", description = "Cli.SavesetParams.Description.Mailmode")
	private Boolean mailmode;

}
