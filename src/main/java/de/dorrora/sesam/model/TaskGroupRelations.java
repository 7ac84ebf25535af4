/*
 * Links a task to a group through a composite key of group and task names, and carries the task's
 * position within that group and a modification time. The group and task accessors read and write
 * the key object directly, so changing them changes the entity's primary key. Two shared
 * comparators order relations by group name or by task order, and entries lacking that value come
 * first.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

public class TaskGroupRelations extends AbstractModelEntity<TaskGroupRelationsKey>
		implements MtimeEntity<TaskGroupRelationsKey> {
	private static final long serialVersionUID = 5376926297732938529L;

	/**
	 * Created once per instance and never replaced; the group and task setters change it in place,
	 * so getPK always returns this same object.
	 */
	@JsonIgnore
	private final TaskGroupRelationsKey pk = new TaskGroupRelationsKey();
	/**
	 * Compares by group name, and a relation whose group is null sorts before one with a group.
	 * For example, null versus "A" gives -1, while "A" versus "B" gives a negative value from
	 * String.compareTo.
	 */
	@JsonIgnore
	private static final Comparator<TaskGroupRelations> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if ((null != o1) && null == o1.getGroup() && (null != o2) && null == o2.getGroup()) {
			return 0;
		}
		if (null != o1 && null != o1.getGroup()) {
			if (null != o2 && null != o2.getGroup()) {
				return o1.getGroup().compareTo(o2.getGroup());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};
	/**
	 * Orders numerically by taskOrder and treats a null relation like one with a null order, so
	 * both sort first. For example, 3 versus 10 gives a negative value, and null versus 3 gives
	 * -1.
	 */
	@JsonIgnore
	private static final Comparator<TaskGroupRelations> comparatorTaskOrder = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		if ((null == o1 || null == o1.getTaskOrder()) && (null == o2 || null == o2.getTaskOrder())) {
			return 0;
		}
		if (null != o1 && null != o1.getTaskOrder()) {
			if (null != o2 && null != o2.getTaskOrder()) {
				return (o1.getTaskOrder().compareTo(o2.getTaskOrder()));
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};
	private Long taskOrder;
	private Date mtime;

	@JsonIgnore
	public static Comparator<TaskGroupRelations> sorter() {
		return comparator;
	}

	@JsonIgnore
	public static Comparator<TaskGroupRelations> sorterTaskOrder() {
		return comparatorTaskOrder;
	}

	public final String getGroup() {
		return pk.getGroup();
	}

	public final void setGroup(String group) {
		this.pk.setGroup(group);
	}

	public final String getTask() {
		return pk.getTask();
	}

	public final void setTask(String task) {
		this.pk.setTask(task);
	}

	@Override
	@JsonIgnore
	public TaskGroupRelationsKey getPK() {
		return pk;
	}

	public Long getTaskOrder() {
		return taskOrder;
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	public void setTaskOrder(Long taskOrder) {
		this.taskOrder = taskOrder;
	}

	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
