/*
 * Collects criteria for listing restore tasks on top of the ACL-aware base filter. Four fields map
 * to targets through @FilterRule, and template, immutableFlags and unstarted are marked
 * @FilterIgnore. Unlike the results filters, it sets no ordering defaults; the constructor only
 * defers to the base class.
 */
package de.dorrora.sesam.restapi.core.filter;

import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;

public class RestoreTasksFilter extends AbstractAclEnabledFilter {
    private static final long serialVersionUID = 1910452347628856453L;

    /**
     * clientId is declared with number = true, while dataMover turns allowStar off.
     */
    @FilterRule(number = true, target = "client_id")
    private Long clientId;

    @FilterRule(allowStar = false, target = "data_mover")
    private String dataMover;

    @FilterRule(target = "saveset")
    private String[] savesets;

    /**
     * names targets r_task as an array, so several restore task names can be given at once.
     */
    @FilterRule(target = "r_task")
    private String[] names;

    @FilterIgnore
    private String template;

    @FilterIgnore
    private String immutableFlags;

    @FilterIgnore
    private Boolean unstarted;

    public RestoreTasksFilter() {
        super();
    }

    /**
     * Varargs let callers write setSavesets("a") or setSavesets("a", "b"). Calling it with no
     * arguments stores an empty array, not null.
     */
    public void setSavesets(String... savesets) {
        this.savesets = savesets;
    }

    public void setNames(String... names) {
        this.names = names;
    }

    public Long getClientId() {
        return clientId;
    }

    public String getDataMover() {
        return dataMover;
    }

    public String[] getSavesets() {
        return savesets;
    }

    public String[] getNames() {
        return names;
    }

    public String getTemplate() {
        return template;
    }

    public String getImmutableFlags() {
        return immutableFlags;
    }

    public Boolean getUnstarted() {
        return unstarted;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setDataMover(String dataMover) {
        this.dataMover = dataMover;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setImmutableFlags(String immutableFlags) {
        this.immutableFlags = immutableFlags;
    }

    public void setUnstarted(Boolean unstarted) {
        this.unstarted = unstarted;
    }

}
