// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter.vm.hardware;

public interface MemoryTypes {

    /**
     * No setters here, unlike the SDK's Info, so every field stays null unless set by reflection.
     */
    final class Info {

        private Long sizeMiB;
        private Boolean hotAddEnabled;
        private Long hotAddIncrementSizeMiB;
        private Long hotAddLimitMiB;

        public Long getSizeMiB() {
            return sizeMiB;
        }

        public Boolean getHotAddEnabled() {
            return hotAddEnabled;
        }

        public Long getHotAddIncrementSizeMiB() {
            return hotAddIncrementSizeMiB;
        }

        public Long getHotAddLimitMiB() {
            return hotAddLimitMiB;
        }
    }
}
