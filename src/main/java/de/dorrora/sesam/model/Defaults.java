package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;

import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

/**
 * A stored setting, keyed by the composite DefaultsKey (key and userName). The key and user
 * accessors delegate to that key object.
 */
public class Defaults extends AbstractModelEntity<DefaultsKey> implements MtimeEntity<DefaultsKey> {
    private static final long serialVersionUID = -2258905269852585235L;

    /**
     * Created once per instance and never replaced. setKey and setUserName change it in place, so
     * a reference obtained from getPK sees later changes. It is hidden from JSON, which carries
     * key and userName through the delegating accessors instead.
     */
    @JsonIgnore
    private final DefaultsKey pk = new DefaultsKey();
    /**
     * Required, at most 4096 characters.
     */
    @NotNull
    @Length(max = 4096)
    private String value;
    @Length(max = 512)
    private String host;
    @Length(max = 4)
    private String protection;
    private Date mtime;

    /**
     * @return the key
     */
    public final String getKey() {
        return pk.getKey();
    }

    /**
     * @param key
     *            the key to set
     */
    public final void setKey(String key) {
        pk.setKey(key);
    }

    /**
     * @return the userName
     */
    public final String getUserName() {
        return pk.getUserName();
    }

    /**
     * @param userName
     *            the userName to set
     */
    public final void setUserName(String userName) {
        pk.setUserName(userName);
    }

    @Override
    @JsonIgnore
    public DefaultsKey getPK() {
        return pk;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }


    /**
     * @return the protection
     */
    public String getProtection() {
        return protection;
    }


    @Override
    public Date getMtime() {
        return mtime;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @param protection the protection to set
     */
    public void setProtection(String protection) {
        this.protection = protection;
    }

    /**
     * @param mtime the mtime to set
     */
    public void setMtime(Date mtime) {
        this.mtime = mtime;
    }
}
