// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import java.util.Set;

public interface CategoryTypes {

    final class CreateSpec {

        private String name;
        private String description;
        private CategoryModel.Cardinality cardinality;
        private Set<String> associableTypes;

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

        public CategoryModel.Cardinality getCardinality() {
            return cardinality;
        }

        public void setCardinality(CategoryModel.Cardinality cardinality) {
            this.cardinality = cardinality;
        }

        public Set<String> getAssociableTypes() {
            return associableTypes;
        }

        public void setAssociableTypes(Set<String> associableTypes) {
            this.associableTypes = associableTypes;
        }
    }

    /**
     * Fields left {@code null} stay unchanged.
     */
    final class UpdateSpec {

        private String name;
        private String description;
        private CategoryModel.Cardinality cardinality;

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

        public CategoryModel.Cardinality getCardinality() {
            return cardinality;
        }

        public void setCardinality(CategoryModel.Cardinality cardinality) {
            this.cardinality = cardinality;
        }
    }
}
