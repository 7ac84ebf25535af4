package com.vmware.appliance;

import com.vmware.vapi.bindings.StaticStructure;
import com.vmware.vapi.bindings.Structure;
import com.vmware.vapi.bindings.type.StructType;
import com.vmware.vapi.client.exception.BindingsException;
import com.vmware.vapi.data.DataValue;
import com.vmware.vapi.data.StructValue;
import com.vmware.vapi.internal.bindings.BindingsUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The ``LocalAccountsTypes`` module provides data classes for local accounts.
*/
public interface LocalAccountsTypes {

    /**
     * Interface constants are implicitly public static final, so every nested type and every
     * caller sees this one value.
     */
    public final static String _VAPI_SERVICE_ID = "com.vmware.appliance.local_accounts";



    /**
     * Structure representing user info.
     */

    public static final class Info
             implements Serializable, StaticStructure {

        /**
         * The serialized form is tied to this value. Changing it makes Info objects serialized
         * earlier fail to deserialize.
         */
        private static final long serialVersionUID = 1L;

        private String fullname;
        private String email;
        private List<String> roles;
        private boolean enabled;
        private boolean hasPassword;
        private Calendar lastPasswordChange;
        private Calendar passwordExpiresAt;
        private Calendar inactiveAt;
        private Long minDaysBetweenPasswordChange;
        private Long maxDaysBetweenPasswordChange;
        private Long warnDaysBeforePasswordExpiration;
        protected StructValue __dynamicStructureFields;
        /**
         * Default constructor.
         */
        public Info() {
        }

        /*
         * Internal constructor
         */
        protected Info(StructValue __dynamicStructureFields) {
            // Only stores the StructValue. Every Java field keeps its default (null, or false for
            // the two booleans) until a setter runs, and _getDataValue writes those defaults over
            // same-named entries of the copy.
            this.__dynamicStructureFields = __dynamicStructureFields;
        }
        
        //
        // Property fullname
        //
        /**
         * The user's full name.
         *
         * @return property value
         */
        public String getFullname() {
            return fullname;
        }
        
        /**
         * Set property value.
         *
         * @param fullname
         *     value
         * 
         */
        public void setFullname(String fullname) {
            this.fullname = fullname;
        }
        
        //
        // Property email
        //
        /**
         * The user's email address.
         *
         * @return property value
         */
        public String getEmail() {
            return email;
        }
        
        /**
         * Set property value.
         *
         * @param email
         *     value
         * 
         */
        public void setEmail(String email) {
            this.email = email;
        }
        
        //
        // Property roles
        //
        /**
         * List of roles to which the user is assigned.
         *
         * @return property value
         */
        public List<String> getRoles() {
            return roles;
        }
        
        /**
         * Set property value.
         *
         * @param roles
         *     value
         * 
         */
        public void setRoles(List<String> roles) {
            // Stores the caller's list itself, not a copy. Later changes to that list show up in
            // the next _getDataValue.
            this.roles = roles;
        }
        
        //
        // Property enabled
        //
        /**
         * Account status. If {@link com.vmware.appliance.LocalAccountsTypes.Info#enabled}
         *  is true then the account is active; if it is false then the
         * account is locked.
         *
         * @return property value
         */
        public boolean getEnabled() {
            return enabled;
        }
        
        /**
         * Set property value.
         *
         * @param enabled
         *     value
         * 
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
        
        //
        // Property hasPassword
        //
        /**
         * If {@link com.vmware.appliance.LocalAccountsTypes.Info#hasPassword} is true
         *  then user has password set; otherwise there is no password set and user
         * can only login if there is public key (SSH authorized key) set.
         *
         * @return property value
         */
        public boolean getHasPassword() {
            return hasPassword;
        }
        
        /**
         * Set property value.
         *
         * @param hasPassword
         *     value
         * 
         */
        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }
        
        //
        // Property lastPasswordChange
        //
        /**
         * Timestamp of last password change.
         *
         * @return property value
         */
        public Calendar getLastPasswordChange() {
            return lastPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param lastPasswordChange
         *     value
         * 
         */
        public void setLastPasswordChange(Calendar lastPasswordChange) {
            // Keeps the caller's Calendar reference. Mutating that Calendar afterwards changes the
            // timestamp sent later.
            this.lastPasswordChange = lastPasswordChange;
        }
        
        //
        // Property passwordExpiresAt
        //
        /**
         * Timestamp for password expiration for particular local account.
         *
         * @return property value
         */
        public Calendar getPasswordExpiresAt() {
            return passwordExpiresAt;
        }
        
        /**
         * Set property value.
         *
         * @param passwordExpiresAt
         *     value
         * 
         */
        public void setPasswordExpiresAt(Calendar passwordExpiresAt) {
            this.passwordExpiresAt = passwordExpiresAt;
        }
        
        //
        // Property inactiveAt
        //
        /**
         * Timestamp of whether account will be set to {@link com.vmware.appliance.LocalAccountsTypes.Info#enabled}
         *  field to be False for particular local account.
         *
         * @return property value
         */
        public Calendar getInactiveAt() {
            return inactiveAt;
        }
        
        /**
         * Set property value.
         *
         * @param inactiveAt
         *     value
         * 
         */
        public void setInactiveAt(Calendar inactiveAt) {
            this.inactiveAt = inactiveAt;
        }
        
        //
        // Property minDaysBetweenPasswordChange
        //
        /**
         * Return the amount which is number of days the user is allowed to
         * wait before being allowed to change their password next time.
         *
         * @return property value
         */
        public Long getMinDaysBetweenPasswordChange() {
            return minDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param minDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
            this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
        }
        
        //
        // Property maxDaysBetweenPasswordChange
        //
        /**
         * Return the amount which is number of days the user is allowed
         * to keep the same password.
         *
         * @return property value
         */
        public Long getMaxDaysBetweenPasswordChange() {
            return maxDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param maxDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
            this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
        }
        
        //
        // Property warnDaysBeforePasswordExpiration
        //
        /**
         * Return the amount which is number of days the user is warned
         * that their password expires.
         *
         * @return property value
         */
        public Long getWarnDaysBeforePasswordExpiration() {
            return warnDaysBeforePasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param warnDaysBeforePasswordExpiration
         *     value
         * 
         */
        public void setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
            this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
        }
        

        @Override
        public StructType _getType() {
            return LocalAccountsDefinitions.info;
        }

        @Override
        public StructValue _getDataValue() {
            // Builds a new StructValue on every call. It starts from copy() of the dynamic fields,
            // or from an empty value named after the class type if there are none, and then writes
            // every static field over it. Static fields are written last, so a dynamic entry with
            // the same name is replaced in the result. All the writes go to the copy, never to the
            // held __dynamicStructureFields.
            StructValue dataValue = (__dynamicStructureFields != null) ?
                    __dynamicStructureFields.copy(): createEmptyStructValue();
            _updateDataValue(dataValue);
            return dataValue;
        }

        /**
         * Calls setField for all eleven static fields, null ones included. Each line names the
         * wire key twice, once for setField and once for the getField lookup. Both must match the
         * name defined in LocalAccountsDefinitions.info. This type uses "fullname", while Config
         * and UpdateConfig use "full_name".
         */
        protected void _updateDataValue(StructValue structValue) {
            structValue.setField("fullname", BindingsUtil.toDataValue(this.fullname, _getType().getField("fullname")));
            structValue.setField("email", BindingsUtil.toDataValue(this.email, _getType().getField("email")));
            structValue.setField("roles", BindingsUtil.toDataValue(this.roles, _getType().getField("roles")));
            // enabled and hasPassword are primitives, so they are always sent as true or false. A
            // new Info() whose setters never ran sends false for both.
            structValue.setField("enabled", BindingsUtil.toDataValue(this.enabled, _getType().getField("enabled")));
            structValue.setField("has_password", BindingsUtil.toDataValue(this.hasPassword, _getType().getField("has_password")));
            structValue.setField("last_password_change", BindingsUtil.toDataValue(this.lastPasswordChange, _getType().getField("last_password_change")));
            structValue.setField("password_expires_at", BindingsUtil.toDataValue(this.passwordExpiresAt, _getType().getField("password_expires_at")));
            structValue.setField("inactive_at", BindingsUtil.toDataValue(this.inactiveAt, _getType().getField("inactive_at")));
            // The three day counts are boxed Long and may be null, unlike the two booleans above.
            structValue.setField("min_days_between_password_change", BindingsUtil.toDataValue(this.minDaysBetweenPasswordChange, _getType().getField("min_days_between_password_change")));
            structValue.setField("max_days_between_password_change", BindingsUtil.toDataValue(this.maxDaysBetweenPasswordChange, _getType().getField("max_days_between_password_change")));
            structValue.setField("warn_days_before_password_expiration", BindingsUtil.toDataValue(this.warnDaysBeforePasswordExpiration, _getType().getField("warn_days_before_password_expiration")));
        }

        @Override
        public void _validate() {
          // Validates a freshly built data value, so dynamic fields are checked along with the
          // static ones. The full value is rebuilt on every call.
          _getType().validate(_getDataValue());
        }

        /**
         * @return If the other object is of the same type and has the same field values this method
         * returns {@code true} else it returns {@code false}
         */
        @Override
        public boolean equals(Object obj) {
            // equals and hashCode both go through BindingsUtil. Change them together so that equal
            // objects keep equal hash codes.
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

        /**
         * Return if this structure or its nested structure contain any
         * static structure with the given name
         *
         * @param clazz Class type of the structure to be searched for
         * @return true If this structure or its nested structure contains any
         *     static structure with the given name
         */
        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            // Builds the full data value, dynamic fields included, on each call before searching
            // it.
            return BindingsUtil.hasTypeNameOf(_getDataValue(), clazz);
        }

        /**
         * Return the nested static structure with the given name
         *
         * @param clazz Class type of the structure which has to be returned
         * @param <T> The type of the structure which has to be returned
         * @return reference to the nested structure with the given name,
         *     if not found then null.
         */
        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        /**
         *  Set the value of any field which is not already present in
         *  the structure
         *
         * @param fieldName field name
         * @param fieldValue field value
         * 
         * @throws BindingsException When the structure contains static field
         * with the same name
         */
        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // Rejects names the static type defines, so a field added here can never shadow a
            // static one. The check runs before the lazy creation below, so a rejected call leaves
            // __dynamicStructureFields as it was, null included.
            if(_getType().getFieldNames().contains(fieldName)) {
                throw new BindingsException("The structure contains static field with name " + fieldName);
            }
            // Created on first use only, and until then the instance reports no dynamic fields.
            // The new value carries the class type name, which _getCanonicalName then returns.
            if (__dynamicStructureFields == null) {
                 __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        /**
         * Get the {@link DataValue} of field with given name which is not there as static
         * fields
         *
         * @param fieldName field name
         * @return The Datavalue corresponding to the dynamic field
         * 
         * @throws BindingsException When the structure doesn't contain the
         * given field
         */
        @Override
        public DataValue _getDynamicField(String fieldName) {
            // Throws instead of returning null, both when no dynamic value exists yet and when the
            // name is absent from it. _getDynamicFieldNames lets a caller test first.
            if(__dynamicStructureFields != null && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
                 return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
                "The structure doesn't contain dynamic field with name " + fieldName);
        }

        /**
         * Get the name of fields which are not there as static fields
         *
         * @return The set of field names which are not there as static fields.
         */
        @Override
        public Set<String> _getDynamicFieldNames() {
            // When nothing dynamic was ever set, this returns Collections.emptySet(), which cannot
            // be modified. Otherwise it returns the held value's names as they are, with no
            // filtering against static names. An instance made through _newInstance therefore
            // reports every name its StructValue holds.
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        /**
         * @return Returns the {@link StructType} representing this structure.
         */
        public static StructType _getClassType() {
            return LocalAccountsDefinitions.info;
        }

        /**
         * @return The canonical name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link Info#_getClassType()}
         */
        @Override
        public String _getCanonicalName() {
            // Once a dynamic value exists, the name comes from it. That is the class type name if
            // createEmptyStructValue made it, but whatever name the StructValue passed to
            // _newInstance carried.
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            }
            return LocalAccountsDefinitions.info.getName();
        }

        /**
         * @return The canonical type name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link Info#_getClassType()}
         */
        public static String _getCanonicalTypeName() {
            // Static, so it never sees an instance's dynamic fields and always returns the class
            // type's name.
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
            return new StructValue(_getCanonicalTypeName());
        }

        /**
         * @return New instance of {@code Info}
         */
        public static Info _newInstance(StructValue structValue) {
            // Gives the same result as _newInstance2. Both place the whole StructValue in the
            // dynamic slot and leave the static fields at their defaults.
            return new Info(structValue);
        }

        /**
         * @param structValue instance of StructValue for which the new Info Structure needs to be created
         * @return New instance of {@link Info}
         */
        public static Info _newInstance2(StructValue structValue) {
          return new Info(structValue);
        }
        /**
         * Builder to build {@code Info}
         */
        public static final class Builder {
            private String fullname;
            private String email;
            private List<String> roles;
            private boolean enabled;
            private boolean hasPassword;
            private Calendar lastPasswordChange;
            private Calendar passwordExpiresAt;
            private Calendar inactiveAt;
            private Long minDaysBetweenPasswordChange;
            private Long maxDaysBetweenPasswordChange;
            private Long warnDaysBeforePasswordExpiration;
            /**
             * roles, enabled and hasPassword have no builder setters and are fixed here. Every
             * other field stays null unless its setter is called.
             */
            public Builder(List<String> roles,boolean enabled,boolean hasPassword) {
                this.roles = roles;
                this.enabled = enabled;
                this.hasPassword = hasPassword;
            }
            public Builder setFullname(String fullname) {
                this.fullname = fullname;
                return this;
            }
            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }
            public Builder setLastPasswordChange(Calendar lastPasswordChange) {
                this.lastPasswordChange = lastPasswordChange;
                return this;
            }
            public Builder setPasswordExpiresAt(Calendar passwordExpiresAt) {
                this.passwordExpiresAt = passwordExpiresAt;
                return this;
            }
            public Builder setInactiveAt(Calendar inactiveAt) {
                this.inactiveAt = inactiveAt;
                return this;
            }
            public Builder setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
                this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
                return this;
            }
            public Builder setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
                this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
                return this;
            }
            public Builder setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
                this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
                return this;
            }
            public Info build() {
                // Makes a new Info with no dynamic fields on every call. Successive builds from
                // one builder share the same roles list and Calendar objects.
                Info result = new Info();
                result.setFullname(this.fullname);
                result.setEmail(this.email);
                result.setRoles(this.roles);
                result.setEnabled(this.enabled);
                result.setHasPassword(this.hasPassword);
                result.setLastPasswordChange(this.lastPasswordChange);
                result.setPasswordExpiresAt(this.passwordExpiresAt);
                result.setInactiveAt(this.inactiveAt);
                result.setMinDaysBetweenPasswordChange(this.minDaysBetweenPasswordChange);
                result.setMaxDaysBetweenPasswordChange(this.maxDaysBetweenPasswordChange);
                result.setWarnDaysBeforePasswordExpiration(this.warnDaysBeforePasswordExpiration);
                return result;
            }
        }
    };
    /**
     * Configuration settings for a local user account.
     */

    public static final class Config
             implements Serializable, StaticStructure {

        /**
         * Changing this value breaks deserialization of Config objects serialized earlier.
         */
        private static final long serialVersionUID = 1L;

        private char[] password;
        private char[] oldPassword;
        private String fullName;
        private String email;
        private List<String> roles;
        private Boolean enabled;
        private Boolean passwordExpires;
        private Calendar passwordExpiresAt;
        private Boolean inactiveAfterPasswordExpiration;
        private Long daysAfterPasswordExpiration;
        private Long minDaysBetweenPasswordChange;
        private Long maxDaysBetweenPasswordChange;
        private Long warnDaysBeforePasswordExpiration;
        protected StructValue __dynamicStructureFields;
        /**
         * Default constructor.
         */
        public Config() {
        }

        /*
         * Internal constructor
         */
        protected Config(StructValue __dynamicStructureFields) {
            // Only stores the StructValue. All thirteen Java fields stay null until set, and
            // _getDataValue writes those nulls over same-named entries of the copy.
            this.__dynamicStructureFields = __dynamicStructureFields;
        }
        
        //
        // Property password
        //
        /**
         * new password for the user account. This is a required parameter.
         *
         * @return property value
         */
        public char[] getPassword() {
            return password;
        }
        
        /**
         * Set property value.
         *
         * @param password
         *     value
         * 
         */
        public void setPassword(char[] password) {
            // Keeps the caller's array itself. Editing or zeroing it afterwards changes what
            // _getDataValue later sends.
            this.password = password;
        }
        
        //
        // Property oldPassword
        //
        /**
         * The old password of the user account. This is required only when
         *  the logged in user is not a local user with administrator role.
         *
         * @return property value
         */
        public char[] getOldPassword() {
            return oldPassword;
        }
        
        /**
         * Set property value.
         *
         * @param oldPassword
         *     value
         * 
         */
        public void setOldPassword(char[] oldPassword) {
            // Same sharing as password: the caller's array is stored, not copied.
            this.oldPassword = oldPassword;
        }
        
        //
        // Property fullName
        //
        /**
         * Full name of the user.
         *
         * @return property value
         */
        public String getFullName() {
            return fullName;
        }
        
        /**
         * Set property value.
         *
         * @param fullName
         *     value
         * 
         */
        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
        
        //
        // Property email
        //
        /**
         * Email of the user.
         *
         * @return property value
         */
        public String getEmail() {
            return email;
        }
        
        /**
         * Set property value.
         *
         * @param email
         *     value
         * 
         */
        public void setEmail(String email) {
            this.email = email;
        }
        
        //
        // Property roles
        //
        /**
         * Roles of the user. This is a required parameter.
         *
         * @return property value
         */
        public List<String> getRoles() {
            return roles;
        }
        
        /**
         * Set property value.
         *
         * @param roles
         *     value
         * 
         */
        public void setRoles(List<String> roles) {
            this.roles = roles;
        }
        
        //
        // Property enabled
        //
        /**
         * Determines whether to enable or disable the user.
         *
         * @return property value
         */
        public Boolean getEnabled() {
            return enabled;
        }
        
        /**
         * Set property value.
         *
         * @param enabled
         *     value
         * 
         */
        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
        
        //
        // Property passwordExpires
        //
        /**
         * Determines whether password expires.
         *
         * @return property value
         */
        public Boolean getPasswordExpires() {
            return passwordExpires;
        }
        
        /**
         * Set property value.
         *
         * @param passwordExpires
         *     value
         * 
         */
        public void setPasswordExpires(Boolean passwordExpires) {
            this.passwordExpires = passwordExpires;
        }
        
        //
        // Property passwordExpiresAt
        //
        /**
         * Expiration date of the password.
         *
         * @return property value
         */
        public Calendar getPasswordExpiresAt() {
            return passwordExpiresAt;
        }
        
        /**
         * Set property value.
         *
         * @param passwordExpiresAt
         *     value
         * 
         */
        public void setPasswordExpiresAt(Calendar passwordExpiresAt) {
            this.passwordExpiresAt = passwordExpiresAt;
        }
        
        //
        // Property inactiveAfterPasswordExpiration
        //
        /**
         * Determines whether the account gets inactive after the password
         * expiration.
         *
         * @return property value
         */
        public Boolean getInactiveAfterPasswordExpiration() {
            return inactiveAfterPasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param inactiveAfterPasswordExpiration
         *     value
         * 
         */
        public void setInactiveAfterPasswordExpiration(Boolean inactiveAfterPasswordExpiration) {
            this.inactiveAfterPasswordExpiration = inactiveAfterPasswordExpiration;
        }
        
        //
        // Property daysAfterPasswordExpiration
        //
        /**
         * Amount of days after password expiration.
         *
         * @return property value
         */
        public Long getDaysAfterPasswordExpiration() {
            return daysAfterPasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param daysAfterPasswordExpiration
         *     value
         * 
         */
        public void setDaysAfterPasswordExpiration(Long daysAfterPasswordExpiration) {
            this.daysAfterPasswordExpiration = daysAfterPasswordExpiration;
        }
        
        //
        // Property minDaysBetweenPasswordChange
        //
        /**
         * Return the minimum number of days between password changes.
         *
         * @return property value
         */
        public Long getMinDaysBetweenPasswordChange() {
            return minDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param minDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
            this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
        }
        
        //
        // Property maxDaysBetweenPasswordChange
        //
        /**
         * Return the maximum number of days between password changes.
         *
         * @return property value
         */
        public Long getMaxDaysBetweenPasswordChange() {
            return maxDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param maxDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
            this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
        }
        
        //
        // Property warnDaysBeforePasswordExpiration
        //
        /**
         * Return the number of days an user is warned that their password
         * expires.
         *
         * @return property value
         */
        public Long getWarnDaysBeforePasswordExpiration() {
            return warnDaysBeforePasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param warnDaysBeforePasswordExpiration
         *     value
         * 
         */
        public void setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
            this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
        }
        

        @Override
        public StructType _getType() {
            return LocalAccountsDefinitions.config;
        }

        @Override
        public StructValue _getDataValue() {
            // Same layering as Info: copy() of the dynamic fields, or an empty value, then all
            // thirteen static fields written over it. Static values win on a name clash, and the
            // held dynamic value is not written to.
            StructValue dataValue = (__dynamicStructureFields != null) ?
                    __dynamicStructureFields.copy(): createEmptyStructValue();
            _updateDataValue(dataValue);
            return dataValue;
        }

        protected void _updateDataValue(StructValue structValue) {
            // The two char arrays are converted at this moment. The value sent is whatever the
            // arrays hold when _getDataValue runs, not what they held when the setters ran.
            structValue.setField("password", BindingsUtil.toDataValue(this.password, _getType().getField("password")));
            structValue.setField("old_password", BindingsUtil.toDataValue(this.oldPassword, _getType().getField("old_password")));
            // The wire key is "full_name" here, while Info uses "fullname". Each setField key must
            // equal its getField lookup and the name in LocalAccountsDefinitions.config.
            structValue.setField("full_name", BindingsUtil.toDataValue(this.fullName, _getType().getField("full_name")));
            structValue.setField("email", BindingsUtil.toDataValue(this.email, _getType().getField("email")));
            structValue.setField("roles", BindingsUtil.toDataValue(this.roles, _getType().getField("roles")));
            // enabled is a nullable Boolean here, unlike the primitive in Info, so it can be sent
            // as null.
            structValue.setField("enabled", BindingsUtil.toDataValue(this.enabled, _getType().getField("enabled")));
            structValue.setField("password_expires", BindingsUtil.toDataValue(this.passwordExpires, _getType().getField("password_expires")));
            structValue.setField("password_expires_at", BindingsUtil.toDataValue(this.passwordExpiresAt, _getType().getField("password_expires_at")));
            structValue.setField("inactive_after_password_expiration", BindingsUtil.toDataValue(this.inactiveAfterPasswordExpiration, _getType().getField("inactive_after_password_expiration")));
            structValue.setField("days_after_password_expiration", BindingsUtil.toDataValue(this.daysAfterPasswordExpiration, _getType().getField("days_after_password_expiration")));
            structValue.setField("min_days_between_password_change", BindingsUtil.toDataValue(this.minDaysBetweenPasswordChange, _getType().getField("min_days_between_password_change")));
            structValue.setField("max_days_between_password_change", BindingsUtil.toDataValue(this.maxDaysBetweenPasswordChange, _getType().getField("max_days_between_password_change")));
            structValue.setField("warn_days_before_password_expiration", BindingsUtil.toDataValue(this.warnDaysBeforePasswordExpiration, _getType().getField("warn_days_before_password_expiration")));
        }

        @Override
        public void _validate() {
          // Rebuilds the full data value, dynamic fields included, before validating it.
          _getType().validate(_getDataValue());
        }

        /**
         * @return If the other object is of the same type and has the same field values this method
         * returns {@code true} else it returns {@code false}
         */
        @Override
        public boolean equals(Object obj) {
            // Keep consistent with hashCode; both delegate to BindingsUtil.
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

        /**
         * Return if this structure or its nested structure contain any
         * static structure with the given name
         *
         * @param clazz Class type of the structure to be searched for
         * @return true If this structure or its nested structure contains any
         *     static structure with the given name
         */
        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            return BindingsUtil.hasTypeNameOf(_getDataValue(), clazz);
        }

        /**
         * Return the nested static structure with the given name
         *
         * @param clazz Class type of the structure which has to be returned
         * @param <T> The type of the structure which has to be returned
         * @return reference to the nested structure with the given name,
         *     if not found then null.
         */
        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        /**
         *  Set the value of any field which is not already present in
         *  the structure
         *
         * @param fieldName field name
         * @param fieldValue field value
         * 
         * @throws BindingsException When the structure contains static field
         * with the same name
         */
        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // Static names are rejected before the dynamic value is created, so a failed call
            // never creates it.
            if(_getType().getFieldNames().contains(fieldName)) {
                throw new BindingsException("The structure contains static field with name " + fieldName);
            }
            if (__dynamicStructureFields == null) {
                 __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        /**
         * Get the {@link DataValue} of field with given name which is not there as static
         * fields
         *
         * @param fieldName field name
         * @return The Datavalue corresponding to the dynamic field
         * 
         * @throws BindingsException When the structure doesn't contain the
         * given field
         */
        @Override
        public DataValue _getDynamicField(String fieldName) {
            // Throws both when no dynamic value exists yet and when the name is missing from it. A
            // null return never happens.
            if(__dynamicStructureFields != null && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
                 return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
                "The structure doesn't contain dynamic field with name " + fieldName);
        }

        /**
         * Get the name of fields which are not there as static fields
         *
         * @return The set of field names which are not there as static fields.
         */
        @Override
        public Set<String> _getDynamicFieldNames() {
            // An immutable empty set until the first dynamic field is set. After that, the names
            // come unfiltered from the held value, which for _newInstance is the caller's whole
            // StructValue.
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        /**
         * @return Returns the {@link StructType} representing this structure.
         */
        public static StructType _getClassType() {
            return LocalAccountsDefinitions.config;
        }

        /**
         * @return The canonical name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link Config#_getClassType()}
         */
        @Override
        public String _getCanonicalName() {
            // Reads the name of the dynamic value once one exists, which for _newInstance is the
            // caller's StructValue name, not necessarily the class type name.
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            }
            return LocalAccountsDefinitions.config.getName();
        }

        /**
         * @return The canonical type name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link Config#_getClassType()}
         */
        public static String _getCanonicalTypeName() {
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
            return new StructValue(_getCanonicalTypeName());
        }

        /**
         * @return New instance of {@code Config}
         */
        public static Config _newInstance(StructValue structValue) {
            // Same as _newInstance2: the whole StructValue goes into the dynamic slot.
            return new Config(structValue);
        }

        /**
         * @param structValue instance of StructValue for which the new Config Structure needs to be created
         * @return New instance of {@link Config}
         */
        public static Config _newInstance2(StructValue structValue) {
          return new Config(structValue);
        }
        /**
         * Builder to build {@code Config}
         */
        public static final class Builder {
            private char[] password;
            private char[] oldPassword;
            private String fullName;
            private String email;
            private List<String> roles;
            private Boolean enabled;
            private Boolean passwordExpires;
            private Calendar passwordExpiresAt;
            private Boolean inactiveAfterPasswordExpiration;
            private Long daysAfterPasswordExpiration;
            private Long minDaysBetweenPasswordChange;
            private Long maxDaysBetweenPasswordChange;
            private Long warnDaysBeforePasswordExpiration;
            /**
             * password and roles are required constructor arguments and have no setters in this
             * builder. Unlike Info's builder, enabled is optional and stays null unless set.
             */
            public Builder(char[] password,List<String> roles) {
                this.password = password;
                this.roles = roles;
            }
            public Builder setOldPassword(char[] oldPassword) {
                this.oldPassword = oldPassword;
                return this;
            }
            public Builder setFullName(String fullName) {
                this.fullName = fullName;
                return this;
            }
            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }
            public Builder setEnabled(Boolean enabled) {
                this.enabled = enabled;
                return this;
            }
            public Builder setPasswordExpires(Boolean passwordExpires) {
                this.passwordExpires = passwordExpires;
                return this;
            }
            public Builder setPasswordExpiresAt(Calendar passwordExpiresAt) {
                this.passwordExpiresAt = passwordExpiresAt;
                return this;
            }
            public Builder setInactiveAfterPasswordExpiration(Boolean inactiveAfterPasswordExpiration) {
                this.inactiveAfterPasswordExpiration = inactiveAfterPasswordExpiration;
                return this;
            }
            public Builder setDaysAfterPasswordExpiration(Long daysAfterPasswordExpiration) {
                this.daysAfterPasswordExpiration = daysAfterPasswordExpiration;
                return this;
            }
            public Builder setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
                this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
                return this;
            }
            public Builder setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
                this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
                return this;
            }
            public Builder setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
                this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
                return this;
            }
            public Config build() {
                // Every build hands the same password array and roles list to the new Config, so
                // instances built from one builder share them.
                Config result = new Config();
                result.setPassword(this.password);
                result.setOldPassword(this.oldPassword);
                result.setFullName(this.fullName);
                result.setEmail(this.email);
                result.setRoles(this.roles);
                result.setEnabled(this.enabled);
                result.setPasswordExpires(this.passwordExpires);
                result.setPasswordExpiresAt(this.passwordExpiresAt);
                result.setInactiveAfterPasswordExpiration(this.inactiveAfterPasswordExpiration);
                result.setDaysAfterPasswordExpiration(this.daysAfterPasswordExpiration);
                result.setMinDaysBetweenPasswordChange(this.minDaysBetweenPasswordChange);
                result.setMaxDaysBetweenPasswordChange(this.maxDaysBetweenPasswordChange);
                result.setWarnDaysBeforePasswordExpiration(this.warnDaysBeforePasswordExpiration);
                return result;
            }
        }
    };
    /**
     * Configuration settings for updating a local user account.
     */

    public static final class UpdateConfig
             implements Serializable, StaticStructure {

        /**
         * Changing this value breaks deserialization of UpdateConfig objects serialized earlier.
         */
        private static final long serialVersionUID = 1L;

        private char[] password;
        private char[] oldPassword;
        private String fullName;
        private String email;
        private List<String> roles;
        private Boolean enabled;
        private Boolean passwordExpires;
        private Calendar passwordExpiresAt;
        private Boolean inactiveAfterPasswordExpiration;
        private Long daysAfterPasswordExpiration;
        private Long minDaysBetweenPasswordChange;
        private Long maxDaysBetweenPasswordChange;
        private Long warnDaysBeforePasswordExpiration;
        protected StructValue __dynamicStructureFields;
        /**
         * Default constructor.
         */
        public UpdateConfig() {
        }

        /*
         * Internal constructor
         */
        protected UpdateConfig(StructValue __dynamicStructureFields) {
            // Only stores the StructValue. The Java fields stay null until set, and _getDataValue
            // writes them over same-named entries of the copy.
            this.__dynamicStructureFields = __dynamicStructureFields;
        }
        
        //
        // Property password
        //
        /**
         * new password for the user account. This is an optional parameter.
         *
         * @return property value
         */
        public char[] getPassword() {
            return password;
        }
        
        /**
         * Set property value.
         *
         * @param password
         *     value
         * 
         */
        public void setPassword(char[] password) {
            // Stores the caller's array, not a copy. Later edits to it change what _getDataValue
            // sends.
            this.password = password;
        }
        
        //
        // Property oldPassword
        //
        /**
         * The old password of the user account. This is required when the
         * password is specified and the logged in user is not a local user
         * with administrator role.
         *
         * @return property value
         */
        public char[] getOldPassword() {
            return oldPassword;
        }
        
        /**
         * Set property value.
         *
         * @param oldPassword
         *     value
         * 
         */
        public void setOldPassword(char[] oldPassword) {
            // Same as password: the caller's array is kept as is.
            this.oldPassword = oldPassword;
        }
        
        //
        // Property fullName
        //
        /**
         * Full name of the user.
         *
         * @return property value
         */
        public String getFullName() {
            return fullName;
        }
        
        /**
         * Set property value.
         *
         * @param fullName
         *     value
         * 
         */
        public void setFullName(String fullName) {
            this.fullName = fullName;
        }
        
        //
        // Property email
        //
        /**
         * Email of the user.
         *
         * @return property value
         */
        public String getEmail() {
            return email;
        }
        
        /**
         * Set property value.
         *
         * @param email
         *     value
         * 
         */
        public void setEmail(String email) {
            this.email = email;
        }
        
        //
        // Property roles
        //
        /**
         * Roles of the user.
         *
         * @return property value
         */
        public List<String> getRoles() {
            return roles;
        }
        
        /**
         * Set property value.
         *
         * @param roles
         *     value
         * 
         */
        public void setRoles(List<String> roles) {
            // Keeps the caller's list reference. Additions or removals made afterwards are picked
            // up by the next _getDataValue.
            this.roles = roles;
        }
        
        //
        // Property enabled
        //
        /**
         * Determines whether to enable or disable the user.
         *
         * @return property value
         */
        public Boolean getEnabled() {
            return enabled;
        }
        
        /**
         * Set property value.
         *
         * @param enabled
         *     value
         * 
         */
        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
        
        //
        // Property passwordExpires
        //
        /**
         * Determines whether password expires.
         *
         * @return property value
         */
        public Boolean getPasswordExpires() {
            return passwordExpires;
        }
        
        /**
         * Set property value.
         *
         * @param passwordExpires
         *     value
         * 
         */
        public void setPasswordExpires(Boolean passwordExpires) {
            this.passwordExpires = passwordExpires;
        }
        
        //
        // Property passwordExpiresAt
        //
        /**
         * Expiration date of the password.
         *
         * @return property value
         */
        public Calendar getPasswordExpiresAt() {
            return passwordExpiresAt;
        }
        
        /**
         * Set property value.
         *
         * @param passwordExpiresAt
         *     value
         * 
         */
        public void setPasswordExpiresAt(Calendar passwordExpiresAt) {
            this.passwordExpiresAt = passwordExpiresAt;
        }
        
        //
        // Property inactiveAfterPasswordExpiration
        //
        /**
         * Determines whether the account gets inactive after the password
         * expiration.
         *
         * @return property value
         */
        public Boolean getInactiveAfterPasswordExpiration() {
            return inactiveAfterPasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param inactiveAfterPasswordExpiration
         *     value
         * 
         */
        public void setInactiveAfterPasswordExpiration(Boolean inactiveAfterPasswordExpiration) {
            this.inactiveAfterPasswordExpiration = inactiveAfterPasswordExpiration;
        }
        
        //
        // Property daysAfterPasswordExpiration
        //
        /**
         * Amount of days after password expires.
         *
         * @return property value
         */
        public Long getDaysAfterPasswordExpiration() {
            return daysAfterPasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param daysAfterPasswordExpiration
         *     value
         * 
         */
        public void setDaysAfterPasswordExpiration(Long daysAfterPasswordExpiration) {
            this.daysAfterPasswordExpiration = daysAfterPasswordExpiration;
        }
        
        //
        // Property minDaysBetweenPasswordChange
        //
        /**
         * Return the minimum number of days between password changes.
         *
         * @return property value
         */
        public Long getMinDaysBetweenPasswordChange() {
            return minDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param minDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
            this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
        }
        
        //
        // Property maxDaysBetweenPasswordChange
        //
        /**
         * Return the maximum number of days between password changes.
         *
         * @return property value
         */
        public Long getMaxDaysBetweenPasswordChange() {
            return maxDaysBetweenPasswordChange;
        }
        
        /**
         * Set property value.
         *
         * @param maxDaysBetweenPasswordChange
         *     value
         * 
         */
        public void setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
            this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
        }
        
        //
        // Property warnDaysBeforePasswordExpiration
        //
        /**
         * Return the number of days an user is warned that their password
         * expires.
         *
         * @return property value
         */
        public Long getWarnDaysBeforePasswordExpiration() {
            return warnDaysBeforePasswordExpiration;
        }
        
        /**
         * Set property value.
         *
         * @param warnDaysBeforePasswordExpiration
         *     value
         * 
         */
        public void setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
            this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
        }
        

        @Override
        public StructType _getType() {
            return LocalAccountsDefinitions.updateConfig;
        }

        @Override
        public StructValue _getDataValue() {
            // Same layering as the other types: copy() of the dynamic fields or an empty value,
            // then every static field written on top, so static values win on a name clash.
            StructValue dataValue = (__dynamicStructureFields != null) ?
                    __dynamicStructureFields.copy(): createEmptyStructValue();
            _updateDataValue(dataValue);
            return dataValue;
        }

        protected void _updateDataValue(StructValue structValue) {
            // Every static field is written even when null, so the result has a setField call for
            // all thirteen names whether or not they were set. The char arrays are read at this
            // moment, not when their setters ran.
            structValue.setField("password", BindingsUtil.toDataValue(this.password, _getType().getField("password")));
            structValue.setField("old_password", BindingsUtil.toDataValue(this.oldPassword, _getType().getField("old_password")));
            // The wire key is "full_name", matching Config, not Info's "fullname". The setField
            // key, the getField lookup and LocalAccountsDefinitions.updateConfig must agree.
            structValue.setField("full_name", BindingsUtil.toDataValue(this.fullName, _getType().getField("full_name")));
            structValue.setField("email", BindingsUtil.toDataValue(this.email, _getType().getField("email")));
            structValue.setField("roles", BindingsUtil.toDataValue(this.roles, _getType().getField("roles")));
            structValue.setField("enabled", BindingsUtil.toDataValue(this.enabled, _getType().getField("enabled")));
            structValue.setField("password_expires", BindingsUtil.toDataValue(this.passwordExpires, _getType().getField("password_expires")));
            structValue.setField("password_expires_at", BindingsUtil.toDataValue(this.passwordExpiresAt, _getType().getField("password_expires_at")));
            structValue.setField("inactive_after_password_expiration", BindingsUtil.toDataValue(this.inactiveAfterPasswordExpiration, _getType().getField("inactive_after_password_expiration")));
            structValue.setField("days_after_password_expiration", BindingsUtil.toDataValue(this.daysAfterPasswordExpiration, _getType().getField("days_after_password_expiration")));
            structValue.setField("min_days_between_password_change", BindingsUtil.toDataValue(this.minDaysBetweenPasswordChange, _getType().getField("min_days_between_password_change")));
            structValue.setField("max_days_between_password_change", BindingsUtil.toDataValue(this.maxDaysBetweenPasswordChange, _getType().getField("max_days_between_password_change")));
            structValue.setField("warn_days_before_password_expiration", BindingsUtil.toDataValue(this.warnDaysBeforePasswordExpiration, _getType().getField("warn_days_before_password_expiration")));
        }

        @Override
        public void _validate() {
          // Builds a complete data value, dynamic fields included, on each call before validating.
          _getType().validate(_getDataValue());
        }

        /**
         * @return If the other object is of the same type and has the same field values this method
         * returns {@code true} else it returns {@code false}
         */
        @Override
        public boolean equals(Object obj) {
            // Paired with hashCode; both rely on BindingsUtil so equal objects hash alike.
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

        /**
         * Return if this structure or its nested structure contain any
         * static structure with the given name
         *
         * @param clazz Class type of the structure to be searched for
         * @return true If this structure or its nested structure contains any
         *     static structure with the given name
         */
        @Override
        public boolean _hasTypeNameOf(Class<? extends Structure> clazz) {
            // Builds the full data value each time before the search.
            return BindingsUtil.hasTypeNameOf(_getDataValue(), clazz);
        }

        /**
         * Return the nested static structure with the given name
         *
         * @param clazz Class type of the structure which has to be returned
         * @param <T> The type of the structure which has to be returned
         * @return reference to the nested structure with the given name,
         *     if not found then null.
         */
        @Override
        public <T extends Structure> T _convertTo(Class<T> clazz) {
            return BindingsUtil.convertTo(this, clazz);
        }

        /**
         *  Set the value of any field which is not already present in
         *  the structure
         *
         * @param fieldName field name
         * @param fieldValue field value
         * 
         * @throws BindingsException When the structure contains static field
         * with the same name
         */
        @Override
        public void _setDynamicField(String fieldName, DataValue fieldValue) {
            // Static names are refused before the lazy creation below, so a refused call leaves
            // the dynamic value unchanged.
            if(_getType().getFieldNames().contains(fieldName)) {
                throw new BindingsException("The structure contains static field with name " + fieldName);
            }
            // Made only on first use and named after the class type. Until then,
            // _getDynamicFieldNames reports an empty set.
            if (__dynamicStructureFields == null) {
                 __dynamicStructureFields = createEmptyStructValue();
            }
            __dynamicStructureFields.setField(fieldName, fieldValue);
        }

        /**
         * Get the {@link DataValue} of field with given name which is not there as static
         * fields
         *
         * @param fieldName field name
         * @return The Datavalue corresponding to the dynamic field
         * 
         * @throws BindingsException When the structure doesn't contain the
         * given field
         */
        @Override
        public DataValue _getDynamicField(String fieldName) {
            // Throws for an unknown name and also when no dynamic value has been created yet.
            if(__dynamicStructureFields != null && __dynamicStructureFields.getFieldNames().contains(fieldName)) {
                 return __dynamicStructureFields.getField(fieldName);
            }
            throw new BindingsException(
                "The structure doesn't contain dynamic field with name " + fieldName);
        }

        /**
         * Get the name of fields which are not there as static fields
         *
         * @return The set of field names which are not there as static fields.
         */
        @Override
        public Set<String> _getDynamicFieldNames() {
            // Returns an immutable empty set before any dynamic field exists. Otherwise it returns
            // the held value's names without filtering out static ones.
            if (__dynamicStructureFields == null) {
                return Collections.emptySet();
            }
            return __dynamicStructureFields.getFieldNames();
        }

        /**
         * @return Returns the {@link StructType} representing this structure.
         */
        public static StructType _getClassType() {
            return LocalAccountsDefinitions.updateConfig;
        }

        /**
         * @return The canonical name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link UpdateConfig#_getClassType()}
         */
        @Override
        public String _getCanonicalName() {
            // The name comes from the dynamic value when there is one, so an instance from
            // _newInstance reports its StructValue name.
            if (__dynamicStructureFields != null) {
                return __dynamicStructureFields.getName();
            }
            return LocalAccountsDefinitions.updateConfig.getName();
        }

        /**
         * @return The canonical type name of the structure which was specified in dynamic structure
         * else the name of the type returned from {@link UpdateConfig#_getClassType()}
         */
        public static String _getCanonicalTypeName() {
            // Static, so it never sees dynamic fields and always gives the class type's name.
            return _getClassType().getName();
        }

        private static StructValue createEmptyStructValue() {
            return new StructValue(_getCanonicalTypeName());
        }

        /**
         * @return New instance of {@code UpdateConfig}
         */
        public static UpdateConfig _newInstance(StructValue structValue) {
            // Gives the same result as _newInstance2.
            return new UpdateConfig(structValue);
        }

        /**
         * @param structValue instance of StructValue for which the new UpdateConfig Structure needs to be created
         * @return New instance of {@link UpdateConfig}
         */
        public static UpdateConfig _newInstance2(StructValue structValue) {
          return new UpdateConfig(structValue);
        }
        /**
         * Builder to build {@code UpdateConfig}
         */
        public static final class Builder {
            private char[] password;
            private char[] oldPassword;
            private String fullName;
            private String email;
            private List<String> roles;
            private Boolean enabled;
            private Boolean passwordExpires;
            private Calendar passwordExpiresAt;
            private Boolean inactiveAfterPasswordExpiration;
            private Long daysAfterPasswordExpiration;
            private Long minDaysBetweenPasswordChange;
            private Long maxDaysBetweenPasswordChange;
            private Long warnDaysBeforePasswordExpiration;
            /**
             * This builder has no constructor arguments. Every field, password and roles included,
             * is optional and stays null unless its setter is called.
             */
            public Builder setPassword(char[] password) {
                this.password = password;
                return this;
            }
            public Builder setOldPassword(char[] oldPassword) {
                this.oldPassword = oldPassword;
                return this;
            }
            public Builder setFullName(String fullName) {
                this.fullName = fullName;
                return this;
            }
            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }
            public Builder setRoles(List<String> roles) {
                this.roles = roles;
                return this;
            }
            public Builder setEnabled(Boolean enabled) {
                this.enabled = enabled;
                return this;
            }
            public Builder setPasswordExpires(Boolean passwordExpires) {
                this.passwordExpires = passwordExpires;
                return this;
            }
            public Builder setPasswordExpiresAt(Calendar passwordExpiresAt) {
                this.passwordExpiresAt = passwordExpiresAt;
                return this;
            }
            public Builder setInactiveAfterPasswordExpiration(Boolean inactiveAfterPasswordExpiration) {
                this.inactiveAfterPasswordExpiration = inactiveAfterPasswordExpiration;
                return this;
            }
            public Builder setDaysAfterPasswordExpiration(Long daysAfterPasswordExpiration) {
                this.daysAfterPasswordExpiration = daysAfterPasswordExpiration;
                return this;
            }
            public Builder setMinDaysBetweenPasswordChange(Long minDaysBetweenPasswordChange) {
                this.minDaysBetweenPasswordChange = minDaysBetweenPasswordChange;
                return this;
            }
            public Builder setMaxDaysBetweenPasswordChange(Long maxDaysBetweenPasswordChange) {
                this.maxDaysBetweenPasswordChange = maxDaysBetweenPasswordChange;
                return this;
            }
            public Builder setWarnDaysBeforePasswordExpiration(Long warnDaysBeforePasswordExpiration) {
                this.warnDaysBeforePasswordExpiration = warnDaysBeforePasswordExpiration;
                return this;
            }
            public UpdateConfig build() {
                // The built instance has no dynamic fields. A builder with nothing set yields an
                // UpdateConfig whose thirteen fields are all null.
                UpdateConfig result = new UpdateConfig();
                result.setPassword(this.password);
                result.setOldPassword(this.oldPassword);
                result.setFullName(this.fullName);
                result.setEmail(this.email);
                result.setRoles(this.roles);
                result.setEnabled(this.enabled);
                result.setPasswordExpires(this.passwordExpires);
                result.setPasswordExpiresAt(this.passwordExpiresAt);
                result.setInactiveAfterPasswordExpiration(this.inactiveAfterPasswordExpiration);
                result.setDaysAfterPasswordExpiration(this.daysAfterPasswordExpiration);
                result.setMinDaysBetweenPasswordChange(this.minDaysBetweenPasswordChange);
                result.setMaxDaysBetweenPasswordChange(this.maxDaysBetweenPasswordChange);
                result.setWarnDaysBeforePasswordExpiration(this.warnDaysBeforePasswordExpiration);
                return result;
            }
        }
    };

}
