package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.ICredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.IOsCredentialsProvider;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.utils.ModelUtils;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.MatchPattern;
import net.sf.oval.constraint.NotBlank;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Location entity keyed by its Long id. It carries credential references and OS login fields.
 */
public class Locations extends AbstractModelEntity<Long>
        implements ILongEntity, IDisplayLabelProvider, MtimeEntity<Long>,
        INamedEntity, ICredentialsProvider,IOsCredentialsProvider {

	@JsonIgnore private static final long serialVersionUID = -6631340662145718263L;
	/**
	 * Orders by name, with locations that have no name first.
	 */
	@JsonIgnore
    private static final Comparator<Locations> comparator = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 != null && o1.getName() == null && o2 != null && o2.getName() == null) {
            return 0;
        }
        if (o1 != null && o1.getName() != null) {
            if (o2 != null && o2.getName() != null) {
                // The property is read on every comparison, so changing it affects the next sort
                // without a restart. Boolean.getBoolean is true only when the property holds
                // "true", ignoring case. When the property is unset or holds any other value,
                // order stays case-sensitive, where "Zeta" sorts before "alpha".
                final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
                return (sortCaseInsensitive ? o1.getName().compareToIgnoreCase(o2.getName())
                        : o1.getName().compareTo(o2.getName()));
            }
            return 1;
        }
        return -1;
    };
    
	private Long id;
	@Length(max = 50)
	@NotBlank
	@NotNull
	@MatchPattern(pattern = "^[a-zA-Z0-9_ -]*$")
	private String name;
	private Long parentId;
	@Length(max = 128)
	private String describe;
	@Length(max = 128)
	private String contact;
	private Long credentialId;
	@Length(max = 40)
	private String credentialUuid;
	private Long osCredentialId;
	@Length(max = 40)
	private String osCredentialUuid;
	@Length(max = 255)
	private String osUser;
	@Length(max = 512)
	private String osPassword;
	@Length(max = 1024)
	private String sepcomment;
	@Length(max = 1024)
	private String usercomment;
	private Date dateChanged;
	private Date dateCreated;
	private String changedBy;
	/**
	 * Has a setter but no plain getter; getDisplayLabel reads it and falls back to name.
	 */
	private String displayLabel;
	private Date mtime;

	@JsonIgnore
    public static Comparator<Locations> sorter() {
        return comparator;
    }

    /**
     * Key-only instance. name stays null even though it is required, so validation fails until it
     * is set.
     */
    public Locations(Long id) {
    	this.id = id;
    }

    public Locations() {
        // Default constructor
        super();
    }

    /**
     * The assert checks only when assertions are enabled with -ea. Otherwise a null original goes
     * on to ModelUtils.copyProperties.
     */
    public Locations(Locations original) {
        assert (original != null);
        ModelUtils.copyProperties(this, original);
    }

    /**
     * A null, empty or whitespace-only displayLabel falls back to name, which can itself be null
     * on a new instance.
     */
    @Override
    public String getDisplayLabel() {
        if (StringUtils.isBlank(displayLabel)) {
            return name;
        }
        return displayLabel;
    }

    @Override
    @JsonIgnore
    public Long getPK() {
        return id;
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
	 * @return the parentId
	 */
	public Long getParentId() {
		return parentId;
	}

	/**
	 * @return the describe
	 */
	public String getDescribe() {
		return describe;
	}

	/**
	 * @return the contact
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * @return the credentialId
	 */
	@Override
	public Long getCredentialId() {
		return credentialId;
	}

	/**
	 * @return the credentialUuid
	 */
	@Override
	public String getCredentialUuid() {
		return credentialUuid;
	}

	/**
	 * @return the osCredentialId
	 */
	@Override
	public Long getOsCredentialId() {
		return osCredentialId;
	}

	/**
	 * @return the osCredentialUuid
	 */
	@Override
	public String getOsCredentialUuid() {
		return osCredentialUuid;
	}

	/**
	 * @return the osUser
	 */
	public String getOsUser() {
		return osUser;
	}

	/**
	 * @return the osPassword
	 */
	public String getOsPassword() {
		return osPassword;
	}

	/**
	 * @return the sepcomment
	 */
	public String getSepcomment() {
		return sepcomment;
	}

	/**
	 * @return the usercomment
	 */
	public String getUsercomment() {
		return usercomment;
	}

	/**
	 * @return the dateChanged
	 */
	public Date getDateChanged() {
		return dateChanged;
	}

	/**
	 * @return the dateCreated
	 */
	public Date getDateCreated() {
		return dateCreated;
	}

	/**
	 * @return the changedBy
	 */
	public String getChangedBy() {
		return changedBy;
	}

	/**
	 * @return the mtime
	 */
	@Override
	public Date getMtime() {
		return mtime;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	/**
	 * @param describe the describe to set
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * @param credentialId the credentialId to set
	 */
	@Override
	public void setCredentialId(Long credentialId) {
		this.credentialId = credentialId;
	}

	/**
	 * @param credentialUuid the credentialUuid to set
	 */
	@Override
	public void setCredentialUuid(String credentialUuid) {
		this.credentialUuid = credentialUuid;
	}

	/**
	 * @param osCredentialId the osCredentialId to set
	 */
	@Override
	public void setOsCredentialId(Long osCredentialId) {
		this.osCredentialId = osCredentialId;
	}

	/**
	 * @param osCredentialUuid the osCredentialUuid to set
	 */
	@Override
	public void setOsCredentialUuid(String osCredentialUuid) {
		this.osCredentialUuid = osCredentialUuid;
	}

	/**
	 * @param osUser the osUser to set
	 */
	public void setOsUser(String osUser) {
		this.osUser = osUser;
	}

	/**
	 * @param osPassword the osPassword to set
	 */
	public void setOsPassword(String osPassword) {
		this.osPassword = osPassword;
	}

	/**
	 * @param sepcomment the sepcomment to set
	 */
	public void setSepcomment(String sepcomment) {
		this.sepcomment = sepcomment;
	}

	/**
	 * @param usercomment the usercomment to set
	 */
	public void setUsercomment(String usercomment) {
		this.usercomment = usercomment;
	}

	/**
	 * @param dateChanged the dateChanged to set
	 */
	public void setDateChanged(Date dateChanged) {
		this.dateChanged = dateChanged;
	}

	/**
	 * @param dateCreated the dateCreated to set
	 */
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * @param changedBy the changedBy to set
	 */
	public void setChangedBy(String changedBy) {
		this.changedBy = changedBy;
	}

	/**
	 * @param displayLabel the displayLabel to set
	 */
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	/**
	 * @param mtime the mtime to set
	 */
	public void setMtime(Date mtime) {
		this.mtime = mtime;
	}

	
}
