// Stand-in for the vSphere Automation SDK (cis bindings): only the members the product calls.
package com.vmware.cis.tagging;

import java.util.List;

public interface Tag {

    List<String> list();

    TagModel get(String tagId);

    String create(TagTypes.CreateSpec createSpec);

    void update(String tagId, TagTypes.UpdateSpec updateSpec);

    void delete(String tagId);
}
