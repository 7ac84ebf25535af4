package com.vmware.appliance.vcenter.settings.v1.config.components.inventory;

import com.vmware.vapi.bindings.StaticStructure;
import com.vmware.vapi.bindings.Structure;
import com.vmware.vapi.bindings.type.StructType;
import com.vmware.vapi.client.exception.BindingsException;
import com.vmware.vapi.data.DataValue;
import com.vmware.vapi.data.StructValue;
import com.vmware.vapi.internal.bindings.BindingsUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

/**
 * The <code>Permission</code> model type defines the assignment of a role to an
 * user or group.
 * 
 */
public final class Permission implements Serializable, StaticStructure {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 1L;

    /**
     * SSO user or group.
     *
     */
    private String principal;

    /**
     * True if group.
     *
     */
    private boolean group;

    /**
     * Propagate to children.
     *
     */
    private boolean propagate;

    /**
     * Role.
     *
     */
    private long roleId;

    /**
     * Creates an empty instance.
     */
    public Permission() {
    }

    /**
     * Constructor used for un-marshalling representations of this class.
     *
     * @param dataValue Runtime representation of this structure.
     */
    protected Permission(StructValue dataValue) {
        // The typed fields keep their defaults, so the getters return null, false, false and 0
        // rather than the incoming values.
        __dynamicStructureFields = dataValue;
    }


    /**
     * SSO user or group.
     *
     * @return the value corresponding to the field 'principal'.
     */
    public String getPrincipal() {
        // The principal may be null; nothing here rejects it.
        return this.principal;
    }

    /**
     * SSO user or group.
     *
     * @param principal New value of the field 'principal'.
     */
    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * True if group.
     *
     * @return the value corresponding to the field 'group'.
     */
    public boolean getGroup() {
        return this.group;
    }

    /**
     * True if group.
     *
     * @param group New value of the field 'group'.
     */
    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * Propagate to children.
     *
     * @return the value corresponding to the field 'propagate'.
     */
    public boolean getPropagate() {
        return this.propagate;
    }

    /**
     * Propagate to children.
     *
     * @param propagate New value of the field 'propagate'.
     */
    public void setPropagate(boolean propagate) {
        this.propagate = propagate;
    }

    /**
     * Role.
     *
     * @return the value corresponding to the field 'roleId'.
     */
    public long getRoleId() {
        return this.roleId;
    }

    /**
     * Role.
     *
     * @param roleId New value of the field 'roleId'.
     */
    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    /**
     * @return Type definition for this structure class.
     */
    public StructType _getType() {
        return StructDefinitions.permission;
    }

    /**
     * Return the representation of this instance as used by the generated
     * bindings framework.
     *
     * @return the data value corresponding to this instance.
     */
    public StructValue _getDataValue() {
        StructValue dataValue;
        if (__dynamicStructureFields != null) {
            // The copy keeps _updateDataValue from writing typed values into the stored dynamic
            // fields.
            dataValue = __dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }
        _updateDataValue(dataValue);
        return dataValue;
    }

    protected void _updateDataValue(StructValue dataValue) {
        // Primitive fields always carry a value. An empty instance therefore writes group false,
        // propagate false and role_id 0, while principal may be null.
        dataValue.setField("principal", BindingsUtil.toDataValue(principal, 
                _getType().getField("principal")));
        dataValue.setField("group", BindingsUtil.toDataValue(group, 
                _getType().getField("group")));
        dataValue.setField("propagate", BindingsUtil.toDataValue(propagate, 
                _getType().getField("propagate")));
        // The wire name role_id differs from the Java field name roleId.
        dataValue.setField("role_id", BindingsUtil.toDataValue(roleId, 
                _getType().getField("role_id")));
    }

    /**
     * Validates this structure's invariants.
     */
    public void _validate() {
        _getType().validate(_getDataValue());
    }

    public boolean equals(Object o) {
        // Equality and hashCode both go through BindingsUtil and must stay consistent with each
        // other.
        return BindingsUtil.areEqual(this, o);
    }

    public int hashCode() {
        return BindingsUtil.computeHashCode(this);
    }

    /**
     * @return a print friendly string representation of this instance
     */
    public String toString() {
        return BindingsUtil.convertToString(this, __dynamicStructureFields);
    }

    public boolean _hasTypeNameOf(Class<? extends Structure> definedIn) {
        return BindingsUtil.hasTypeNameOf(_getDataValue(), definedIn);
    }

    public <T extends Structure> T _convertTo(Class<T> targetType) {
        return BindingsUtil.convertTo(this, targetType);
    }

    public void _setDynamicField(String fieldName, DataValue dynamicField) {
        // Typed field names are refused; for example, "principal" throws.
        if (_getType().getFieldNames().contains(fieldName)) {
            throw new BindingsException("The structure contains static field with name " + fieldName);
        }
        if (__dynamicStructureFields == null) {
            __dynamicStructureFields = createEmptyStructValue();
        }
        __dynamicStructureFields.setField(fieldName, dynamicField);
    }

    public DataValue _getDynamicField(String fieldName) {
        // A missing name throws rather than returning null.
        if (__dynamicStructureFields != null && 
                __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
        }
        throw new BindingsException("The structure doesn't contain dynamic field with name " + fieldName);
    }

    public Set<String> _getDynamicFieldNames() {
        if (__dynamicStructureFields == null) {
            return Collections.<String>emptySet();
        }
        return __dynamicStructureFields.getFieldNames();
    }

    protected StructValue __dynamicStructureFields;

    public static StructType _getClassType() {
        return StructDefinitions.permission;
    }

    public String _getCanonicalName() {
        if (__dynamicStructureFields != null) {
            return __dynamicStructureFields.getName();
        }
        return StructDefinitions.permission.getName();
    }

    public static String _getCanonicalTypeName() {
        return _getClassType().getName();
    }

    private static StructValue createEmptyStructValue() {
        return new StructValue(_getCanonicalTypeName());
    }

    /**
     * For internal use only.
     *
     * @param dataValue runtime representation of the structure
     * @return new instance wrapping the given data value
     */
    public static Permission _newInstance(StructValue dataValue) {
        // The given StructValue is stored without copying, so later changes to it affect this
        // instance.
        return new Permission(dataValue);
    }

    /**
     * For internal use only.
     */
    public static Permission _newInstance2(StructValue dataValue) {
        return new Permission(dataValue);
    }

    /**
     * Structure Builder for Permission
     *
     */
    public static final class Builder {

        private String principal;

        private boolean group;

        private boolean propagate;

        private long roleId;

        /**
         * Builder constructor with all mandatory fields
         *
         * @param principal
         *              SSO user or group.
         * @param group
         *              True if group.
         * @param propagate
         *              Propagate to children.
         * @param roleId
         *              Role.
         */
        public Builder(
                String principal, 
                boolean group, 
                boolean propagate, 
                long roleId) {
                // All four values are required by this constructor, and the builder has no other
                // constructor. The principal is still not checked for null.
                this.principal = principal;
                this.group = group;
                this.propagate = propagate;
                this.roleId = roleId;
        }

        /**
         * Builder function that produces instance of {@link Permission}
         * class. All fields given to the Builder would be set in
         * the structure returned by this function.
         *
         * @return Instance of Permission
         */        
        public Permission build() {
            // Each call returns a new instance with no dynamic fields.
            Permission obj = new Permission();
            obj.setPrincipal(this.principal);
            obj.setGroup(this.group);
            obj.setPropagate(this.propagate);
            obj.setRoleId(this.roleId);
            return obj;
        }

    }

}
