package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.core.AbstractSchedulesEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IStringEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.DayOfWeek;
import de.dorrora.sesam.model.type.ScheduleType;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotNull;

/**
 * A schedule is keyed by its name. The name is both the primary key and the display label.
 */
public class Schedules extends AbstractSchedulesEntity<String> implements IStringEntity, IDisplayLabelProvider, MtimeEntity<String>, INamedEntity {

	@JsonIgnore
	private static final long serialVersionUID = 8607013205904618259L;

	/**
	 * Default comparator based on {@link Schedules#name}
	 */
	@JsonIgnore
	private static final Comparator<Schedules> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		// Schedules without a name sort first. Two unnamed schedules compare equal.
		if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
			return 0;
		}
		if (o1 != null && o1.getName() != null) {
			if (o2 != null && o2.getName() != null) {
				// The system property is read on every comparison, so it can be switched while
				// running. Only the value "true", in any case, turns it on. With it off, "Zeta"
				// sorts before "alpha" because uppercase letters come before lowercase.
				boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
				return sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName()) : o1.getName().compareTo(o2.getName());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	@JsonIgnore
	public static Comparator<Schedules> sorter() {
		return comparator;
	}



	/**
	 * The name allows up to 30 letters, digits, underscores and hyphens. It is the primary key, so
	 * changing it changes which schedule this is.
	 */
	@NotNull
	@Length(max = 30)
	@MatchPattern(pattern = "^[a-zA-Z0-9_-]*$")
	private String name;

	@NotNull
	private Boolean cycFlag;

	@NotNull
	private Boolean absFlag;

	private Long pCount;
	private Long pSubCount;

	private ScheduleType pBase;
	private ScheduleType pSubBase;

	private Boolean mo;
	private Boolean tu;
	private Boolean we;
	private Boolean th;
	private Boolean fr;
	private Boolean sa;
	private Boolean su;

	private Long dayOfMth;
	private Long mthOfYea;
	private Long wkOfMth;
	private DayOfWeek dayOfWk;

	private Boolean exec;
	private Long dayOffset;

	@Length(max = 1024)
	private String sepcomment;

	private Long generated;

	@Length(max = 40)
	private String calendarUuid;

	@Length(max = 1024)
	private String comment;

	@Length(max = 1024)
	private String usercomment;

	private Date nextExec;

	private Date mtime;

	/**
	 * @return the pCount
	 */
	public Long getpCount() {
		return pCount;
	}

	/**
	 * @param pCount
	 *            the pCount to set
	 */
	public void setpCount(Long pCount) {
		this.pCount = pCount;
	}

	/**
	 * @return the pSubCount
	 */
	public Long getpSubCount() {
		return pSubCount;
	}

	/**
	 * @param pSubCount
	 *            the pSubCount to set
	 */
	public void setpSubCount(Long pSubCount) {
		this.pSubCount = pSubCount;
	}

	/**
	 * @return the pBase
	 */
	public ScheduleType getpBase() {
		// An unset base reads as ONCE here. getRunOnDescription reads the field directly, though,
		// and returns an empty string for it.
		if (pBase == null) {
			return ScheduleType.ONCE;
		} else {
			return pBase;
		}
	}

	/**
	 * @param pBase
	 *            the pBase to set
	 */
	public void setpBase(ScheduleType pBase) {
		this.pBase = pBase;
	}

	/**
	 * @return the pSubBase
	 */
	public ScheduleType getpSubBase() {
		return pSubBase;
	}

	/**
	 * @param pSubBase
	 *            the pSubBase to set
	 */
	public void setpSubBase(ScheduleType pSubBase) {
		this.pSubBase = pSubBase;
	}

	/**
	 * Builds short English text about when the schedule runs. Only daily and weekly schedules add
	 * the start time and days.
	 */
	@JsonIgnore
	public String getRunOnDescription() {
		StringBuilder sb = new StringBuilder();
		if (pBase != null) {
			switch (pBase) {
			case ONCE:
				sb.append("once");
				break;
			case HOURLY:
				sb.append("hourly");
				break;
			case DAILY:
				sb.append("daily at ").append(DateUtils.dateToTimeNoSecondsStr(getStartTime()));
				break;
			case WEEKLY:
				// Days are appended in Monday to Sunday order. With mo and fr set the text is
				// "weekly on mo fr at " followed by the start time. With no day set it reads
				// "weekly on at " followed by the start time.
				sb.append("weekly on");
				if (Boolean.TRUE.equals(mo)) {
					sb.append(" mo");
				}
				if (Boolean.TRUE.equals(tu)) {
					sb.append(" tu");
				}
				if (Boolean.TRUE.equals(we)) {
					sb.append(" we");
				}
				if (Boolean.TRUE.equals(th)) {
					sb.append(" th");
				}
				if (Boolean.TRUE.equals(fr)) {
					sb.append(" fr");
				}
				if (Boolean.TRUE.equals(sa)) {
					sb.append(" sa");
				}
				if (Boolean.TRUE.equals(su)) {
					sb.append(" su");
				}
				sb.append(" at ");
				sb.append(DateUtils.dateToTimeNoSecondsStr(getStartTime()));
				break;
			// Only MONTHLY and YEARLY get text here. Any other type leaves the description empty.
			default:
				if (pBase == ScheduleType.MONTHLY) {
					sb.append("monthly");
				}
				if (pBase == ScheduleType.YEARLY) {
					sb.append("yearly");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Sets all seven day flags to the same state, selecting or clearing the whole week.
	 */
	public void setWeeklyFlags(boolean state) {
		setMo(state);
		setTu(state);
		setWe(state);
		setTh(state);
		setFr(state);
		setSa(state);
		setSu(state);
	}

	public boolean isDayActive(int day) {
		// Days use java.util.Calendar numbering, SUNDAY 1 to SATURDAY 7. Zero or a negative value
		// counts as Sunday, and values above 7 return false. A day flag that is unset counts as
		// inactive.
		day = day <= 0 ? Calendar.SUNDAY : day;
		switch (day) {
		case Calendar.SUNDAY:
			return Boolean.TRUE.equals(su);
		case Calendar.MONDAY:
			return Boolean.TRUE.equals(mo);
		case Calendar.TUESDAY:
			return Boolean.TRUE.equals(tu);
		case Calendar.WEDNESDAY:
			return Boolean.TRUE.equals(we);
		case Calendar.THURSDAY:
			return Boolean.TRUE.equals(th);
		case Calendar.FRIDAY:
			return Boolean.TRUE.equals(fr);
		case Calendar.SATURDAY:
			return Boolean.TRUE.equals(sa);
		default:
			return false;
		}
	}

	@JsonIgnore
	public boolean isWeekDaySelected() {
		boolean result = false;
		// Checks Calendar.SUNDAY through SATURDAY and returns at the first active day.
		for (int i = 0; i < 7; i++) {
			if (isDayActive(Calendar.SUNDAY + i)) {
				return true;
			}
		}
		return result;
	}

	/**
	 * The name doubles as the primary key and is excluded from JSON.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
	 */
	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the cycFlag
	 */
	public Boolean getCycFlag() {
		return cycFlag;
	}

	/**
	 * @return the absFlag
	 */
	public Boolean getAbsFlag() {
		return absFlag;
	}

	/**
	 * @return the mo
	 */
	public Boolean getMo() {
		return mo;
	}

	/**
	 * @return the tu
	 */
	public Boolean getTu() {
		return tu;
	}

	/**
	 * @return the we
	 */
	public Boolean getWe() {
		return we;
	}

	/**
	 * @return the th
	 */
	public Boolean getTh() {
		return th;
	}

	/**
	 * @return the fr
	 */
	public Boolean getFr() {
		return fr;
	}

	/**
	 * @return the sa
	 */
	public Boolean getSa() {
		return sa;
	}

	/**
	 * @return the su
	 */
	public Boolean getSu() {
		return su;
	}

	/**
	 * @return the dayOfMth
	 */
	public Long getDayOfMth() {
		return dayOfMth;
	}

	/**
	 * @return the mthOfYea
	 */
	public Long getMthOfYea() {
		return mthOfYea;
	}

	/**
	 * @return the wkOfMth
	 */
	public Long getWkOfMth() {
		return wkOfMth;
	}

	/**
	 * @return the dayOfWk
	 */
	public DayOfWeek getDayOfWk() {
		return dayOfWk;
	}

	/**
	 * @return the exec
	 */
	public Boolean getExec() {
		return exec;
	}

	/**
	 * @return the dayOffset
	 */
	public Long getDayOffset() {
		return dayOffset;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the generated
	 */
	public Long getGenerated() {
		return generated;
	}

	/**
	 * @return the calendarUuid
	 */
	public String getCalendarUuid() {
		return calendarUuid;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the nextExec
	 */
	public Date getNextExec() {
		return nextExec;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param cycFlag
	 *            the cycFlag to set
	 */
	public void setCycFlag(Boolean cycFlag) {
		this.cycFlag = cycFlag;
	}

	/**
	 * @param absFlag
	 *            the absFlag to set
	 */
	public void setAbsFlag(Boolean absFlag) {
		this.absFlag = absFlag;
	}

	/**
	 * @param mo
	 *            the mo to set
	 */
	public void setMo(Boolean mo) {
		this.mo = mo;
	}

	/**
	 * @param tu
	 *            the tu to set
	 */
	public void setTu(Boolean tu) {
		this.tu = tu;
	}

	/**
	 * @param we
	 *            the we to set
	 */
	public void setWe(Boolean we) {
		this.we = we;
	}

	/**
	 * @param th
	 *            the th to set
	 */
	public void setTh(Boolean th) {
		this.th = th;
	}

	/**
	 * @param fr
	 *            the fr to set
	 */
	public void setFr(Boolean fr) {
		this.fr = fr;
	}

	/**
	 * @param sa
	 *            the sa to set
	 */
	public void setSa(Boolean sa) {
		this.sa = sa;
	}

	/**
	 * @param su
	 *            the su to set
	 */
	public void setSu(Boolean su) {
		this.su = su;
	}

	/**
	 * @param dayOfMth
	 *            the dayOfMth to set
	 */
	public void setDayOfMth(Long dayOfMth) {
		this.dayOfMth = dayOfMth;
	}

	/**
	 * @param mthOfYea
	 *            the mthOfYea to set
	 */
	public void setMthOfYea(Long mthOfYea) {
		this.mthOfYea = mthOfYea;
	}

	/**
	 * @param wkOfMth
	 *            the wkOfMth to set
	 */
	public void setWkOfMth(Long wkOfMth) {
		this.wkOfMth = wkOfMth;
	}

	/**
	 * @param dayOfWk
	 *            the dayOfWk to set
	 */
	public void setDayOfWk(DayOfWeek dayOfWk) {
		this.dayOfWk = dayOfWk;
	}

	/**
	 * @param exec
	 *            the exec to set
	 */
	public void setExec(Boolean exec) {
		this.exec = exec;
	}

	/**
	 * @param dayOffset
	 *            the dayOffset to set
	 */
	public void setDayOffset(Long dayOffset) {
		this.dayOffset = dayOffset;
	}

	/**
	 * @param sepcomment
	 *            the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param generated
	 *            the generated to set
	 */
	public void setGenerated(Long generated) {
		this.generated = generated;
	}

	/**
	 * @param calendarUuid
	 *            the calendarUuid to set
	 */
	public void setCalendarUuid(String calendarUuid) {
		this.calendarUuid = calendarUuid;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @param usercomment
	 *            the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param nextExec
	 *            the nextExec to set
	 */
	public void setNextExec(Date nextExec) {
		this.nextExec = nextExec;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	/**
	 * Only the name is set. Every other field stays null until it is assigned.
	 */
	public Schedules(String name) {
		super();
		this.name = name;
	}

	/**
	 * Leaves every field null, including the name and the two flags that validation requires.
	 */
	public Schedules() {

	}

}
