/*
 * The same id-and-UUID pair as ICredentialsProvider, but for a separate operating-system
 * credential.
 */
package de.dorrora.sesam.model.core.interfaces;

public interface IOsCredentialsProvider {

    Long getOsCredentialId();

    void setOsCredentialId(Long credentialId);

    String getOsCredentialUuid();

    void setOsCredentialUuid(String credentialUuid);
}
