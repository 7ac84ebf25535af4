package com.vmware.vcenter.namespaces;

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
 * An HTTP rule of an Ingress, consisting of host, path, service name and
 * service port.
 * */

public final class IngressRuleValue implements Serializable, StaticStructure {

    /**
     * Changing this value breaks deserialization of IngressRuleValue instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String host; 
    private String path; 
    private String name; 
    private long port; 
    /**
     * This DataValue object stores dynamically added fields
    */
    protected StructValue __dynamicStructureFields;
    

    /**
     * Hostname for the Ingress, which may support wildcards, e.g. *.foo.bar
     */
    public String getHost() {
        return this.host;
    }
    /**
     * Hostname for the Ingress, which may support wildcards, e.g. *.foo.bar
     */
    public void setHost(String host) {
        this.host = host;
    }
    /**
     * Path relative to the Ingress hostname, e.g. /foo
     */
    public String getPath() {
        return this.path;
    }
    /**
     * Path relative to the Ingress hostname, e.g. /foo
     */
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * Service referred to by this rule
     */
    public String getName() {
        return this.name;
    }
    /**
     * Service referred to by this rule
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Port number of the service
     */
    public long getPort() {
        return this.port;
    }
    /**
     * Port number of the service
     */
    public void setPort(long port) {
        this.port = port;
    }

    /**
    * Default constructor
    */
    public IngressRuleValue() {
    }

    /**
    * Constructor which will be used in _newInstance method to create an object
    * @param dataValue StructValue
    */
    protected IngressRuleValue(StructValue dataValue) {
        // Only the dynamic map is stored. host, path and name stay null and port stays 0 until
        // their setters run, whatever the supplied value holds.
        this.__dynamicStructureFields = dataValue;
    }

    /**
     * @return {@link StructType} representing the data type of this object.
    */
    @Override
    public StructType _getType() {
        return StructDefinitions.ingressRuleValue;
    }

    /**
    * @return {@link DataValue} object representing this object.
    */
    @Override
    public StructValue _getDataValue() {
        StructValue dataValue;
        if (this.__dynamicStructureFields != null) {
            // The stored map is not written to. Only the copy() result receives the static fields
            // below, so repeated calls leave this object unchanged.
            dataValue = this.__dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }
        // Static fields go in after the dynamic ones, so for host, path, name and port the
        // object's own values win.
        _updateDataValue(dataValue);
        return dataValue;

    }

    /**
    * Method to update a StructValue with the fields of the current object.
    * @param dataValue StructValue to be updated.
    */
    protected void _updateDataValue(StructValue dataValue) {
        StructType type = this._getType();
        dataValue.setField("host", BindingsUtil.toDataValue(this.host, type.getField("host")));
        dataValue.setField("path", BindingsUtil.toDataValue(this.path, type.getField("path")));
        dataValue.setField("name", BindingsUtil.toDataValue(this.name, type.getField("name")));
        dataValue.setField("port", BindingsUtil.toDataValue(this.port, type.getField("port")));
    }

    @Override
    public void _validate() {
        // This is the only place values are checked. It covers the current static fields plus any
        // dynamic ones. Setters, constructors and build() do not check them.
        this._getType().validate(this._getDataValue());
    }

    @Override
    public boolean equals(Object obj) {
        return BindingsUtil.areEqual(this, obj);
    }

    @Override
    public int hashCode() {
        return BindingsUtil.computeHashCode(this);
    }

    @Override
    public String toString() {
        return BindingsUtil.convertToString(this, this.__dynamicStructureFields);
    }

    @Override
    public boolean _hasTypeNameOf(Class<? extends Structure> otherClass) {
        return BindingsUtil.hasTypeNameOf(this._getDataValue(), otherClass);
    }

    @Override
    public <T extends Structure> T _convertTo(Class<T> type) {
        return BindingsUtil.convertTo(this, type);
    }

    @Override
    public void _setDynamicField(String fieldName, DataValue dataValue) {
        // A dynamic field may not reuse a static field name. Such names always throw, even when no
        // dynamic map exists yet.
        if (this._getType().getFieldNames().contains(fieldName)) {
           throw new BindingsException("The structure contains static field with name " + fieldName);
        }
        // Created on first use, so an object that never receives dynamic fields keeps this null.
        if (this.__dynamicStructureFields == null) {
            this.__dynamicStructureFields = createEmptyStructValue();
        }

        this.__dynamicStructureFields.setField(fieldName, dataValue);
    }

    @Override
    public DataValue _getDynamicField(String fieldName) {
        // This covers both the missing map and the missing name. Either way it throws instead of
        // returning null.
        if (this.__dynamicStructureFields == null ||
               !this.__dynamicStructureFields.getFieldNames().contains(fieldName)) {
            throw new BindingsException("The structure doesn't contain dynamic field with name " + fieldName);
        }
        return this.__dynamicStructureFields.getField(fieldName);
    }

    @Override
    public Set<String> _getDynamicFieldNames() {
        if (this.__dynamicStructureFields == null) {
            return Collections.emptySet();
        }
        // Names come straight from the stored map without filtering. After _newInstance they can
        // include static names such as host or port.
        return this.__dynamicStructureFields.getFieldNames();
    }

    /**
    * @return {@link StructType} of this structure
    */
    public static StructType _getClassType() {
        return StructDefinitions.ingressRuleValue;
    }

    /**
    * @return The name of the IDL structure
    */

    @Override
    public String _getCanonicalName() {
        // The name of a supplied map is reported as is and can differ from the class type name.
        if (this.__dynamicStructureFields != null) {
            return this.__dynamicStructureFields.getName();
        } else {
            return StructDefinitions.ingressRuleValue.getName();
        }
    }

    /**
    * @return The canonical type name of this structure
    */
    public static String _getCanonicalTypeName() {
        return _getClassType().getName();
    }

    /**
    * Method to create an empty StructValue for this structure.
    * @return StructValue Object representing the empty structure.
    */
    private static StructValue createEmptyStructValue() {
        return new StructValue(_getCanonicalTypeName());
    }

    /**
     * Method to create @{link IngressRuleValue} instance.
     * @param dataValue
     * @return @{link IngressRuleValue} instance.
     */
    public static IngressRuleValue _newInstance(StructValue dataValue) {
        return new IngressRuleValue(dataValue);
    }

    /**
     * Method to create @{link IngressRuleValue} instance with input being a StructValue.
     *@param dataValue
    */
    public static IngressRuleValue _newInstance2(StructValue dataValue) {
        // This is identical to _newInstance.
        return new IngressRuleValue(dataValue);
    }

    /**
    * Builder class to construct @{link IngressRuleValue}
    */
    public static final class Builder {
        private String host;
        private String path;
        private String name;
        private long port;
    

        /**
         * Constructor for Builder class for IngressRuleValue which takes all mandatory fields as input.
         *@param host Hostname for the Ingress, which may support wildcards, e.g. *.foo.bar
         *@param path Path relative to the Ingress hostname, e.g. /foo
         *@param name Service referred to by this rule
         *@param port Port number of the service
        */
        public Builder(String host, String path, String name, long port) {
            // Arguments are stored unchecked: null strings and any long port are accepted until
            // _validate runs.
            this.host = host;
            this.path = path;
            this.name = name;
            this.port = port;
        }

        /**
         * Method to be called to build IngressRuleValue
         *@return IngressRuleValue object
        */
        public IngressRuleValue build() {
            // Fields are set without going through the setters. The built object carries no
            // dynamic map, so _getCanonicalName falls back to the type name.
            IngressRuleValue this_ =new IngressRuleValue();
            this_.host = host;
            this_.path = path;
            this_.name = name;
            this_.port = port;
            return this_;
        }
    }
}
