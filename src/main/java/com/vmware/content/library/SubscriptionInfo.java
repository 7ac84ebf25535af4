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
 * Structure providing content library subscriptions' specification.
 * 
 */
public final class SubscriptionInfo implements Serializable, StaticStructure {

    /**
     * Changing this makes previously serialised instances fail to deserialise.
     */
    private static final long serialVersionUID = 1L;

    private SubscriptionInfo.AuthenticationMethod authenticationMethod;
    /**
     * Boxed so that null, meaning not set, stays distinct from false. The same holds for onDemand.
     */
    private Boolean automaticSyncEnabled;
    private Boolean onDemand;
    /**
     * The array is stored and returned as the same object and is never copied here. Changes the
     * caller makes to it later show up in this instance and in every later _getDataValue.
     */
    private char[] password;
    private String sslThumbprint;
    private URI subscriptionUrl;
    private String userName;
    private SourceInfo sourceInfo;
    /**
     * In most cases this field will be null. However, if a field with
     * binding name {@code <fieldName>} of this structure type is not
     * defined in the value type for the structure, then this field
     * will contain whatever <fieldName, DataValue> info that may
     * exist.
     */
    protected StructValue __dynamicStructureFields;

    /**
     * Enumerated field representing authentication methods for subscription
     * service.
     */
    public static final class AuthenticationMethod extends ApiEnumeration<SubscriptionInfo.AuthenticationMethod>{

        /**
         * The possible constants defined for this enumeration type.
         */
        public static enum Values  {

            /**
             * BASIC authentication.
             */
            BASIC,
            /**
             * No authentication.
             */
            NONE, 

            /**
             * The actual enumeration value is not supported in this version of
             * the bindings.
             * This value should not be used.
             * See {@link SubscriptionInfo.AuthenticationMethod}.
             */
            _UNKNOWN
        };

        /**
         * BASIC authentication.
         */
        public static final SubscriptionInfo.AuthenticationMethod BASIC = new SubscriptionInfo.AuthenticationMethod("BASIC");
        /**
         * No authentication.
         */
        public static final SubscriptionInfo.AuthenticationMethod NONE = new SubscriptionInfo.AuthenticationMethod("NONE");
        private static final long serialVersionUID = 1L;

        /**
         * BASIC and NONE must stay declared above this array. Static fields initialise in text
         * order, so moving them below would put nulls here and in the name map built from it.
         */
        private static final SubscriptionInfo.AuthenticationMethod[] VALUES = new SubscriptionInfo.AuthenticationMethod[] { BASIC,
            NONE
        }
        ;

        private static final Map<String, SubscriptionInfo.AuthenticationMethod> NAME_TO_VALUE_MAP = ApiEnumeration.buildNameMap(VALUES);

        /**
         * An instance made here carries the name of _UNKNOWN, so isUnknown reports true for it.
         */
        private AuthenticationMethod() {
            super(Values._UNKNOWN.name());
        }

        private AuthenticationMethod(String name) {
            super (name);
        }

        public static SubscriptionInfo.AuthenticationMethod[] values() {
            // Returns a copy so callers cannot reorder or overwrite the shared array.
            return VALUES.clone();
        }

        /**
         * BASIC and NONE always return their shared constants. Any other name yields a new
         * instance on each call, so two calls with the same unrecognised name give distinct
         * objects. A null name throws NullPointerException before the lookup.
         */
        public static SubscriptionInfo.AuthenticationMethod valueOf(String name) {
            if (name == null) {
                throw new NullPointerException();
            }

            SubscriptionInfo.AuthenticationMethod result = NAME_TO_VALUE_MAP.get(name);
            if (result != null) {
                return result;
            } else {
                return new SubscriptionInfo.AuthenticationMethod(
                    name);
            }
        }

        /**
         * Determines whether the constant returned by {@link #getEnumValue} is
         * not one of the predefined constants of this version of the bindings.
         * 
         * True if the constant returned by {@link #getEnumValue} is
         * {@link SubscriptionInfo.AuthenticationMethod.Values#_UNKNOWN}; false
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
        public SubscriptionInfo.AuthenticationMethod.Values getEnumValue() {

            // Names outside Values map to _UNKNOWN instead of throwing. For example, "BASIC" gives
            // Values.BASIC, while a name such as "OAUTH" gives Values._UNKNOWN.
            try {
                return SubscriptionInfo.AuthenticationMethod.Values.valueOf(name());
            } catch (IllegalArgumentException  ex) {
                return SubscriptionInfo.AuthenticationMethod.Values._UNKNOWN;
            }
        }

        @SuppressWarnings("lgtm[java/unused-pair-of-serialization-methods]")
        private Object readResolve() {
            // Sends deserialised instances through valueOf so a known name comes back as the
            // shared BASIC or NONE constant, which keeps identity comparisons with them valid.
            return valueOf(name());
        }
    };

    /**
     * Use {@code Builder} to construct an instance instead of calling the
     * constructor directly.
     */
    public SubscriptionInfo() {
    }

    /**
     * Creates an instance carrying the given dynamic structure fields.
     */
    protected SubscriptionInfo(StructValue __dynamicStructureFields) {
        // Keeps the given value itself, not a copy, so later dynamic field writes go into that
        // same object.
        this.__dynamicStructureFields = __dynamicStructureFields;
    }

    /**
     * Retrieves the value of field 'authenticationMethod'.
     * 
     */
    public SubscriptionInfo.AuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    /**
     * Sets the value of field 'authenticationMethod'.
     * 
     * 
     * @param authenticationMethod  The field value
     */
    public void setAuthenticationMethod(SubscriptionInfo.AuthenticationMethod authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    /**
     * Retrieves the value of field 'automaticSyncEnabled'.
     * 
     */
    public Boolean getAutomaticSyncEnabled() {
        return automaticSyncEnabled;
    }

    /**
     * Sets the value of field 'automaticSyncEnabled'.
     * 
     * 
     * @param automaticSyncEnabled  The field value
     */
    public void setAutomaticSyncEnabled(Boolean automaticSyncEnabled) {
        this.automaticSyncEnabled = automaticSyncEnabled;
    }

    /**
     * Retrieves the value of field 'onDemand'.
     * 
     */
    public Boolean getOnDemand() {
        return onDemand;
    }

    /**
     * Sets the value of field 'onDemand'.
     * 
     * 
     * @param onDemand  The field value
     */
    public void setOnDemand(Boolean onDemand) {
        this.onDemand = onDemand;
    }

    /**
     * Retrieves the value of field 'password'.
     * 
     */
    public char[] getPassword() {
        return password;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * 
     * @param password  The field value
     */
    public void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Retrieves the value of field 'sslThumbprint'.
     * 
     */
    public String getSslThumbprint() {
        return sslThumbprint;
    }

    /**
     * Sets the value of field 'sslThumbprint'.
     * 
     * 
     * @param sslThumbprint  The field value
     */
    public void setSslThumbprint(String sslThumbprint) {
        this.sslThumbprint = sslThumbprint;
    }

    /**
     * Retrieves the value of field 'subscriptionUrl'.
     * 
     */
    public URI getSubscriptionUrl() {
        return subscriptionUrl;
    }

    /**
     * Sets the value of field 'subscriptionUrl'.
     * 
     * 
     * @param subscriptionUrl  The field value
     */
    public void setSubscriptionUrl(URI subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    /**
     * Retrieves the value of field 'userName'.
     * 
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of field 'userName'.
     * 
     * 
     * @param userName  The field value
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Retrieves the value of field 'sourceInfo'.
     * 
     * 
     */
    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    /**
     * Sets the value of field 'sourceInfo'.
     * 
     * 
     * @param sourceInfo  The field value
     */
    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    @Override
    public StructType _getType() {
        return StructDefinitions.subscriptionInfo;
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
        // Keys are wire names such as "ssl_thumbprint", not the Java field names. Each must match
        // a field of StructDefinitions.subscriptionInfo.
        dataValue.setField("authentication_method",
                BindingsUtil.toDataValue(authenticationMethod, _getType().getField("authentication_method")));
        dataValue.setField("automatic_sync_enabled",
                BindingsUtil.toDataValue(automaticSyncEnabled, _getType().getField("automatic_sync_enabled")));
        dataValue.setField("on_demand",
                BindingsUtil.toDataValue(onDemand, _getType().getField("on_demand")));
        dataValue.setField("password",
                BindingsUtil.toDataValue(password, _getType().getField("password")));
        dataValue.setField("ssl_thumbprint",
                BindingsUtil.toDataValue(sslThumbprint, _getType().getField("ssl_thumbprint")));
        dataValue.setField("subscription_url",
                BindingsUtil.toDataValue(subscriptionUrl, _getType().getField("subscription_url")));
        dataValue.setField("user_name",
                BindingsUtil.toDataValue(userName, _getType().getField("user_name")));
        dataValue.setField("source_info",
                BindingsUtil.toDataValue(sourceInfo, _getType().getField("source_info")));
    }

    @Override
    public void _validate() {
        // Checks the converted value, so dynamic fields are validated along with the eight static
        // ones.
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
        // Builds a full data value on every call, dynamic fields included.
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
        return StructDefinitions.subscriptionInfo;
    }

    @Override
    public String _getCanonicalName() {
		// Reports the name carried by the wrapped value, which can differ from the static type
		// name when the instance came from _newInstance.
		if (__dynamicStructureFields != null) {
			return __dynamicStructureFields.getName();
		} else {
			return StructDefinitions.subscriptionInfo.getName();
		}
	}

    public static String _getCanonicalTypeName() {
        return _getClassType().getName();
    }

    private static StructValue createEmptyStructValue() {
        return new StructValue(_getCanonicalTypeName());
    }

    /**
     * The given value becomes the dynamic fields, and all static fields stay null until set.
     */
    public static SubscriptionInfo _newInstance(StructValue v) {
        return new SubscriptionInfo(v);
    }

    public static SubscriptionInfo _newInstance2(StructValue v) {
        return new SubscriptionInfo(v);
    }

    /**
     * Builder for {@link SubscriptionInfo}.
     * <p>
     * Use {@code Builder} to construct an instance of the builder and call
     * {@link #build} to construct the actual java object
     */
    public final static class Builder {

        private SubscriptionInfo.AuthenticationMethod authenticationMethod;
        private Boolean automaticSyncEnabled;
        private Boolean onDemand;
        private char[] password;
        private String sslThumbprint;
        private URI subscriptionUrl;
        private String userName;
        private SourceInfo sourceInfo;

        public Builder() {
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getAuthenticationMethod authenticationMethod}.
         */
        public SubscriptionInfo.Builder setAuthenticationMethod(SubscriptionInfo.AuthenticationMethod AuthenticationMethod) {
            this.authenticationMethod = AuthenticationMethod;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getAutomaticSyncEnabled automaticSyncEnabled}.
         */
        public SubscriptionInfo.Builder setAutomaticSyncEnabled(Boolean AutomaticSyncEnabled) {
            this.automaticSyncEnabled = AutomaticSyncEnabled;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getOnDemand onDemand}.
         */
        public SubscriptionInfo.Builder setOnDemand(Boolean OnDemand) {
            this.onDemand = OnDemand;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getPassword password}.
         */
        public SubscriptionInfo.Builder setPassword(char[] Password) {
            // Keeps the caller's array itself, so every object built afterwards shares that one
            // array.
            this.password = Password;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getSslThumbprint sslThumbprint}.
         */
        public SubscriptionInfo.Builder setSslThumbprint(String SslThumbprint) {
            this.sslThumbprint = SslThumbprint;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getSubscriptionUrl subscriptionUrl}.
         */
        public SubscriptionInfo.Builder setSubscriptionUrl(URI SubscriptionUrl) {
            this.subscriptionUrl = SubscriptionUrl;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getUserName userName}.
         */
        public SubscriptionInfo.Builder setUserName(String UserName) {
            this.userName = UserName;
            return this;
        }

        /**
         * The field value
         * See {@link SubscriptionInfo#getSourceInfo sourceInfo}.
         */
        public SubscriptionInfo.Builder setSourceInfo(SourceInfo SourceInfo) {
            this.sourceInfo = SourceInfo;
            return this;
        }

        /**
         * Build the resulting object
         */
        public SubscriptionInfo build() {
            // Each call yields a new instance and the builder keeps its values, so it can be
            // reused. Dynamic fields are never set here.
            SubscriptionInfo result = new SubscriptionInfo();

            result.setAuthenticationMethod(authenticationMethod);
            result.setAutomaticSyncEnabled(automaticSyncEnabled);
            result.setOnDemand(onDemand);
            result.setPassword(password);
            result.setSslThumbprint(sslThumbprint);
            result.setSubscriptionUrl(subscriptionUrl);
            result.setUserName(userName);
            result.setSourceInfo(sourceInfo);

            return result;
        }
    }
    ;
}
