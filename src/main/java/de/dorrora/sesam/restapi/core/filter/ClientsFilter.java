/*
 * Filter bean for client listings on the ACL-enabled filter base. Some fields carry a FilterRule
 * with a target such as "os", "accessmode" or "vm_server_type". Others are marked FilterIgnore,
 * and name and location carry neither annotation. Array fields allow several operating systems,
 * access modes or access states at once. Every accessor only reads or replaces the field, and
 * arrays are stored as passed, not copied.
 */
package de.dorrora.sesam.restapi.core.filter;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.OperSystems;
import de.dorrora.sesam.model.core.types.VmServerType;
import de.dorrora.sesam.model.filter.annotations.FilterIgnore;
import de.dorrora.sesam.model.filter.annotations.FilterRule;
import de.dorrora.sesam.model.filter.core.AbstractAclEnabledFilter;
import de.dorrora.sesam.model.type.AccessMode;
import de.dorrora.sesam.restapi.core.filter.handler.BooleanFilterTypeHandler;
import de.dorrora.sesam.restapi.core.filter.type.QueryMode;

public class ClientsFilter extends AbstractAclEnabledFilter {
    @JsonIgnore
    private static final long serialVersionUID = -245129048166794503L;

    /**
     * name and location have no annotation, unlike most fields in this class.
     */
    private String name;

    @FilterRule(target = "client_id")
    private Long clientId;

    private Long location;

    /**
     * Each OperSystems element is matched on its "name" against the "os" target.
     */
    @FilterRule(target = "os", source = "name")
    private OperSystems[] operSystems;

    @FilterRule(target = "accessmode")
    private AccessMode[] accessMode; // Access

    /**
     * Integer codes marked FilterIgnore, unlike the accessMode enum array above, which maps to
     * "accessmode".
     */
    @FilterIgnore
    private Integer[] accessStates; // Access STATE

    /**
     * Boolean values pass through BooleanFilterTypeHandler. No target is given, so the rule uses
     * the field name.
     */
    @FilterRule(typeHandler = BooleanFilterTypeHandler.class)
    private Boolean permit;

    @FilterRule(target = "vm_server_type")
    private VmServerType vmServerType;

    @FilterRule(target = "vm_name")
    private String vmName;

    /**
     * matchWithSavesetID, queryMode and includeAvailableBackupTypes are all marked FilterIgnore.
     * They are reached only through their getters and setters.
     */
    @FilterIgnore
    private String matchWithSavesetID;

    @FilterIgnore
    private QueryMode queryMode;

    @FilterIgnore
    private Boolean includeAvailableBackupTypes;

    public String getName() {
        return name;
    }

    public Long getClientId() {
        return clientId;
    }

    public Long getLocation() {
        return location;
    }

    public OperSystems[] getOperSystems() {
        return operSystems;
    }

    public AccessMode[] getAccessMode() {
        return accessMode;
    }

    public Integer[] getAccessStates() {
        return accessStates;
    }

    public Boolean getPermit() {
        return permit;
    }

    public VmServerType getVmServerType() {
        return vmServerType;
    }

    public String getVmName() {
        return vmName;
    }

    public String getMatchWithSavesetID() {
        return matchWithSavesetID;
    }

    public QueryMode getQueryMode() {
        return queryMode;
    }

    public Boolean getIncludeAvailableBackupTypes() {
        return includeAvailableBackupTypes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setLocation(Long location) {
        this.location = location;
    }

    public void setOperSystems(OperSystems[] operSystems) {
        this.operSystems = operSystems;
    }

    public void setAccessMode(AccessMode[] accessMode) {
        this.accessMode = accessMode;
    }

    public void setAccessStates(Integer[] accessStates) {
        this.accessStates = accessStates;
    }

    public void setPermit(Boolean permit) {
        this.permit = permit;
    }

    public void setVmServerType(VmServerType vmServerType) {
        this.vmServerType = vmServerType;
    }

    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    public void setMatchWithSavesetID(String matchWithSavesetID) {
        this.matchWithSavesetID = matchWithSavesetID;
    }

    public void setQueryMode(QueryMode queryMode) {
        this.queryMode = queryMode;
    }

    public void setIncludeAvailableBackupTypes(Boolean includeAvailableBackupTypes) {
        this.includeAvailableBackupTypes = includeAvailableBackupTypes;
    }
    
    
}
