/*
 * Stand-in for the product's patched vSphere client (vijava): replaces yavijava 6.0.05's PropertyCollectorUtil to
 * add buildKeepAliveTraversal (a small traversal from the root folder for a keep-alive RetrieveProperties). It
 * holds the members the rest of yavijava and the product call on PropertyCollectorUtil: building property,
 * object and traversal specs of the vSphere PropertyCollector, a bulk property read and unwrapping of ArrayOf*
 * property values.
 */
package com.vmware.vim25.mo.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.SelectionSpec;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.mo.ManagedObject;
import com.vmware.vim25.mo.PropertyCollector;

public class PropertyCollectorUtil {

    private static final Logger log = Logger.getLogger(PropertyCollectorUtil.class);

    /** the traversal that walks a folder's children, named by the other traversals to come back to folders */
    private static final String VISIT_FOLDERS = "visitFolders";

    /**
     * Reads the given property paths of all objects (all of the given type) in one RetrieveProperties. Returns
     * one table per object, in the order of the objects: property path -> value (ArrayOf* values unwrapped);
     * a property the server did not return (unset) has no entry.
     */
    @SuppressWarnings("unchecked")
    public static Hashtable<String, Object>[] retrieveProperties(ManagedObject[] objects, String type,
            String[] propertyPaths) throws InvalidProperty, RuntimeFault, RemoteException {
        if (objects == null || objects.length == 0) {
            return new Hashtable[0];
        }
        ObjectSpec[] objectSpecs = new ObjectSpec[objects.length];
        for (int i = 0; i < objects.length; i++) {
            objectSpecs[i] = creatObjectSpec(objects[i].getMOR(), false, null);
        }
        PropertyFilterSpec filterSpec = new PropertyFilterSpec();
        filterSpec.setObjectSet(objectSpecs);
        filterSpec.setPropSet(new PropertySpec[] {
                createPropertySpec(type, propertyPaths == null || propertyPaths.length == 0, propertyPaths) });

        PropertyCollector collector = objects[0].getServerConnection().getServiceInstance().getPropertyCollector();
        ObjectContent[] contents = collector.retrieveProperties(new PropertyFilterSpec[] { filterSpec });

        Hashtable<String, Object>[] tables = new Hashtable[objects.length];
        for (int i = 0; i < objects.length; i++) {
            tables[i] = new Hashtable<>();
        }
        if (contents == null) {
            return tables;
        }
        for (ObjectContent content : contents) {
            if (content == null || content.getObj() == null || content.getPropSet() == null) {
                continue;
            }
            for (int i = 0; i < objects.length; i++) {
                if (sameObject(objects[i].getMOR(), content.getObj())) {
                    for (DynamicProperty property : content.getPropSet()) {
                        // an empty array property converts to null; it is left out like an unset one
                        Object value = property == null ? null : convertProperty(property.getVal());
                        if (value != null && property.getName() != null) {
                            tables[i].put(property.getName(), value);
                        }
                    }
                }
            }
        }
        return tables;
    }

    private static boolean sameObject(ManagedObjectReference first, ManagedObjectReference second) {
        return first != null && first.getVal() != null && first.getVal().equals(second.getVal())
                && (first.getType() == null || second.getType() == null || first.getType().equals(second.getType()));
    }

    /**
     * A property value as the caller wants it: the SOAP layer delivers array values in a wrapper (e.g.
     * ArrayOfManagedObjectReference) whose single public field holds the array; that array is returned.
     * Any other value is returned as it is.
     */
    public static Object convertProperty(Object value) {
        if (value == null || !value.getClass().getSimpleName().startsWith("ArrayOf")) {
            return value;
        }
        for (Field field : value.getClass().getFields()) {
            if (field.getType().isArray() && !Modifier.isStatic(field.getModifiers())) {
                try {
                    return field.get(value);
                } catch (IllegalAccessException e) {
                    log.error("Exception caught trying to convertProperty", e);
                }
            }
        }
        return value;
    }

    public static ObjectSpec creatObjectSpec(ManagedObjectReference mor, boolean skip, SelectionSpec[] selectSet) {
        ObjectSpec objectSpec = new ObjectSpec();
        objectSpec.setObj(mor);
        objectSpec.setSkip(Boolean.valueOf(skip));
        objectSpec.setSelectSet(selectSet);
        return objectSpec;
    }

    public static PropertySpec createPropertySpec(String type, boolean allProperties, String[] pathSet) {
        PropertySpec propertySpec = new PropertySpec();
        propertySpec.setType(type);
        propertySpec.setAll(Boolean.valueOf(allProperties));
        propertySpec.setPathSet(pathSet);
        return propertySpec;
    }

    /**
     * One PropertySpec per row of typeinfo: the row's first entry is the managed object type, the others are
     * the property paths to read; a row with the type alone asks for all properties of that type.
     */
    public static PropertySpec[] buildPropertySpecArray(String[][] typeinfo) {
        PropertySpec[] propertySpecs = new PropertySpec[typeinfo.length];
        for (int i = 0; i < typeinfo.length; i++) {
            String[] paths = Arrays.copyOfRange(typeinfo[i], 1, typeinfo[i].length);
            propertySpecs[i] = createPropertySpec(typeinfo[i][0], paths.length == 0, paths);
        }
        return propertySpecs;
    }

    private static SelectionSpec[] selections(String... names) {
        if (names.length == 0) {
            return null;
        }
        SelectionSpec[] selections = new SelectionSpec[names.length];
        for (int i = 0; i < names.length; i++) {
            selections[i] = new SelectionSpec();
            selections[i].setName(names[i]);
        }
        return selections;
    }

    private static TraversalSpec traversal(String name, String type, String path, String... next) {
        TraversalSpec traversal = new TraversalSpec();
        traversal.setName(name);
        traversal.setType(type);
        traversal.setPath(path);
        traversal.setSkip(Boolean.FALSE);
        traversal.setSelectSet(selections(next));
        return traversal;
    }

    /**
     * Traversals over the inventory below a folder or datacenter: folders to their children, datacenters to
     * their folders, compute resources to their hosts and root resource pool, resource pools (and vApps) to
     * their child pools and VMs. With the datastore and network folders of API 4.0 when
     * datacenterFolders4 is set.
     */
    private static SelectionSpec[] buildInventoryTraversal(boolean datacenterFolders4) {
        List<String> fromFolder = new ArrayList<>(Arrays.asList(VISIT_FOLDERS, "dcToHf", "dcToVmf", "crToH",
                "crToRp", "rpToRp", "rpToVm"));
        List<TraversalSpec> traversals = new ArrayList<>();
        traversals.add(traversal("dcToHf", "Datacenter", "hostFolder", VISIT_FOLDERS));
        traversals.add(traversal("dcToVmf", "Datacenter", "vmFolder", VISIT_FOLDERS));
        if (datacenterFolders4) {
            traversals.add(traversal("dcToDsf", "Datacenter", "datastoreFolder", VISIT_FOLDERS));
            traversals.add(traversal("dcToNetf", "Datacenter", "networkFolder", VISIT_FOLDERS));
            fromFolder.add("dcToDsf");
            fromFolder.add("dcToNetf");
        }
        traversals.add(traversal("crToH", "ComputeResource", "host"));
        traversals.add(traversal("crToRp", "ComputeResource", "resourcePool", "rpToRp", "rpToVm"));
        traversals.add(traversal("rpToRp", "ResourcePool", "resourcePool", "rpToRp", "rpToVm"));
        traversals.add(traversal("rpToVm", "ResourcePool", "vm"));
        traversals.add(0, traversal(VISIT_FOLDERS, "Folder", "childEntity", fromFolder.toArray(new String[0])));
        return traversals.toArray(new SelectionSpec[0]);
    }

    /** full inventory traversal for servers before API 4.0 (no datastore and network folders) */
    public static SelectionSpec[] buildFullTraversal() {
        return buildInventoryTraversal(false);
    }

    /** full inventory traversal for servers of API 4.0 and later */
    public static SelectionSpec[] buildFullTraversalV4() {
        // This covers fewer paths than yavijava's buildFullTraversalV4. Only folders, datacenter
        // folders, compute resources and resource pools are walked. There is no step from a host
        // to its VMs, from a datacenter to its datastores and networks, or from a vApp through
        // VirtualApp-typed traversals, all of which yavijava adds. Objects reachable only that way
        // are missed here.
        return buildInventoryTraversal(true);
    }

    /**
     * Traversal for a cheap keep-alive request from the root folder: one step to the root folder's direct
     * children, nothing deeper (with a property spec of Folder.name it reads the root folder's name and those
     * of the folders right below it).
     */
    public static SelectionSpec[] buildKeepAliveTraversal() {
        return new SelectionSpec[] { traversal("keepAliveFolderChildren", "Folder", "childEntity") };
    }
}
