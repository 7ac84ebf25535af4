// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import java.util.List;

public interface Category {

    List<String> list();

    CategoryModel get(String categoryId);

    String create(CategoryTypes.CreateSpec createSpec);

    void update(String categoryId, CategoryTypes.UpdateSpec updateSpec);

    void delete(String categoryId);
}
