/*
 * Holds the settings of one command event, such as its name, owner, priority, eol value, schedule
 * name, command text and target host, as a bean that Jackson maps to and from JSON (the id is
 * written as a string) and whose OVal annotations set the limits a validator checks. The static
 * comparator orders events by name, and fill copies the event's scheduling fields into a shared
 * AllEvents row tagged as COMMAND. The object and commandName fields depend on each other:
 * getCommandName falls back to object and caches it, and both getObjectLabel and fill read the
 * name through that method.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import de.dorrora.sesam.model.core.AbstractEventsEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.interfaces.IAllEventsAdaptable;
import de.dorrora.sesam.model.type.AllEventFlag;
import de.dorrora.sesam.model.type.AllEventType;
import de.dorrora.sesam.model.type.CommandType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class CommandEvents extends AbstractEventsEntity implements IDisplayLabelProvider, IAllEventsAdaptable, MtimeEntity<Long>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 7603591361211097827L;

	// *** Sorting ***
	@JsonIgnore
	private static final Comparator<CommandEvents> comparator = (o1, o2) -> {
		// Identical references, including two nulls, compare equal; after that, events are ordered
		// by name, with null events and null names placed before named ones.
		if (o1 == o2) {
			return 0;
		}
		// Two non-null events that both lack a name tie here; without this check the next one
		// would rank each of them below the other.
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		if (o1 == null || o1.getName() == null) {
			return -1;
		}
		if (o2 == null || o2.getName() == null) {
			return 1;
		}
		// Boolean.getBoolean is true only when the system property exists and equals "true" in any
		// case, and it is read on every comparison, so a change takes effect on the next sort;
		// e.g. "alpha" vs "Beta" puts Beta first case-sensitively because 'B' (66) is below 'a'
		// (97), but alpha first case-insensitively.
		boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
		return sortCaseInsensitive
				? o1.getName().compareToIgnoreCase(o2.getName())
						: o1.getName().compareTo(o2.getName());
	};
	/**
	 * Every caller gets the same stateless comparator instance.
	 */
	@JsonIgnore
	public static Comparator<CommandEvents> sorter() {
		return comparator;
	}

	/*************** Attributes **********************************************/

	@JsonSerialize(using = ToStringSerializer.class)
	@JsonDeserialize(as = Long.class)
	private Long id;

	/**
	 * At most 255 characters taken from letters, digits, underscore and hyphen; the * lets an
	 * empty name match. Like every constraint here, it is checked only when an OVal validator
	 * runs, because the setters store values unchecked.
	 */
	@Length(max = 255)
	@MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
	private String name;
	@Length(max = 50)
	private String object;
	private Boolean exec;
	private Long eol;
	@Length(max = 30)
	private String scheduleName;
	private Long priority;
	private Boolean suppress;
	@Length(max = 1024)
	private String followUp;
	@NotNull
	@Length(max = 30)
	private String owner;
	@NotNull
	private CommandType type;
	private Long clientId;
	@Length(max = 64)
	private String host;
	@Length(max = 255)
	private String userName;
	@Length(max = 1024)
	private String options;
	@Length(max = 1024)
	private String serverOptions;
	@Length(max = 2048)
	private String command;
	@Length(max = 64)
	private String commandName;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	private Boolean immediateFlag;
	private Date mtime;

	/**
	 * Only the key is set; every other field stays null until its setter is called.
	 */
	public CommandEvents(Long id) {
		this.id = id;
	}

	public CommandEvents() {
		super();
	}

	/**
	 * Null, empty and whitespace-only values all come back as "", so callers never see null here;
	 * e.g. "  " yields "".
	 */
	public String getObject() {
		return StringUtils.isNotBlank(object) ? object : "";
	}

	// Falls back to the object if no command name is set
	public String getCommandName() {
		// When commandName is blank and object is not, object is written into commandName, so this
		// getter changes state and a later setObject no longer alters the returned name; e.g.
		// commandName null and object "backup" returns "backup" and leaves the field set to
		// "backup". If both are blank, the stored commandName is returned as it is, possibly null.
		if (StringUtils.isBlank(commandName) && StringUtils.isNotBlank(object)) {
			commandName = object;
		}
		return commandName;
	}

	/*************** Methods **********************************************/

	@Override
	@JsonIgnore
	public Long getPK() {
		return id;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// The label is the raw name and may be null.
		return name;
	}

	@Override
	@JsonIgnore
	public String getObjectLabel() {
		// getCommandName runs first and may copy object into commandName; a blank or null result
		// is turned into "".
		return StringUtils.isNotBlank(getCommandName()) ? getCommandName() : "";
	}

	@Override
	@JsonIgnore
	public void fill(AllEvents event) {
		// The assert fires only when assertions are enabled with -ea; otherwise a null event fails
		// at the first setter call with a NullPointerException.
		assert event != null;
		// scheduleName, type, clientId, host, userName, the option strings, command, comments and
		// mtime are not copied into the AllEvents row.
		event.setExec(getExec());
		event.setEol(getEol());
		event.setFollowUp(getFollowUp());
		event.setId(getId());
		event.setImmediateFlag(getImmediateFlag());
		event.setName(getName());
		event.setOwner(getOwner());
		event.setPriority(getPriority());
		event.setSuppress(getSuppress());
		// A new AllEventFlag is built on each call and always tagged COMMAND, whatever this
		// event's CommandType is.
		event.setType(new AllEventFlag(AllEventType.COMMAND));
		// The object column gets getCommandName rather than the raw object field, so it shows the
		// command name, falling back to object, and this call may set commandName as a side
		// effect.
		event.setObject(getCommandName());
	}

	/*************** Getter **********************************************/

	@Override
	public Long getId() {
		return id;
	}


	@Override
	public String getName() {
		return name;
	}


	@Override
	public Boolean getExec() {
		return exec;
	}


	public Long getEol() {
		return eol;
	}


	@Override
	public String getScheduleName() {
		return scheduleName;
	}


	@Override
	public Long getPriority() {
		return priority;
	}


	public Boolean getSuppress() {
		return suppress;
	}


	public String getFollowUp() {
		return followUp;
	}


	public String getOwner() {
		return owner;
	}


	public CommandType getType() {
		return type;
	}


	public Long getClientId() {
		return clientId;
	}


	public String getHost() {
		return host;
	}


	public String getUserName() {
		return userName;
	}


	public String getOptions() {
		return options;
	}


	public String getServerOptions() {
		return serverOptions;
	}


	public String getCommand() {
		return command;
	}


	public String getSepcomment() {
		return sepcomment;
	}


	public String getUsercomment() {
		return usercomment;
	}


	@Override
	public Boolean getImmediateFlag() {
		return immediateFlag;
	}


	@Override
	public Date getMtime() {
		return mtime;
	}

	/*************** Setter **********************************************/

	@Override
	@JsonDeserialize(as = Long.class)
	public void setId(Long id) {
		this.id = id;
	}


	@Override
	public void setName(String name) {
		this.name = name;
	}


	public void setObject(String object) {
		this.object = object;
	}


	@Override
	public void setExec(Boolean exec) {
		this.exec = exec;
	}


	public void setEol(Long eol) {
		this.eol = eol;
	}


	@Override
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}


	public void setPriority(Long priority) {
		this.priority = priority;
	}


	public void setSuppress(Boolean suppress) {
		this.suppress = suppress;
	}


	public void setFollowUp(String followUp) {
		this.followUp = followUp;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}


	public void setType(CommandType type) {
		this.type = type;
	}


	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}


	public void setHost(String host) {
		this.host = host;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public void setOptions(String options) {
		this.options = options;
	}


	public void setServerOptions(String serverOptions) {
		this.serverOptions = serverOptions;
	}


	public void setCommand(String command) {
		this.command = command;
	}


	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}


	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}


	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}


	@Override
	public void setImmediateFlag(Boolean immediateFlag) {
		this.immediateFlag = immediateFlag;
	}


	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
