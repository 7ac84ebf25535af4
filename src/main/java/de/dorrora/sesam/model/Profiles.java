package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.NotNull;

/**
 * Fields that are null are left out of the JSON output instead of being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Profiles extends AbstractModelEntity<ProfilesKey> implements MtimeEntity<ProfilesKey>{

    /**
     * serialVersionUID (type=long)
     */
    private static final long serialVersionUID = 6086684966840978551L;

    /**
     * This instance is final and shared with getPK. The setters for name, node, key and user write
     * into it, so they change the entity's key in place.
     */
    @JsonIgnore
    /** Bestandteil des PK */
    private final ProfilesKey pk = new ProfilesKey();

    @NotNull
    private String value;
    private Date mtime;

    /**
     * Note the argument order: profileName, node, key, user, value. The user comes after the key,
     * so swapping string arguments still compiles but builds a different key.
     */
    public Profiles(final String profileName, final String node, final String key, final String user, final String value) {
        setName(profileName);
        setNode(node);
        setKey(key);
        setUserName(user);
        setValue(value);
    }

    /**
     * Returns the {@link #key}
     * @return {@link String}
     * @see #key
     */
    public final String getKey() {
        return pk.getKey();
    }

    /**
     * Sets the {@link #key}
     * @param key the key to set ({@link String})
     *
     * @see #key
     */
    public final void setKey(final String key) {
        pk.setKey(key);
    }

    /**
     * Returns the {@link #name}
     * @return {@link String}
     * @see #name
     */
    public final String getName() {
        return pk.getName();
    }

    /**
     * Sets the {@link #name}
     * @param name the name to set ({@link String})
     *
     * @see #name
     */
    public final void setName(final String name) {
        pk.setName(name);
    }

    /**
     * Returns the {@link #node}
     * @return {@link String}
     * @see #node
     */
    public final String getNode() {
        return pk.getNode();
    }

    /**
     * Sets the {@link #node}
     * @param node the node to set ({@link String})
     *
     * @see #node
     */
    public final void setNode(final String node) {
        pk.setNode(node);
    }

    /**
     * Returns the {@link #userName}
     * @return {@link String}
     * @see #userName
     */
    public final String getUserName() {
        return pk.getUserName();
    }

    /**
     * Sets the {@link #userName}
     * @param userName the userName to set ({@link String})
     *
     * @see #userName
     */
    public final void setUserName(final String userName) {
        pk.setUserName(userName);
    }

    /**
     * Returns the live key instance. Changing a key field afterwards changes the key object that
     * getPK returned.
     */
    @Override
    @JsonIgnore public ProfilesKey getPK() {
        return pk;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }

    public Profiles() {
        super();
    }

}
