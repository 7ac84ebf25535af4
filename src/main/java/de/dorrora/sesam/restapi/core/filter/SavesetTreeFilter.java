/*
 * Carries two criteria for a saveset tree, a media pool name and a drive id, over the ACL-aware
 * base filter. Neither field has a @FilterRule, and the class relies on the implicit default
 * constructor.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class SavesetTreeFilter extends AbstractAclEnabledFilter {

    @JsonIgnore
    private static final long serialVersionUID = -3569800609299660552L;

    private String mediaPool;

    private Long driveId;

    public String getMediaPool() {
        return mediaPool;
    }

    public Long getDriveId() {
        return driveId;
    }

    public void setMediaPool(String mediaPool) {
        this.mediaPool = mediaPool;
    }

    public void setDriveId(Long driveId) {
        this.driveId = driveId;
    }

}
