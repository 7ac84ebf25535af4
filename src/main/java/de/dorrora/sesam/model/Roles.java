package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * A role is keyed by its numeric id. Its name also builds the key for its display label.
 */
public class Roles extends AbstractModelEntity<Long> implements ILongEntity, MtimeEntity<Long>, INamedEntity, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 974675297559506023L;

	/**
	 * Default comparator based on {@link Roles#id}
	 */
	@JsonIgnore
	private static final Comparator<Roles> comparator = (o1, o2) -> {
		if (o1 == o2) {
			return 0;
		}
		// Two roles without an id compare equal. Otherwise a null role or a null id sorts before
		// one that has an id.
		if (o1 != null && o1.getId() == null && o2 != null && o2.getId() == null) {
			return 0;
		}
		if (o1 != null && o1.getId() != null) {
			if (o2 != null && o2.getId() != null) {
				return o1.getId().compareTo(o2.getId());
			} else {
				return 1;
			}
		} else {
			return -1;
		}
	};

	/**
	 * Return default comparator based on {@link Roles#id}
	 *
	 * @return the comparator
	 */
	@JsonIgnore
	public static Comparator<Roles> sorter() {
		return comparator;
	}

	@NotNull
	private Long id;

	/**
	 * The name is required and may hold up to 255 characters. It is also part of the label key
	 * built in getDisplayLabel.
	 */
	@NotNull
	@Length(max = 255)
	private String name;

	@NotNull
	private Boolean enabled;

	@Length(max = 1024)
	private String usercomment;


	private Date mtime;

	/**
	 * The primary key is excluded from JSON. The same id is still written through getId.
	 */
	@Override
	@JsonIgnore
	public Long getPK() {
		return id;
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider#getDisplayLabel()
	 */
	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// The label is looked up by key, not shown raw. A name of "admin" gives the key
		// "Roles.Label.admin", and a null name gives "Roles.Label.null". Renaming a role changes
		// which key is looked up.
		return I18n.get("Roles.Label." + name);
	}

	/**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the enabled
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param usercomment
	 *            the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param mtime
	 *            the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

}
