package de.dorrora.sesam.model.auth.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.auth.SessionType;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.security.cert.Certificate;

import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * A DTO class to be used by a login process.
 *
 */
public class LoginDto extends AbstractSerializableObject {

    @JsonIgnore
    private static final long serialVersionUID = 1221294821536642054L;

    /** For usual logins: the SESAM user name - for certificate logins, the client name. */
    @NotNull
    private String username;
    /** A secret - e.g. a password. */
    private String secret;
    /** may also be in {@link #certificateEncoded}. */
    @JsonIgnore
    private Certificate certificate;
    /** may also be in {@link #certificate}. */
    private String certificateEncoded;
    /** for logins via certificate: the exact SESAM user login name. */
    @JsonIgnore
    private String loginName;
    /** Optional IP address to be used as ident. */
    @JsonIgnore
    private String ip;
    /** The type of session. */
    @NotNull
    private SessionType type = SessionType.CLASSIC;

    /**
     * loginName follows username only while loginName is blank. Once it holds a different value,
     * later calls leave it alone. The assertion only runs when assertions are enabled.
     */
    public void setUsername(String username) {
        assert username != null;
        this.username = username;
        // internal login name may be different; at first try it's identical
        if (StringUtils.isBlank(loginName)) {
            this.loginName = username;
        }
    }

    public String getUsername() {
        return username;
    }

    public String getSecret() {
        return secret;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public String getCertificateEncoded() {
        return certificateEncoded;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getIp() {
        return ip;
    }

    public SessionType getType() {
        return type;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @JsonIgnore
    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public void setCertificateEncoded(String certificateEncoded) {
        this.certificateEncoded = certificateEncoded;
    }

    @JsonIgnore
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

}
