// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

public interface TagTypes {

    final class CreateSpec {

        private String name;
        private String description;
        private String categoryId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }
    }

    /**
     * Fields left {@code null} stay unchanged.
     */
    final class UpdateSpec {

        private String name;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
