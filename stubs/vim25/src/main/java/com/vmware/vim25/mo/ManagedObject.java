/*
 * Stand-in for the product's patched vSphere client (vijava): replaces yavijava 6.0.05's ManagedObject, the base
 * of every managed object proxy, to add setPrefetchedProperties(DynamicProperty[]): property values already
 * fetched in bulk (one RetrieveProperties over many objects) answer this object's later property reads without
 * another round trip. It holds the members the rest of yavijava and the product call on ManagedObject.
 */
package com.vmware.vim25.mo;

import java.lang.reflect.Array;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.ObjectUpdate;
import com.vmware.vim25.PropertyChange;
import com.vmware.vim25.PropertyChangeOp;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertyFilterUpdate;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.UpdateSet;
import com.vmware.vim25.VimPortType;
import com.vmware.vim25.mo.util.MorUtil;
import com.vmware.vim25.mo.util.PropertyCollectorUtil;

public abstract class ManagedObject {

    private static final Logger log = Logger.getLogger(ManagedObject.class);

    /** package of the proxy classes: a reference's type names its proxy class there (taken from the class, so it survives relocation) */
    private static final String MO_PACKAGE_NAME = ManagedObject.class.getName().substring(0,
            ManagedObject.class.getName().lastIndexOf('.'));

    private ServerConnection serverConnection;
    private ManagedObjectReference mor;

    /** property path -> value (as it came from the server) of the last setPrefetchedProperties */
    private volatile Map<String, Object> prefetchedProperties = Collections.emptyMap();

    protected ManagedObject() {
    }

    public ManagedObject(ServerConnection serverConnection, ManagedObjectReference mor) {
        this.serverConnection = serverConnection;
        this.mor = mor;
    }

    protected void setMOR(ManagedObjectReference mor) {
        this.mor = mor;
    }

    public ManagedObjectReference getMOR() {
        return mor;
    }

    protected VimPortType getVimService() {
        return serverConnection.getVimService();
    }

    public ServerConnection getServerConnection() {
        return serverConnection;
    }

    /** sets the connection of an object created without one; an existing connection is kept */
    protected void setServerConnection(ServerConnection serverConnection) {
        if (this.serverConnection == null) {
            this.serverConnection = serverConnection;
        }
    }

    /**
     * Keeps the given property values of this object (e.g. the propSet of its ObjectContent from a bulk
     * RetrieveProperties). Later reads of one of these property paths answer from them; other paths still ask
     * the server. A new call replaces the values of an earlier one.
     */
    public void setPrefetchedProperties(DynamicProperty[] properties) {
        Map<String, Object> values = new HashMap<>();
        if (properties != null) {
            for (DynamicProperty property : properties) {
                if (property != null && property.getName() != null) {
                    values.put(property.getName(), property.getVal());
                }
            }
        }
        this.prefetchedProperties = values;
    }

    private PropertyFilterSpec createFilterSpec(String[] propertyPaths) {
        ObjectSpec objectSpec = PropertyCollectorUtil.creatObjectSpec(getMOR(), false, null);
        PropertySpec propertySpec = PropertyCollectorUtil.createPropertySpec(getMOR().getType(),
                propertyPaths == null || propertyPaths.length == 0, propertyPaths);
        PropertyFilterSpec filterSpec = new PropertyFilterSpec();
        filterSpec.setObjectSet(new ObjectSpec[] { objectSpec });
        filterSpec.setPropSet(new PropertySpec[] { propertySpec });
        return filterSpec;
    }

    private PropertyCollector getPropertyCollector() {
        return getServerConnection().getServiceInstance().getPropertyCollector();
    }

    /** one RetrieveProperties of the given paths of this object; a fault is thrown as RuntimeException */
    protected ObjectContent retrieveObjectProperties(String[] propertyPaths) {
        ObjectContent[] contents;
        try {
            contents = getPropertyCollector().retrieveProperties(new PropertyFilterSpec[] { createFilterSpec(propertyPaths) });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return contents != null && contents.length > 0 ? contents[0] : null;
    }

    /** the value of one property path: from the prefetched values if it is among them, else from the server */
    protected Object getCurrentProperty(String propertyPath) {
        Map<String, Object> prefetched = this.prefetchedProperties;
        // Unlike yavijava, which asks the server on every read, a prefetched path answers from the
        // kept value, even after the object has changed on the server since.
        if (prefetched.containsKey(propertyPath)) {
            Object value = prefetched.get(propertyPath);
            return value == null ? null : PropertyCollectorUtil.convertProperty(value);
        }
        ObjectContent content = retrieveObjectProperties(new String[] { propertyPath });
        if (content == null || content.getPropSet() == null) {
            return null;
        }
        for (DynamicProperty property : content.getPropSet()) {
            if (property != null && property.getVal() != null) {
                return PropertyCollectorUtil.convertProperty(property.getVal());
            }
        }
        return null;
    }

    public Object getPropertyByPath(String propertyPath) {
        return getCurrentProperty(propertyPath);
    }

    private Class<?> proxyClass(ManagedObjectReference reference) throws ClassNotFoundException {
        return Class.forName(MO_PACKAGE_NAME + "." + reference.getType());
    }

    /**
     * The proxies of the references held by a property. Without mixedType the array's component type is the
     * proxy class of the first reference's type.
     */
    protected ManagedObject[] getManagedObjects(String propertyName, boolean mixedType) {
        Object value = getCurrentProperty(propertyName);
        if (!(value instanceof ManagedObjectReference[]) || ((ManagedObjectReference[]) value).length == 0) {
            return new ManagedObject[0];
        }
        ManagedObjectReference[] references = (ManagedObjectReference[]) value;
        ManagedObject[] objects = new ManagedObject[0];
        try {
            objects = mixedType ? new ManagedObject[references.length]
                    : (ManagedObject[]) Array.newInstance(proxyClass(references[0]), references.length);
            for (int i = 0; i < references.length; i++) {
                objects[i] = (ManagedObject) proxyClass(references[i])
                        .getConstructor(ServerConnection.class, ManagedObjectReference.class)
                        .newInstance(getServerConnection(), references[i]);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            log.error("Exception caught trying to getManagedObjects.", e);
        }
        return objects;
    }

    protected ManagedObject[] getManagedObjects(String propertyName) {
        return getManagedObjects(propertyName, false);
    }

    private <T> T[] getManagedObjectsOfType(String propertyName, Class<T[]> arrayType) {
        ManagedObject[] objects = getManagedObjects(propertyName, true);
        return Arrays.copyOf(objects, objects.length, arrayType);
    }

    protected Datastore[] getDatastores(String propertyName) {
        return getManagedObjectsOfType(propertyName, Datastore[].class);
    }

    protected Network[] getNetworks(String propertyName) {
        return getManagedObjectsOfType(propertyName, Network[].class);
    }

    protected VirtualMachine[] getVms(String propertyName) {
        return getManagedObjectsOfType(propertyName, VirtualMachine[].class);
    }

    protected PropertyFilter[] getFilter(String propertyName) {
        return getManagedObjectsOfType(propertyName, PropertyFilter[].class);
    }

    protected ResourcePool[] getResourcePools(String propertyName) {
        return getManagedObjectsOfType(propertyName, ResourcePool[].class);
    }

    protected Task[] getTasks(String propertyName) {
        return getManagedObjectsOfType(propertyName, Task[].class);
    }

    protected ScheduledTask[] getScheduledTasks(String propertyName) {
        return getManagedObjectsOfType(propertyName, ScheduledTask[].class);
    }

    protected View[] getViews(String propertyName) {
        return getManagedObjectsOfType(propertyName, View[].class);
    }

    protected HostSystem[] getHosts(String propertyName) {
        return getManagedObjectsOfType(propertyName, HostSystem[].class);
    }

    /** the proxy of the reference held by a property, or null */
    protected ManagedObject getManagedObject(String propertyName) {
        Object value = getCurrentProperty(propertyName);
        return value instanceof ManagedObjectReference
                ? MorUtil.createExactManagedObject(getServerConnection(), (ManagedObjectReference) value)
                : null;
    }

    /**
     * Watches this object (CreateFilter, then WaitForUpdatesEx) until one of the endWaitProps takes one of its
     * expected values (expectedVals[i] for endWaitProps[i]). A change matches a watched path when its name
     * contains that path ("info.state" matches "state"). Returns the last values of filterProps.
     */
    protected Object[] waitForValues(String[] filterProps, String[] endWaitProps, Object[][] expectedVals)
            throws InvalidProperty, RuntimeFault, RemoteException {
        Object[] filterValues = new Object[filterProps.length];
        Object[] endValues = new Object[endWaitProps.length];
        PropertyCollector collector = getPropertyCollector();
        PropertyFilter filter = collector.createFilter(createFilterSpec(filterProps), true);

        String version = "";
        boolean reached = false;
        while (!reached) {
            UpdateSet updateSet = collector.waitForUpdatesEx(version, null);
            if (updateSet == null || updateSet.getFilterSet() == null) {
                continue;
            }
            version = updateSet.getVersion();
            for (PropertyFilterUpdate filterUpdate : updateSet.getFilterSet()) {
                if (filterUpdate == null || filterUpdate.getObjectSet() == null) {
                    continue;
                }
                for (ObjectUpdate objectUpdate : filterUpdate.getObjectSet()) {
                    if (objectUpdate == null || objectUpdate.getChangeSet() == null) {
                        continue;
                    }
                    for (PropertyChange change : objectUpdate.getChangeSet()) {
                        updateValues(endWaitProps, endValues, change);
                        updateValues(filterProps, filterValues, change);
                    }
                }
            }
            for (int i = 0; i < endWaitProps.length && !reached; i++) {
                for (Object expected : expectedVals[i]) {
                    if (expected.equals(endValues[i])) {
                        reached = true;
                        break;
                    }
                }
            }
        }
        filter.destroyPropertyFilter();
        return filterValues;
    }

    private void updateValues(String[] propertyPaths, Object[] values, PropertyChange change) {
        if (change == null || change.getName() == null) {
            return;
        }
        for (int i = 0; i < propertyPaths.length; i++) {
            if (change.getName().contains(propertyPaths[i])) {
                values[i] = change.getOp() == PropertyChangeOp.remove ? "" : change.getVal();
            }
        }
    }

    @Override
    public String toString() {
        return mor.getType() + ":" + mor.get_value() + " @ "
                + (getServerConnection() == null ? null : getServerConnection().getUrl());
    }

    protected ManagedObjectReference[] convertMors(ManagedObject[] objects) {
        return MorUtil.createMORs(objects);
    }
}
