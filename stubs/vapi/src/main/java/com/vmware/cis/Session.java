// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis;

/**
 * Login session at the API endpoint.
 */
public interface Session {

    /**
     * Logs in with the user/password context of the stub configuration.
     * @return the new session id
     */
    char[] create();

    void delete();

    SessionModel get();
}
