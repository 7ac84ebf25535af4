/*
 * Models a named task group whose name is its primary key, display label and sort key, together
 * with comment, pre/post, execution and type settings and a modification time. The field limits
 * are OVal constraints and take effect only when an object is validated. A shared comparator
 * orders groups by name, and a system property decides case handling at each comparison.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.PrePost;
import de.dorrora.sesam.model.type.StateType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class TaskGroups extends AbstractModelEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity{

	@JsonIgnore
	private static final long serialVersionUID = -8802572946522321424L;
	/**
	 * Reads the boolean system property on every call, so switching it takes effect without
	 * rebuilding the comparator. Groups without a name sort first. For example, "alpha" versus
	 * "Beta" is negative when the compare ignores case, but positive when it respects case,
	 * because 'a' (97) follows 'B' (66).
	 */
	@JsonIgnore
	private final static Comparator<TaskGroups> comparator = (o1, o2) -> {
		if(o1 == o2) {
			return 0;
		}
		if(((null != o1) && (null == o1.getName())) && ((null != o2) && (null == o2.getName()))) {
			return 0;
		}
		if((null != o1) && (null != o1.getName())) {
			if((null != o2) && (null != o2.getName())) {
				final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve"); //$NON-NLS-1$
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	/**
	 * Required, with at most 50 characters drawn from ASCII letters, digits, underscore and
	 * hyphen. The pattern ends in *, so an empty name still matches it.
	 */
	@NotNull
	@Length(max=50)
	@MatchPattern(pattern="^[a-zA-Z0-9_-]*$")
	private String name;
	@Length(max=1024)
	private String sepcomment;
	@Length(max=100)
	private String text;
	private StateType resultsSts;
	private PrePost prepost;
	@Length(max=1)
	private String prepostSwitch;
	@Length(max=1024)
	private String usercomment;
	/**
	 * Starts as true for both constructors, because field initializers run before either
	 * constructor body.
	 */
	private Boolean exec = true;
	@Length(max=1024)
	private String options;
	@Length(max=32)
	private String backupType;
	@Length(max=64)
	private String groupType;
	private Date mtime;
	@Length(max=40)
	private String uuid;

	@JsonIgnore
	public static Comparator<TaskGroups> sorter() {
		return comparator;
	}

	public TaskGroups(String name) {
		super();
		this.name = name;
	}

	/**
	 * Falls back to text when usercomment is null, empty or only whitespace, so the result is
	 * still null when both are unset.
	 */
	public String getUsercomment() {
		return StringUtils.isNotBlank(usercomment) ? usercomment : text;
	}

	/**
	 * The name doubles as the key, so setName also changes this value.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return this.name;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getSepcomment() {
		return sepcomment;
	}

	public String getText() {
		return text;
	}

	public StateType getResultsSts() {
		return resultsSts;
	}

	public PrePost getPrepost() {
		return prepost;
	}

	public String getPrepostSwitch() {
		return prepostSwitch;
	}

	public Boolean getExec() {
		return exec;
	}

	public String getOptions() {
		return options;
	}

	public String getBackupType() {
		return backupType;
	}

	public String getGroupType() {
		return groupType;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public String getUuid() {
		return uuid;
	}
	/**
	 * Changes the key, the display label and the sort position together, because all three read
	 * this field.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setResultsSts(StateType resultsSts) {
		this.resultsSts = resultsSts;
	}

	public void setPrepost(PrePost prepost) {
		this.prepost = prepost;
	}

	public void setPrepostSwitch(String prepostSwitch) {
		this.prepostSwitch = prepostSwitch;
	}

	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public TaskGroups(){

	}
}
