// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.protocol;

/**
 * Client settings of a protocol connection; the product passes none.
 */
public final class ClientConfiguration {
}
