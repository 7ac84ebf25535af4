/*
 * Represents a media type identified only by its name, which serves as both primary key and
 * display label, plus a modification time exposed through MtimeEntity. The comparator from sorter
 * orders types by name, puts null or unnamed entries first, and chooses case handling from a
 * system property on each comparison.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

public class MediaTypes extends AbstractModelEntity<String> implements MtimeEntity<String>, IDisplayLabelProvider,INamedEntity {
	@JsonIgnore
	private static final long serialVersionUID = -2204737798739959745L;
	@JsonIgnore
	private static final Comparator<MediaTypes> comparator = (o1,o2) -> {
			if ( o1 == o2 )
				return 0;
			if ( o1!=null && o1.getName() == null && o2!=null && o2.getName() == null )
				return 0;
			if ( o1!=null && o1.getName() != null ) {
				if ( o2!=null && o2.getName() != null ) {
					boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
					return sortCaseInsensitive?o1.getName().compareToIgnoreCase(o2.getName()):o1.getName().compareTo(o2.getName());
				}
				return 1;
			}
			return -1;
	};
	@JsonIgnore
	public static Comparator<MediaTypes> sorter() {
		return comparator;
	}
	/**
	 * Required, up to 20 characters; setName trims its input, while the String constructor stores
	 * it unchanged.
	 */
	@NotNull
	@Length(max = 20)
	private String name;
	private Date mtime;

	public MediaTypes() {
		super();
	}

	public MediaTypes(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String mediaType) {
		this.name = mediaType == null ? null : mediaType.trim();
	}

	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * JsonIgnore on getPK and getDisplayLabel keeps both copies of the name out of JSON, leaving
	 * getName as the one serialized form.
	 */
	@Override
	@JsonIgnore
	public String getPK() {
		return name;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		return name;
	}
}
