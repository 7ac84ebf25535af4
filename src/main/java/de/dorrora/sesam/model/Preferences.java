package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Preference value stored under a composite key of node, user and key. The profile name is not
 * part of the key.
 */
public class Preferences extends AbstractModelEntity<PreferencesKey> implements MtimeEntity<PreferencesKey> {

    /**
     * serialVersionUID (type=long)
     */
    private static final long serialVersionUID = 2325582048713234681L;

    /**
     * The key object is created once and never replaced. The node, user and key setters write into
     * this same instance.
     */
    @JsonIgnore private final PreferencesKey pk = new PreferencesKey();

    /**
     * Values up to 8192 characters. Longer text fails validation.
     */
    @NotNull
    @Length(max = 8192)
    private String prefValue;

    @Length(max = 64)
    private String profileName;

    private Date mtime;

    /**
     * Returns the {@link #prefNode}
     * @return {@link String}
     * @see #prefNode
     */
    public final String getPrefNode() {
        return pk.getPrefNode();
    }


    /**
     * Sets the {@link #prefNode}
     * @param prefNode the prefNode to set ({@link String})
     *
     * @see #prefNode
     */
    public final void setPrefNode(final String prefNode) {
        // This setter changes the object returned by getPK. An entity already stored under its key
        // in a map or set is then found under the old key no longer.
        pk.setPrefNode(prefNode);
    }


    /**
     * Returns the {@link #prefUser}
     * @return {@link String}
     * @see #prefUser
     */
    public final String getPrefUser() {
        return pk.getPrefUser();
    }


    /**
     * Sets the {@link #prefUser}
     * @param prefUser the prefUser to set ({@link String})
     *
     * @see #prefUser
     */
    public final void setPrefUser(final String prefUser) {
        pk.setPrefUser(prefUser);
    }


    /**
     * Returns the {@link #prefKey}
     * @return {@link String}
     * @see #prefKey
     */
    public final String getPrefKey() {
        return pk.getPrefKey();
    }


    /**
     * Sets the {@link #prefKey}
     * @param prefKey the prefKey to set ({@link String})
     *
     * @see #prefKey
     */
    public final void setPrefKey(final String prefKey) {
        pk.setPrefKey(prefKey);
    }


    @Override
    @JsonIgnore
    public PreferencesKey getPK() {
        // Returns the live key instance, not a copy. Changes made through it change this entity's
        // identity.
        return pk;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public String getProfileName() {
        return profileName;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    public void setPrefValue(final String prefValue) {
        this.prefValue = prefValue;
    }

    public void setProfileName(final String profileName) {
        this.profileName = profileName;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }

}
