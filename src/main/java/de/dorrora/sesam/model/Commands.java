/*
 * Describes one named command definition: its command text, owner, type, host, user, option
 * strings, comments, duration and lifetime, with OVal limits and Jackson annotations. The name
 * serves as both the primary key and the display label, so renaming a command changes its
 * identity. New objects start with owner "-" and type EXECUTE, the copy constructor duplicates a
 * definition field by field, and the static comparator sorts definitions by name.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.CommandType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

public class Commands extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = -4286466550782755408L;

	// *** Sorting ***
	@JsonIgnore
	private static final Comparator<Commands> comparator = (o1, o2) -> {
		// Identical references, including two nulls, are equal; null commands and null names sort
		// before named ones, and two non-null commands without names tie.
		if (o1 == o2) {
			return 0;
		}
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		if (o1 == null || o1.getName() == null) {
			return -1;
		}
		if (o2 == null || o2.getName() == null) {
			return 1;
		}
		// The property is read on every comparison and counts only when set to "true" in any case;
		// e.g. "zip" vs "Backup" puts Backup first either way, while "apply" vs "Backup" puts
		// Backup first only case-sensitively, since 'B' (66) is below 'a' (97).
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive
				? o1.getName().compareToIgnoreCase(o2.getName())
						: o1.getName().compareTo(o2.getName());
	};
	@JsonIgnore
	public static Comparator<Commands> sorter() {
		return comparator;
	}

	/*************** Attributes **********************************************/

	@NotNull
	@Length(max = 64)
	@MatchPattern(pattern = "^[@a-zA-Z0-9_-]*$")
	private String name;
	@NotNull
	@Length(max = 30)
	private String owner = "-";
	@NotNull
	private CommandType type = CommandType.EXECUTE;
	/**
	 * Host may hold up to 512 characters here, wider than the 64 allowed for an event's host.
	 */
	@Length(max = 512)
	private String host;
	@Length(max = 255)
	private String userName;
	@NotNull
	@Length(max = 2048)
	private String command;
	@Length(max = 64)
	private String exitOptions;
	@Length(max = 1024)
	private String options;
	@Length(max = 1024)
	private String serverOptions;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	private Date mtime;
	/**
	 * duration is public, unlike the other fields, so it can be read or written without going
	 * through its accessors.
	 */
	public String duration;
	private String lifetime;

	/**
	 * Sets only the name; owner and type keep their defaults and every other field stays null.
	 */
	public Commands(String name) {
		this.name = name;
	}

	public Commands() {
		super();
	}

	/**
	 * Copies all fourteen fields declared in this class by reference; the strings are immutable,
	 * but mtime is the same Date object, so changing that Date through one copy shows in both.
	 * With assertions off, a null argument throws a NullPointerException at the first field read.
	 */
	public Commands(Commands other) {
		super();
		assert other != null;
		this.name = other.name;
		this.owner = other.owner;
		this.command = other.command;
		this.host = other.host;
		this.type = other.type;
		this.userName = other.userName;
		this.options = other.options;
		this.exitOptions = other.exitOptions;
		this.serverOptions = other.serverOptions;
		this.sepcomment = other.sepcomment;
		this.usercomment = other.usercomment;
		this.mtime = other.mtime;
		this.duration = other.duration;
		this.lifetime = other.lifetime;
	}
	/*************** Methods **********************************************/

	@Override
	@JsonIgnore
	public String getPK() {
		// The name is the key, so two definitions with the same name count as the same record.
		return name;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	/*************** Getter **********************************************/

	@Override
	public String getName() {
		return name;
	}


	public String getOwner() {
		return owner;
	}


	public CommandType getType() {
		return type;
	}


	public String getHost() {
		return host;
	}


	public String getUserName() {
		return userName;
	}


	public String getCommand() {
		return command;
	}


	public String getExitOptions() {
		return exitOptions;
	}


	public String getOptions() {
		return options;
	}


	public String getServerOptions() {
		return serverOptions;
	}


	public String getSepcomment() {
		return sepcomment;
	}


	public String getUsercomment() {
		return usercomment;
	}


	@Override
	public Date getMtime() {
		return mtime;
	}


	public String getDuration() {
		return duration;
	}


	public String getLifetime() {
		return lifetime;
	}

	/*************** Setter **********************************************/

	public void setName(String name) {
		this.name = name;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}


	public void setType(CommandType type) {
		this.type = type;
	}


	public void setHost(String host) {
		this.host = host;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public void setCommand(String command) {
		this.command = command;
	}


	public void setExitOptions(String exitOptions) {
		this.exitOptions = exitOptions;
	}


	public void setOptions(String options) {
		this.options = options;
	}


	public void setServerOptions(String serverOptions) {
		this.serverOptions = serverOptions;
	}


	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}


	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}


	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}


	public void setDuration(String duration) {
		this.duration = duration;
	}


	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

}
