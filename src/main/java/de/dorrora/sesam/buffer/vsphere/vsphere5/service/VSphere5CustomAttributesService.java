/*
 * Exposes vSphere custom attributes through the legacy custom fields manager: definitions are
 * listed, looked up, created and deleted by their integer key, and string values are read from or
 * written to virtual machines. onInitialize must run first; it takes the manager from the
 * connection's ServiceInstance and stores it, and later calls reach it through getAdapter, which
 * checks initialization. Each public operation wraps its work in an AbstractBufferCallable named
 * after the method and hands it to the inherited execute. Attribute ids are the decimal strings of
 * the field keys, and the list methods return null instead of an empty list.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldStringValue;
import com.vmware.vim25.deprecated.CustomFieldValue;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.mo.CustomFieldsManager;
import com.vmware.vim25.deprecated.mo.ManagedObject;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferCustomAttributesService;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5CustomAttributeObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/***
 * Implementation of a vSphere custom attributes service based on the legacy custom fields manager.
 */
public class VSphere5CustomAttributesService extends VSphereAbstractService
        implements IBufferCustomAttributesService {

    /**
     * Set by onInitialize and null until then; being transient, it is null again in an instance
     * restored by default deserialization.
     */
    private transient CustomFieldsManager customFieldsManager;

    /**
     * The manager field is filled by onInitialize, not by this constructor.
     */
    public VSphere5CustomAttributesService(IBufferConnection connection)
            throws BufferException {
        super(connection);
    }

    /**
     * Throws BufferException when the ServiceInstance has no custom fields manager, and calls the
     * parent's onInitialize only after the manager is stored, so a failed lookup leaves the parent
     * step unrun.
     */
    @Override
    protected void onInitialize(final IBufferConnection connection) throws BufferException {
        assert connection != null;
        // The server name serves only the error message; a missing connectable or a blank name
        // gives "unknown".
        final String serverName = connection.getConnectable() != null
                && StringUtils.isNotBlank(connection.getConnectable().getServerName())
                ? connection.getConnectable().getServerName() : "unknown";
        ServiceInstance si = connection.getAdapter(ServiceInstance.class);
        assert si != null;
        customFieldsManager = si.getCustomFieldsManager();
        if (customFieldsManager == null) {
            throw new BufferException(
                    "Invalid connection state (server '" + serverName
                            + "'). VMware vSphere legacy custom fields manager not available.");
        }
        assert customFieldsManager != null;
        super.onInitialize(connection);
    }

    /**
     * Answers requests for CustomFieldsManager with the stored manager and passes every other
     * class, or a null manager, on to the parent; onCheckInitialized runs before either path.
     */
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        onCheckInitialized();
        Object o = null;
        try {
            if (CustomFieldsManager.class.equals(clazz)) {
                o = getCustomFieldsManager();
            }
        } catch (RuntimeException e) {
        }
        // A RuntimeException from the lookup leaves o null, so the request falls through to the
        // parent instead of failing; the cast to T is unchecked.
        return o != null ? (T) o : super.getAdapter(clazz);
    }

    @Override
    public List<String> listCustomAttributes() throws BufferException {
        assert getConnection() != null;
        final String method = "listCustomAttributes";
        IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(
                method, getConnection()) {

            @Override
            public List<String> call() throws Exception {
                // Collects each field key as a decimal string and drops repeats, so keys 101, 102,
                // 101 yield ["101", "102"]; a missing manager or no fields gives null rather than
                // an empty list.
                List<String> ids = new ArrayList<>();
                assert ids != null;
                if (VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class) != null) {
                    CustomFieldDef[] fields = VSphere5CustomAttributesService.this
                            .getAdapter(CustomFieldsManager.class).getField();
                    if (fields != null && fields.length > 0) {
                        for (CustomFieldDef field : fields) {
                            String id = Integer.toString(field.getKey());
                            if (StringUtils.isNotBlank(id) && !ids.contains(id)) {
                                ids.add(id);
                            }
                        }
                    }
                }
                return !ids.isEmpty() ? ids : null;
            }

        };
        return execute(callable);
    }

    @Override
    public IBufferCustomAttributeObject getCustomAttribute(final String id)
            throws BufferException {
        assert StringUtils.isNotBlank(id);
        final String method = "getCustomAttribute";
        IBufferCallable<IBufferCustomAttributeObject> callable = new AbstractBufferCallable<IBufferCustomAttributeObject>(
                method, getConnection()) {

            @Override
            public IBufferCustomAttributeObject call() throws Exception {
                IBufferCustomAttributeObject ca = null;
                if (VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class) != null) {
                    CustomFieldDef[] fields = VSphere5CustomAttributesService.this
                            .getAdapter(CustomFieldsManager.class).getField();
                    if (fields != null && fields.length > 0) {
                        // Returns the first field whose decimal key equals id as text, wrapped
                        // with no value; "101" finds key 101, but "0101" or " 101" find nothing
                        // and the result is null.
                        for (CustomFieldDef field : fields) {
                            if (StringUtils.equals(id, Integer.toString(field.getKey()))) {
                                ca = new VSphere5CustomAttributeObject(id, field, null);
                                assert ca != null;
                                return ca;
                            }
                        }
                    }
                }
                return ca;
            }
        };
        return execute(callable);
    }

    @Override
    public String createCustomAttribute(final IBufferCustomAttributeObject spec)
            throws BufferException {
        assert getConnection() != null;
        assert spec != null;
        final String method = "createCustomAttribute";
        // The name is checked before any callable is built, so a blank name fails without
        // contacting the server.
        if (StringUtils.isBlank(spec.getName())) {
            throw new BufferException("Invalid custom attribute object. Missing value: name.");
        }
        IBufferCallable<String> callable = new AbstractBufferCallable<String>(
                method, getConnection()) {

            @Override
            public String call() throws Exception {
                CustomFieldDef customAttribute = null;
                if (VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class) != null) {
                    // A blank object type defaults to "VirtualMachine"; the new definition's key
                    // becomes the returned id, so key 205 yields "205", and a missing manager
                    // yields null.
                    customAttribute = VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class)
                            .addCustomFieldDef(
                                    spec.getName(),
                                    StringUtils.isNotBlank(spec.getObjectType())
                                            ? spec.getObjectType()
                                            : "VirtualMachine",
                                    null, null);
                }
                return customAttribute != null
                        ? Integer.toString(customAttribute.getKey()) : null;
            }
        };
        return execute(callable);
    }

    @Override
    public void deleteCustomAttribute(final String id) throws BufferException {
        assert getConnection() != null;
        assert StringUtils.isNotBlank(id);
        final String method = "deleteCustomAttribute";
        IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(
                method, getConnection()) {

            @Override
            public Void call() throws Exception {
                // -1 marks an id that could not be parsed, so such ids are ignored without error;
                // an id that decodes to -1 is skipped the same way.
                int key = -1;
                try {
                    // Integer.decode also accepts sign, hex and octal forms: "101" and "0x65" both
                    // give 101 while "010" gives 8, which differs from the plain decimal text
                    // match in getCustomAttribute.
                    key = Integer.decode(id);
                } catch (NumberFormatException e) {
                    // cannot be parsed
                }
                if (key != -1 && VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class) != null) {
                    VSphere5CustomAttributesService.this.getAdapter(CustomFieldsManager.class)
                            .removeCustomFieldDef(key);
                }
                return null;
            }
        };
        execute(callable);
    }

    @Override
    public List<IBufferCustomAttributeObject> listCustomAttributesByObject(
            final IBufferObjectId object) throws BufferException {
        assert object != null;
        assert StringUtils.isNotBlank(object.getId());
        final String method = "listCustomAttributesByObject";
        IBufferCallable<List<IBufferCustomAttributeObject>> callable = new AbstractBufferCallable<List<IBufferCustomAttributeObject>>(
                method, getConnection()) {

            @Override
            public List<IBufferCustomAttributeObject> call() throws Exception {
                List<IBufferCustomAttributeObject> customAttributes = new ArrayList<>();
                // A blank object type defaults to "VirtualMachine"; the reference is then resolved
                // to a typed managed object through the ServiceInstance's server connection.
                ManagedObjectReference moref = MorUtil.createMOR(
                        StringUtils.isNotBlank(object.getType()) ? object.getType()
                                : "VirtualMachine",
                        object.getId());
                assert moref != null;
                assert VSphere5CustomAttributesService.this.getConnection() != null;
                ServiceInstance si = VSphere5CustomAttributesService.this.getConnection()
                        .getAdapter(ServiceInstance.class);
                if (si != null && si.getServerConnection() != null) {
                    ManagedObject entity = MorUtil.createExactManagedObject(si.getServerConnection(),
                            moref);
                    // Only virtual machines are read; any other entity, or a missing
                    // ServiceInstance or server connection, ends in null.
                    if (entity instanceof VirtualMachine) {
                        VirtualMachine vm = (VirtualMachine) entity;
                        CustomFieldValue[] values = vm.getCustomValue();
                        CustomFieldDef[] fields = vm.getAvailableField();
                        if (fields != null && values != null) {
                            // For each field the VM offers, the first value with the same key is
                            // taken; fields with no value, a non-string value or a blank string
                            // are left out, and the work grows with fields times values.
                            for (CustomFieldDef field : fields) {
                                CustomFieldValue value = null;
                                for (CustomFieldValue v : values) {
                                    if (field.getKey() == v.getKey()) {
                                        value = v;
                                        break;
                                    }
                                }
                                if (value instanceof CustomFieldStringValue
                                        && StringUtils.isNotBlank(
                                                ((CustomFieldStringValue) value).getValue())) {
                                    IBufferCustomAttributeObject ca = new VSphere5CustomAttributeObject(
                                            Integer.toString(field.getKey()), field, value);
                                    assert ca != null;
                                    // Duplicates are judged by the attribute object's equals.
                                    if (!customAttributes.contains(ca)) {
                                        customAttributes.add(ca);
                                    }
                                }
                            }
                        }
                    }
                }
                return !customAttributes.isEmpty() ? customAttributes : null;
            }
        };
        return execute(callable);
    }

    @Override
    public void setCustomObjectValueForObject(final String name, final String value,
            final IBufferObjectId object) throws BufferException {
        assert getConnection() != null;
        assert StringUtils.isNotBlank(name);
        assert object != null;
        assert value != null;
        final String method = "setCustomObjectValueForObject";
        IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method,
                getConnection()) {

            @Override
            public Void call() throws Exception {
                // Unlike listCustomAttributesByObject, the object type is used as given, with no
                // "VirtualMachine" default.
                ServiceInstance si = VSphere5CustomAttributesService.this.getConnection()
                        .getAdapter(ServiceInstance.class);
                assert si != null;
                assert si.getServerConnection() != null;
                ManagedObjectReference moref = MorUtil.createMOR(
                        object.getType(), object.getId());
                assert moref != null;
                ManagedObject mo = MorUtil.createExactManagedObject(si.getServerConnection(),
                        moref);
                // The value is set by attribute name, not by key, and only on virtual machines;
                // other entity types are passed over without error.
                if (mo instanceof VirtualMachine) {
                    VirtualMachine vm = (VirtualMachine) mo;
                    vm.setCustomValue(name, value);
                }
                return null;
            }
        };
        execute(callable);
    }

    /**
     * @return the customFieldsManager
     */
    protected CustomFieldsManager getCustomFieldsManager() {
        // Returns the manager stored by onInitialize, or null before it has run; getAdapter reads
        // it through here.
        return customFieldsManager;
    }
}
