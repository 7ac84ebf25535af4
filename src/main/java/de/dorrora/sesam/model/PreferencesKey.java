package de.dorrora.sesam.model;

import de.dorrora.sesam.model.core.AbstractSerializableObject;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * Composite key for Preferences. All three parts are required, each up to 255 characters.
 */
public class PreferencesKey extends AbstractSerializableObject {

    /**
     * serialVersionUID (type=long)
     */
    private static final long serialVersionUID = -5910931327640810690L;

    /**
     * Any change to these fields also changes the identity of the Preferences entity that holds
     * this key.
     */
    @NotNull
    @Length(max = 255)
    private String prefNode;

    @NotNull
    @Length(max = 255)
    private String prefUser;

    @NotNull
    @Length(max = 255)
    private String prefKey;

    /**
     * Returns the {@link #prefNode}
     * @return {@link String}
     * @see #prefNode
     */
    public String getPrefNode() {
        return prefNode;
    }

    /**
     * Returns the {@link #prefUser}
     * @return {@link String}
     * @see #prefUser
     */
    public String getPrefUser() {
        return prefUser;
    }

    /**
     * Returns the {@link #prefKey}
     * @return {@link String}
     * @see #prefKey
     */
    public String getPrefKey() {
        return prefKey;
    }

    /**
     * Sets the {@link #prefNode}
     * @param prefNode the prefNode to set ({@link String})
     *
     * @see #prefNode
     */
    public void setPrefNode(final String prefNode) {
        this.prefNode = prefNode;
    }

    /**
     * Sets the {@link #prefUser}
     * @param prefUser the prefUser to set ({@link String})
     *
     * @see #prefUser
     */
    public void setPrefUser(final String prefUser) {
        this.prefUser = prefUser;
    }

    /**
     * Sets the {@link #prefKey}
     * @param prefKey the prefKey to set ({@link String})
     *
     * @see #prefKey
     */
    public void setPrefKey(final String prefKey) {
        this.prefKey = prefKey;
    }

}
