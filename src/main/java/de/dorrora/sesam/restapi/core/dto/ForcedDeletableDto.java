/*
 * Request body carrying two optional flags, built through a Lombok builder whose "with" prefix and
 * build method match Jackson's builder defaults. JSON is therefore deserialized through that
 * builder. Boxed Booleans let an absent flag stay null instead of false.
 */
package de.dorrora.sesam.restapi.core.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Builder(setterPrefix = "with")
@AllArgsConstructor
@NoArgsConstructor
@JsonDeserialize(builder = ForcedDeletableDto.ForcedDeletableDtoBuilder.class)
public class ForcedDeletableDto extends AbstractSerializableObject {
	@JsonIgnore
	private static final long serialVersionUID = -3868200126251766415L;

	@Getter
	private Boolean forceRemoveData;

	@Getter
	private Boolean initialize;

}
