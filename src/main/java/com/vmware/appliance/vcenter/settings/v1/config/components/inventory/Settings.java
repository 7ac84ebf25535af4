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
import java.util.Map;
import java.util.Set;

/**
 * The <code>Settings</code> model type contains the settings of a host
 * 
 */
public final class Settings implements Serializable, StaticStructure {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 1L;

    /**
     * Settings of the host.
     *
     */
    private Map<String, String> settings;

    /**
     * Creates an empty instance.
     */
    public Settings() {
    }

    /**
     * Constructor used for un-marshalling representations of this class.
     *
     * @param dataValue Runtime representation of this structure.
     */
    protected Settings(StructValue dataValue) {
        // The whole incoming value is kept as dynamic fields, so getSettings returns null until
        // setSettings is called.
        __dynamicStructureFields = dataValue;
    }


    /**
     * Settings of the host.
     *
     * @return the value corresponding to the field 'settings'.
     */
    public Map<String, String> getSettings() {
        // This returns the stored map itself, not a copy, so changes made through it change this
        // instance.
        return this.settings;
    }

    /**
     * Settings of the host.
     *
     * @param settings New value of the field 'settings'.
     */
    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }

    /**
     * @return Type definition for this structure class.
     */
    public StructType _getType() {
        return StructDefinitions.settings;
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
            // The copy keeps _updateDataValue from writing the typed map into the stored dynamic
            // fields.
            dataValue = __dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }
        _updateDataValue(dataValue);
        return dataValue;
    }

    protected void _updateDataValue(StructValue dataValue) {
        // The whole map is converted on every call to _getDataValue, and a null map is passed on
        // as is.
        dataValue.setField("settings", BindingsUtil.toDataValue(settings, 
                _getType().getField("settings")));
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
        // The typed field name is refused, so "settings" cannot be set as a dynamic field.
        if (_getType().getFieldNames().contains(fieldName)) {
            throw new BindingsException("The structure contains static field with name " + fieldName);
        }
        if (__dynamicStructureFields == null) {
            __dynamicStructureFields = createEmptyStructValue();
        }
        __dynamicStructureFields.setField(fieldName, dynamicField);
    }

    public DataValue _getDynamicField(String fieldName) {
        if (__dynamicStructureFields != null && 
                __dynamicStructureFields.getFieldNames().contains(fieldName)) {
            return __dynamicStructureFields.getField(fieldName);
        }
        // A missing name throws rather than returning null, including when no dynamic fields
        // exist.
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
        return StructDefinitions.settings;
    }

    public String _getCanonicalName() {
        if (__dynamicStructureFields != null) {
            return __dynamicStructureFields.getName();
        }
        return StructDefinitions.settings.getName();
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
    public static Settings _newInstance(StructValue dataValue) {
        // The given StructValue is stored without copying, so later changes to it affect this
        // instance.
        return new Settings(dataValue);
    }

    /**
     * For internal use only.
     */
    public static Settings _newInstance2(StructValue dataValue) {
        return new Settings(dataValue);
    }

    /**
     * Structure Builder for Settings
     *
     */
    public static final class Builder {

        private Map<String, String> settings;

        /**
         * Builder constructor with all mandatory fields
         *
         * @param settings
         *              Settings of the host.
         */
        public Builder(
                Map<String, String> settings) {
                // The map is required here but not checked for null. It is stored by reference, so
                // changes made before build show up in the result.
                this.settings = settings;
        }

        /**
         * Builder function that produces instance of {@link Settings}
         * class. All fields given to the Builder would be set in
         * the structure returned by this function.
         *
         * @return Instance of Settings
         */        
        public Settings build() {
            // Each call returns a new instance with no dynamic fields that shares the builder's
            // map.
            Settings obj = new Settings();
            obj.setSettings(this.settings);
            return obj;
        }

    }

}
