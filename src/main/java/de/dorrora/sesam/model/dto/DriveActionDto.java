/*
 * Carries a single action string. Jackson builds it through the Lombok builder, whose setters are
 * prefixed with "with". The nested builder class is filled in by Lombok and named in
 * JsonDeserialize.
 */
package de.dorrora.sesam.model.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder(setterPrefix = "with")
@NoArgsConstructor
@JsonDeserialize(builder = DriveActionDto.DriveActionDtoBuilder.class)
public class DriveActionDto extends AbstractSerializableObject {

	private static final long serialVersionUID = -3723672088668315997L;

	private String action;

	public DriveActionDto(String action) {
		this.action = action;
	}

	public static class DriveActionDtoBuilder {
	}

}
