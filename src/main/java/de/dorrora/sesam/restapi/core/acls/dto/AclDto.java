/*
 * Carries one access-control entry as object, origin and user strings, built through Lombok's
 * builder, its constructors or its setters. Jackson deserializes it through the builder's
 * with-prefixed methods.
 */
package de.dorrora.sesam.restapi.core.acls.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import lombok.Builder;
import net.sf.oval.constraint.NotNull;

@Builder(builderClassName = "AclDtoBuilder", builderMethodName = "builder", setterPrefix = "with" )
@JsonDeserialize(builder = AclDto.AclDtoBuilder.class)
public class AclDto extends AbstractSerializableObject {
	private static final long serialVersionUID = -6680816481722595357L;

	/**
	 * The declared fields let Lombok complete this builder with withObject, withOrigin, withUser
	 * and build.
	 */
	public static class AclDtoBuilder {
		private String object;
		private String origin;
		private String user;
	}

	/**
	 * This OVal constraint is checked only when an OVal validator runs on the object; the
	 * constructors, setters and builder accept null.
	 */
	@NotNull
	private String object;
	private String origin;
	private String user;

	public static AclDtoBuilder builder() {
		return new AclDtoBuilder();
	}

	/**
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param object the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	public AclDto() {
	}

	public AclDto(String object, String origin, String user) {
		this.object = object;
		this.origin = origin;
		this.user = user;
	}
}
