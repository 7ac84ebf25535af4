// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter.vm.hardware;

public interface CpuTypes {

    /**
     * No setters here, unlike the SDK's Info, so every field stays null unless set by reflection.
     */
    final class Info {

        private Long count;
        private Long coresPerSocket;
        private Boolean hotAddEnabled;
        private Boolean hotRemoveEnabled;

        public Long getCount() {
            return count;
        }

        public Long getCoresPerSocket() {
            return coresPerSocket;
        }

        public Boolean getHotAddEnabled() {
            return hotAddEnabled;
        }

        public Boolean getHotRemoveEnabled() {
            return hotRemoveEnabled;
        }
    }
}
