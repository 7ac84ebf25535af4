/*
 * Holds one user account: login name, password and salt, status flags, origin, comment, change and
 * creation data, thumbprint, modification time and UUID. A Long id serves as both id and primary
 * key. The static comparator, reached through sorter(), orders users by getDisplayLabel(), which
 * swaps the name "dashboard" for a localized label, so sorting and display agree. The copy
 * constructor fills a new instance from another through ModelUtils. Jackson skips the salt and the
 * static members.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.ILongEntity;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.type.UserOrigin;
import de.dorrora.sesam.model.utils.ModelUtils;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * User information.
 *
 */
public class Users
        extends AbstractModelEntity<Long>
        implements IDisplayLabelProvider, ILongEntity, MtimeEntity<Long>, INamedEntity {

    @JsonIgnore
    private static final long serialVersionUID = -8923905415453487167L;

    /**
     * Null users and users without a display label come first. Two non-null users that both lack a
     * label compare equal. All others are compared by label. The system property is read on every
     * comparison, so a change takes effect on the next sort; Boolean.getBoolean yields true only
     * for the value "true" in any case. Example: labels "alice" and "Bob" put Bob first
     * case-sensitively, since 'B' (66) is below 'a' (97), but put alice first when the property is
     * true.
     */
    @JsonIgnore
    private static final Comparator<Users> comparator = (o1, o2) -> {
        if (o1 == o2) {
            return 0;
        }
        if (o1 != null && o1.getDisplayLabel() == null && o2 != null && o2.getDisplayLabel() == null) {
            return 0;
        }
        if (o1 == null || o1.getDisplayLabel() == null) {
            return -1;
        }
        if (o2 == null || o2.getDisplayLabel() == null) {
            return 1;
        }
        boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
        return sortCaseInsensitive ? o1.getDisplayLabel().compareToIgnoreCase(o2.getDisplayLabel()) : o1.getDisplayLabel().compareTo(o2.getDisplayLabel());
    };

    private Long id;

    @NotNull
    @Length(max = 255)
    private String name;

    @NotNull
    @Length(max = 512)
    private String password;

    private Boolean accountExpired;

    private Boolean locked;

    private Boolean passwordExpired;

    private Boolean enabled;

    private UserOrigin origin;

    /**
     * marks users added in the java.policy file
     */
    private Boolean fromJavaPolicy;

	private Boolean allowHostAuth;

	@Length(max = 1024)
	private String usercomment;

	private Date dateChanged;

	private Date dateCreated;

    @Length(max = 128)
	private String changedBy;

    @Length(max = 255)
	@JsonIgnore
    private String salt;

    @Length(max = 8192)
	private String thumbprint;

    private Date mtime;

    @Length(max = 40)
	private String uuid;

    @JsonIgnore
    public static Comparator<Users> sorter() {
        return comparator;
    }

    public Users() {
        super();
    }

    /**
     * Copies every property of u into the new instance via ModelUtils; the assert checks u only
     * when assertions are enabled.
     */
    public Users(Users u) {
        super();
        assert u != null;
        ModelUtils.copyProperties(this, u);
    }

    /**
     * A null field reads as false, so an unset flag and an explicit false look the same to
     * callers.
     */
    public boolean isFromJavaPolicy() {
        return fromJavaPolicy != null ? fromJavaPolicy.booleanValue() : false;
    }

    /**
     * Stores TRUE or null, never FALSE, which matches the null-as-false reading in
     * isFromJavaPolicy().
     */
    public void setFromJavaPolicy(boolean fromJavaPolicy) {
        this.fromJavaPolicy = fromJavaPolicy ? Boolean.TRUE : null;
    }

    /**
     * Returns the same id as getId(); it is hidden from JSON, so serialized output carries the key
     * only through getId().
     */
    @Override
    @JsonIgnore
    public Long getPK() {
        return id;
    }

    /**
     * A user named exactly "dashboard" gets the localized text for key
     * AclUser.Label.WebUserDashboard; any other name, null included, is returned unchanged. The
     * comparator sorts by this value, so such a user sorts under its localized text.
     */
    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        if ("dashboard".equals(name)) {
            return I18n.get("AclUser.Label.WebUserDashboard");
        } else {
            return name;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public Boolean getAccountExpired() {
        return accountExpired;
    }

    public Boolean getLocked() {
        return locked;
    }

    public Boolean getPasswordExpired() {
        return passwordExpired;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public UserOrigin getOrigin() {
        return origin;
    }

    public Boolean getAllowHostAuth() {
        return allowHostAuth;
    }

    public String getUsercomment() {
        return usercomment;
    }

    public Date getDateChanged() {
        return dateChanged;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getChangedBy() {
        return changedBy;
    }

    public String getSalt() {
        return salt;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountExpired(Boolean accountExpired) {
        this.accountExpired = accountExpired;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public void setPasswordExpired(Boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrigin(UserOrigin origin) {
        this.origin = origin;
    }

    public void setAllowHostAuth(Boolean allowHostAuth) {
        this.allowHostAuth = allowHostAuth;
    }

    public void setUsercomment(String usercomment) {
        this.usercomment = usercomment;
    }

    public void setDateChanged(Date dateChanged) {
        this.dateChanged = dateChanged;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setChangedBy(String changedBy) {
        this.changedBy = changedBy;
    }

    /**
     * Ignored by Jackson, like the field, so JSON input cannot set the salt.
     */
    @JsonIgnore
    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }

    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
