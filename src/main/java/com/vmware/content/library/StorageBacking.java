package com.vmware.content.library;

import com.vmware.vapi.bindings.ApiEnumeration;
import com.vmware.vapi.bindings.StaticStructure;
import com.vmware.vapi.bindings.Structure;
import com.vmware.vapi.bindings.type.StructType;
import com.vmware.vapi.client.exception.BindingsException;
import com.vmware.vapi.data.DataValue;
import com.vmware.vapi.data.StructValue;
import com.vmware.vapi.internal.bindings.BindingsUtil;

import java.io.Serializable;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Structure representing a vCenter Server datastore backing type.
 * 
 */
public final class StorageBacking implements Serializable, StaticStructure {

    /**
     * Changing this makes previously serialised instances fail to deserialise.
     */
    private static final long serialVersionUID = 1L;

    private StorageBacking.Type type;
    private String datastoreId;
    private URI storageUri;
    /**
     * In most cases this field will be null. However, if a field with
     * binding name {@code <fieldName>} of this structure type is not
     * defined in the value type for the structure, then this field
     * will contain whatever <fieldName, DataValue> info that may
     * exist.
     */
    protected StructValue __dynamicStructureFields;

    /**
     * The type of datastore backing.
     */
    public static final class Type extends ApiEnumeration<StorageBacking.Type>{

        /**
         * The possible constants defined for this enumeration type.
         */
        public static enum Values  {

            /**
             * Indicates the datastore backing type is a vCenter Server
             * datastore.
             */
            DATASTORE,
            /**
             * Indicates any other datastore backing type.
             */
            OTHER, 

            /**
             * The actual enumeration value is not supported in this version of
             * the bindings.
             * This value should not be used.
             * See {@link StorageBacking.Type}.
             */
            _UNKNOWN
        };

        /**
         * Indicates the datastore backing type is a vCenter Server
         * datastore.
         */
        public static final StorageBacking.Type DATASTORE = new StorageBacking.Type("DATASTORE");
        /**
         * Indicates any other datastore backing type.
         */
        public static final StorageBacking.Type OTHER = new StorageBacking.Type("OTHER");
        private static final long serialVersionUID = 1L;

        /**
         * DATASTORE and OTHER must stay declared above this array. Static fields initialise in
         * text order, so moving them below would put nulls here and in the name map built from it.
         */
        private static final StorageBacking.Type[] VALUES = new StorageBacking.Type[] { DATASTORE,
            OTHER
        }
        ;

        private static final Map<String, StorageBacking.Type> NAME_TO_VALUE_MAP = ApiEnumeration.buildNameMap(VALUES);

        /**
         * An instance made here carries the name of _UNKNOWN, so isUnknown reports true for it.
         */
        private Type() {
            super(Values._UNKNOWN.name());
        }

        private Type(String name) {
            super (name);
        }

        public static StorageBacking.Type[] values() {
            // Returns a copy so callers cannot reorder or overwrite the shared array.
            return VALUES.clone();
        }

        /**
         * Known names always return the shared constant. Any other name yields a new instance on
         * each call, so two calls with the same unrecognised name give two distinct objects. A
         * null name throws NullPointerException before the lookup.
         */
        public static StorageBacking.Type valueOf(String name) {
            if (name == null) {
                throw new NullPointerException();
            }

            StorageBacking.Type result = NAME_TO_VALUE_MAP.get(name);
            if (result != null) {
                return result;
            } else {
                return new StorageBacking.Type(
                    name);
            }
        }

        /**
         * Determines whether the constant returned by {@link #getEnumValue} is
         * not one of the predefined constants of this version of the bindings.
         * 
         * True if the constant returned by {@link #getEnumValue} is
         * {@link StorageBacking.Type.Values#_UNKNOWN}; false
         * otherwise
         * 
         */
        public boolean isUnknown() {
            return getEnumValue() == Values._UNKNOWN;
        }

        /**
         * Returns the internal enumeration constant represented
         * by this object
         */
        public StorageBacking.Type.Values getEnumValue() {

            // Names outside Values map to _UNKNOWN instead of throwing. For example, "DATASTORE"
            // gives Values.DATASTORE, while a name such as "NFS" gives Values._UNKNOWN.
            try {
                return StorageBacking.Type.Values.valueOf(name());
            } catch (IllegalArgumentException  ex) {
                return StorageBacking.Type.Values._UNKNOWN;
            }
        }

        @SuppressWarnings("lgtm[java/unused-pair-of-serialization-methods]")
        private Object readResolve() {
            // Sends deserialised instances through valueOf so a known name comes back as the
            // shared constant rather than a second copy.
            return valueOf(name());
        }
    };

    /**
     * Use {@code Builder} to construct an instance instead of calling the
     * constructor directly.
     */
    public StorageBacking() {
    }

    /**
     * Creates an instance carrying the given dynamic structure fields.
     */
    protected StorageBacking(StructValue __dynamicStructureFields) {
        // Keeps the given value itself, not a copy, so later dynamic field writes go into that
        // same object.
        this.__dynamicStructureFields = __dynamicStructureFields;
    }

    /**
     * Retrieves the value of field 'type'.
     * 
     */
    public StorageBacking.Type getType() {
        return type;
    }

    /**
     * Sets the value of field 'type'.
     * 
     * 
     * @param type  The field value
     */
    public void setType(StorageBacking.Type type) {
        this.type = type;
    }

    /**
     * Retrieves the value of field 'datastoreId'.
     * 
     */
    public String getDatastoreId() {
        return datastoreId;
    }

    /**
     * Sets the value of field 'datastoreId'.
     * 
     * 
     * @param datastoreId  The field value
     */
    public void setDatastoreId(String datastoreId) {
        this.datastoreId = datastoreId;
    }

    /**
     * Retrieves the value of field 'storageUri'.
     * 
     */
    public URI getStorageUri() {
        return storageUri;
    }

    /**
     * Sets the value of field 'storageUri'.
     * 
     * 
     * @param storageUri  The field value
     */
    public void setStorageUri(URI storageUri) {
        this.storageUri = storageUri;
    }

    @Override
    public StructType _getType() {
        return StructDefinitions.storageBacking;
    }

    @Override
    public StructValue _getDataValue() {
        StructValue dataValue;
        if (__dynamicStructureFields != null) {
            // Starts from a copy so that writing the static fields below leaves the stored dynamic
            // fields untouched. Because the static values are written afterwards, they replace any
            // dynamic entry of the same name.
            dataValue = __dynamicStructureFields.copy();
        } else {
            dataValue = createEmptyStructValue();
        }

        _updateDataValue(dataValue);
        return dataValue;
    }

    protected void _updateDataValue(StructValue dataValue) {
        // Keys are wire names such as "datastore_id", not the Java field names. Each must match a
        // field of StructDefinitions.storageBacking.
        dataValue.setField("type",
                BindingsUtil.toDataValue(type, _getType().getField("type")));
        dataValue.setField("datastore_id",
                BindingsUtil.toDataValue(datastoreId, _getType().getField("datastore_id")));
        dataValue.setField("storage_uri",
                BindingsUtil.toDataValue(storageUri, _getType().getField("storage_uri")));
    }

    @Override
    public void _validate() {
        // Checks the converted value, so dynamic fields are validated along with the static ones.
        _getType().validate(_getDataValue());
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
        return BindingsUtil.convertToString(this, __dynamicStructureFields);
    }

    @Override
    public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
        return BindingsUtil.hasTypeNameOf(this._getDataValue(), clazz);
    }

    @Override
    public <T extends Structure> T _convertTo(Class<T> clazz) {
        return BindingsUtil.convertTo(this, clazz);
    }

    @Override
    public void _setDynamicField(String name, DataValue value) {
        // Rejects static field names so a dynamic entry can never shadow a declared field. The
        // holder is created only on first use.
        if (_getType().getFieldNames().contains(name)) {
            throw new BindingsException("The structure contains static field with name " + name);
        }
        if (__dynamicStructureFields == null) {
            __dynamicStructureFields = createEmptyStructValue();
        }

        __dynamicStructureFields.setField(name, value);
    }

    @Override
    public DataValue _getDynamicField(String name) {
        // An absent name, or having no dynamic fields at all, throws BindingsException rather than
        // returning null.
        if (__dynamicStructureFields == null ||
                !__dynamicStructureFields.getFieldNames().contains(name)) {
            throw new BindingsException(
                    "The structure doesn't contain dynamic field with name " + name);
        }
        return __dynamicStructureFields.getField(name);
    }

    @Override
    public Set<String> _getDynamicFieldNames() {
        if (__dynamicStructureFields == null) {
            return Collections.emptySet();
        } else {
            return __dynamicStructureFields.getFieldNames();
        }
    }

    public static StructType _getClassType() {
        return StructDefinitions.storageBacking;
    }

    @Override
    public String _getCanonicalName() {
		// Reports the name carried by the wrapped value, which can differ from the static type
		// name when the instance came from _newInstance.
		if (__dynamicStructureFields != null) {
			return __dynamicStructureFields.getName();
		} else {
			return StructDefinitions.storageBacking.getName();
		}
	}

    public static String _getCanonicalTypeName() {
        return _getClassType().getName();
    }

    private static StructValue createEmptyStructValue() {
        return new StructValue(_getCanonicalTypeName());
    }

    public static StorageBacking _newInstance(StructValue v) {
        // The given value becomes the dynamic fields, and all static fields stay null until set.
        return new StorageBacking(v);
    }

    public static StorageBacking _newInstance2(StructValue v) {
        return new StorageBacking(v);
    }

    /**
     * Builder for {@link StorageBacking}.
     * <p>
     * Use {@code Builder} to construct an instance of the builder and call
     * {@link #build} to construct the actual java object
     */
    public final static class Builder {

        private StorageBacking.Type type;
        private String datastoreId;
        private URI storageUri;

        public Builder() {
        }

        /**
         * The field value
         * See {@link StorageBacking#getType type}.
         */
        public StorageBacking.Builder setType(StorageBacking.Type Type) {
            this.type = Type;
            return this;
        }

        /**
         * The field value
         * See {@link StorageBacking#getDatastoreId datastoreId}.
         */
        public StorageBacking.Builder setDatastoreId(String DatastoreId) {
            this.datastoreId = DatastoreId;
            return this;
        }

        /**
         * The field value
         * See {@link StorageBacking#getStorageUri storageUri}.
         */
        public StorageBacking.Builder setStorageUri(URI StorageUri) {
            this.storageUri = StorageUri;
            return this;
        }

        /**
         * Build the resulting object
         */
        public StorageBacking build() {
            // Each call yields a new instance and the builder keeps its values, so it can be
            // reused. Dynamic fields are never set here.
            StorageBacking result = new StorageBacking();

            result.setType(type);
            result.setDatastoreId(datastoreId);
            result.setStorageUri(storageUri);

            return result;
        }
    }
    ;
}
