// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter.vm.guest;

import com.vmware.vapi.std.LocalizableMessage;
import com.vmware.vcenter.vm.GuestOS;
import com.vmware.vcenter.vm.GuestOSFamily;

/**
 * Unlike the SDK class, Info has no setters here, so its fields stay null.
 */
public interface IdentityTypes {

    final class Info {

        private GuestOS name;
        private LocalizableMessage fullName;
        private GuestOSFamily family;
        private String hostName;
        private String ipAddress;

        public GuestOS getName() {
            return name;
        }

        public LocalizableMessage getFullName() {
            return fullName;
        }

        public GuestOSFamily getFamily() {
            return family;
        }

        public String getHostName() {
            return hostName;
        }

        public String getIpAddress() {
            return ipAddress;
        }
    }
}
