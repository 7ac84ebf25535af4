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
 * Definition of an address for an endpoint, consisting of the backing service
 * name, pod IP, pod port, and transport protocol.
*/

public final class EndpointAddress implements Serializable, StaticStructure {

    /**
     * Changing this value makes previously serialized EndpointAddress instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String service; 
    private String ip; 
    private long port; 
    private String protocol; 
    /**
     * This DataValue object stores dynamically added fields
    */
    protected StructValue __dynamicStructureFields;
    

    /**
     * Name of the backing service
     */
    public String getService() {
        return this.service;
    }
    /**
     * Name of the backing service
     */
    public void setService(String service) {
        this.service = service;
    }
    /**
     * Value of Pod IP
     */
    public String getIp() {
        return this.ip;
    }
    /**
     * Value of Pod IP
     */
    public void setIp(String ip) {
        this.ip = ip;
    }
    /**
     * Pod port number
     */
    public long getPort() {
        return this.port;
    }
    /**
     * Pod port number
     */
    public void setPort(long port) {
        this.port = port;
    }
    /**
     * Transport protocol
     */
    public String getProtocol() {
        return this.protocol;
    }
    /**
     * Transport protocol
     */
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }


    /**
    * Default constructor
    */
    public EndpointAddress() {
    }

    /**
    * Constructor which will be used in _newInstance method to create an object
    * @param dataValue StructValue
    */
    protected EndpointAddress(StructValue dataValue) {
        // Only the dynamic map is set here. service, ip and protocol stay null and port stays 0
        // until set, so a _newInstance result reads as empty through its getters.
        this.__dynamicStructureFields = dataValue;
    }

    /**
     * @return {@link StructType} representing the data type of this object.
    */
    @Override
    public StructType _getType() {
        return StructDefinitions.endpointAddress;
    }

    /**
    * @return {@link DataValue} object representing this object.
    */
    @Override
    public StructValue _getDataValue() {
        StructValue dataValue;
        if (this.__dynamicStructureFields != null) {
            // _updateDataValue writes into whatever value it is given, so it gets the copy()
            // result and not the stored map itself.
            dataValue = this.__dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }
        // Static fields are written last, so for these four names the object's own fields decide
        // the output, not entries carried in the dynamic map.
        _updateDataValue(dataValue);
        return dataValue;

    }

    /**
    * Method to update a StructValue with the fields of the current object.
    * @param dataValue StructValue to be updated.
    */
    protected void _updateDataValue(StructValue dataValue) {
        StructType type = this._getType();
        dataValue.setField("service", BindingsUtil.toDataValue(this.service, type.getField("service")));
        dataValue.setField("ip", BindingsUtil.toDataValue(this.ip, type.getField("ip")));
        dataValue.setField("port", BindingsUtil.toDataValue(this.port, type.getField("port")));
        dataValue.setField("protocol", BindingsUtil.toDataValue(this.protocol, type.getField("protocol")));
    }

    @Override
    public void _validate() {
        // Validation runs only here, against a freshly built value. Setters, the constructors and
        // build() accept any input, including null strings and any long port.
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
        // Rejecting static names keeps a dynamic entry from sitting beside a static field of the
        // same name.
        if (this._getType().getFieldNames().contains(fieldName)) {
           throw new BindingsException("The structure contains static field with name " + fieldName);
        }
        // The map is created lazily, so objects that never use dynamic fields keep it null.
        if (this.__dynamicStructureFields == null) {
            this.__dynamicStructureFields = createEmptyStructValue();
        }

        this.__dynamicStructureFields.setField(fieldName, dataValue);
    }

    @Override
    public DataValue _getDynamicField(String fieldName) {
        // An absent field throws rather than returning null, so callers should check
        // _getDynamicFieldNames first.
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
        // Names are returned unfiltered. A map supplied through _newInstance may also list
        // service, ip, port or protocol here.
        return this.__dynamicStructureFields.getFieldNames();
    }

    /**
    * @return {@link StructType} of this structure
    */
    public static StructType _getClassType() {
        return StructDefinitions.endpointAddress;
    }

    /**
    * @return The name of the IDL structure
    */

    @Override
    public String _getCanonicalName() {
        // A map supplied from outside keeps its own name, which may differ from the class type
        // name.
        if (this.__dynamicStructureFields != null) {
            return this.__dynamicStructureFields.getName();
        } else {
            return StructDefinitions.endpointAddress.getName();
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
     * Method to create @{link EndpointAddress} instance.
     * @param dataValue
     * @return @{link EndpointAddress} instance.
     */
    public static EndpointAddress _newInstance(StructValue dataValue) {
        return new EndpointAddress(dataValue);
    }

    /**
     * Method to create @{link EndpointAddress} instance with input being a StructValue.
     *@param dataValue
    */
    public static EndpointAddress _newInstance2(StructValue dataValue) {
        // This behaves exactly like _newInstance.
        return new EndpointAddress(dataValue);
    }

    /**
    * Builder class to construct @{link EndpointAddress}
    */
    public static final class Builder {
        private String service;
        private String ip;
        private long port;
        private String protocol;
    

        /**
         * Constructor for Builder class for EndpointAddress which takes all mandatory fields as input.
         *@param service Name of the backing service
         *@param ip Value of Pod IP
         *@param port Pod port number
         *@param protocol Transport protocol
        */
        public Builder(String service, String ip, long port, String protocol) {
            // Nothing is checked here: nulls and out-of-range ports pass through to build().
            this.service = service;
            this.ip = ip;
            this.port = port;
            this.protocol = protocol;
        }

        /**
         * Method to be called to build EndpointAddress
         *@return EndpointAddress object
        */
        public EndpointAddress build() {
            // The fields are assigned directly, bypassing the setters. The result has no dynamic
            // map.
            EndpointAddress this_ =new EndpointAddress();
            this_.service = service;
            this_.ip = ip;
            this_.port = port;
            this_.protocol = protocol;
            return this_;
        }
    }
}
