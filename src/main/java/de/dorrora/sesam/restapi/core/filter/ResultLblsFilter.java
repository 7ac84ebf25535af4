/*
 * Selects result-label records by saveset, num and media, and its constructor sets the inherited
 * ordering to num with asc off. Only saveset carries a rule, with wildcards disabled; num and
 * media have no annotation.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.Media;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class ResultLblsFilter extends AbstractAclEnabledFilter {
    private static final long serialVersionUID = 1910452347628856453L;

    @FilterRule(useWildCard = false)
    private String[] saveset;

    private Long num;

    private Media media;

    public ResultLblsFilter() {
        super();
        this.asc = false;
        this.orderBy = "num";
    }

    public String[] getSaveset() {
        return saveset;
    }

    /**
     * A call with no arguments stores a zero-length array, not null.
     */
    public void setSaveset(String... saveset) {
        this.saveset = saveset;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }


}
