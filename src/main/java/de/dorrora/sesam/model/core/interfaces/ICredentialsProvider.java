/*
 * A get and set pair exposing a credential reference both as a numeric id and as a UUID string.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface ICredentialsProvider {
    Long getCredentialId();

    void setCredentialId(Long credentialId);

    String getCredentialUuid();

    void setCredentialUuid(String credentialUuid);
}
