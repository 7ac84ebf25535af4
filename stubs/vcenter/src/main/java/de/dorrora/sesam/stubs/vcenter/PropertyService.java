// Stand-in for vCenter's PropertyCollector: RetrieveProperties(Ex) with object and traversal specs over the
// inventory, dotted property paths, type matching through the managed object type hierarchy, and property
// filters with WaitForUpdates(Ex) reporting the changes since the last call.
package de.dorrora.sesam.stubs.vcenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.ObjectSpec;
import com.vmware.vim25.deprecated.ObjectUpdate;
import com.vmware.vim25.deprecated.ObjectUpdateKind;
import com.vmware.vim25.deprecated.PropertyChange;
import com.vmware.vim25.deprecated.PropertyChangeOp;
import com.vmware.vim25.deprecated.PropertyFilterSpec;
import com.vmware.vim25.deprecated.PropertyFilterUpdate;
import com.vmware.vim25.deprecated.PropertySpec;
import com.vmware.vim25.deprecated.SelectionSpec;
import com.vmware.vim25.deprecated.TraversalSpec;
import com.vmware.vim25.deprecated.UpdateSet;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;

final class PropertyService {

	/** a property filter of a session and what its last update reported (object id -> path -> value as XML) */
	static final class Filter {
		PropertyFilterSpec spec;
		final Map<String, Map<String, String>> reported = new LinkedHashMap<>();
	}

	private final Inventory inventory;
	private final SoapCodec codec;

	PropertyService(Inventory inventory, SoapCodec codec) {
		this.inventory = inventory;
		this.codec = codec;
	}

	ObjectContent[] retrieve(PropertyFilterSpec[] specs) {
		Map<Mo, Map<String, Object>> found = new LinkedHashMap<>();
		for (PropertyFilterSpec spec : specs == null ? new PropertyFilterSpec[0] : specs) {
			collect(spec, found);
		}
		List<ObjectContent> contents = new ArrayList<>();
		found.forEach((mo, values) -> {
			ObjectContent content = new ObjectContent();
			content.obj = mo.mor();
			List<DynamicProperty> properties = new ArrayList<>();
			values.forEach((path, value) -> {
				DynamicProperty property = new DynamicProperty();
				property.name = path;
				property.val = value;
				properties.add(property);
			});
			content.propSet = properties.isEmpty() ? null : properties.toArray(new DynamicProperty[0]);
			contents.add(content);
		});
		return contents.toArray(new ObjectContent[0]);
	}

	/** the objects a filter spec selects, each with the set values of the paths its property specs ask for */
	private void collect(PropertyFilterSpec spec, Map<Mo, Map<String, Object>> found) {
		if (spec.objectSet == null) {
			return;
		}
		for (ObjectSpec objectSpec : spec.objectSet) {
			Mo start = inventory.get(objectSpec.obj);
			Map<String, TraversalSpec> named = new HashMap<>();
			register(objectSpec.selectSet, named);
			Set<String> visited = new HashSet<>();
			visit(start, Boolean.TRUE.equals(objectSpec.skip), objectSpec.selectSet, named, visited, spec.propSet, found);
		}
	}

	private static void register(SelectionSpec[] selections, Map<String, TraversalSpec> named) {
		if (selections == null) {
			return;
		}
		for (SelectionSpec selection : selections) {
			if (selection instanceof TraversalSpec) {
				TraversalSpec traversal = (TraversalSpec) selection;
				if (traversal.name != null && !named.containsKey(traversal.name)) {
					named.put(traversal.name, traversal);
					register(traversal.selectSet, named);
				}
			}
		}
	}

	private void visit(Mo mo, boolean skip, SelectionSpec[] selections, Map<String, TraversalSpec> named, Set<String> visited,
			PropertySpec[] propertySpecs, Map<Mo, Map<String, Object>> found) {
		if (!skip) {
			select(mo, propertySpecs, found);
		}
		if (selections == null) {
			return;
		}
		for (SelectionSpec selection : selections) {
			TraversalSpec traversal = selection instanceof TraversalSpec ? (TraversalSpec) selection : named.get(selection.name);
			if (traversal == null || traversal.type == null || !Inventory.isA(mo.type, traversal.type)) {
				continue;
			}
			Object value = inventory.property(mo, traversal.path);
			ManagedObjectReference[] targets = value instanceof ManagedObjectReference ? new ManagedObjectReference[] { (ManagedObjectReference) value }
					: value instanceof ManagedObjectReference[] ? (ManagedObjectReference[]) value : new ManagedObjectReference[0];
			for (ManagedObjectReference target : targets) {
				Mo next = inventory.find(target);
				if (next != null && visited.add(next.id + "/" + traversal.name)) {
					visit(next, Boolean.TRUE.equals(traversal.skip), traversal.selectSet, named, visited, propertySpecs, found);
				}
			}
		}
	}

	private void select(Mo mo, PropertySpec[] propertySpecs, Map<Mo, Map<String, Object>> found) {
		if (propertySpecs == null) {
			return;
		}
		for (PropertySpec propertySpec : propertySpecs) {
			if (propertySpec.type == null || !Inventory.isA(mo.type, propertySpec.type)) {
				continue;
			}
			Map<String, Object> values = found.computeIfAbsent(mo, key -> new LinkedHashMap<>());
			List<String> paths = new ArrayList<>();
			if (Boolean.TRUE.equals(propertySpec.all)) {
				paths.addAll(inventory.propertyNames(mo));
			}
			if (propertySpec.pathSet != null) {
				paths.addAll(List.of(propertySpec.pathSet));
			}
			for (String path : paths) {
				Object value = value(mo, path);
				if (value != null) {
					values.put(path, value);
				}
			}
		}
	}

	/** the value of a (dotted) property path of an object, null when unset */
	Object value(Mo mo, String path) {
		String[] segments = path.split("\\.");
		Object value = inventory.property(mo, segments[0]);
		for (int i = 1; i < segments.length && value != null; i++) {
			try {
				Field field = value.getClass().getField(segments[i]);
				value = field.get(value);
			} catch (NoSuchFieldException e) {
				InvalidProperty fault = new InvalidProperty();
				fault.name = path;
				throw new VimFault(fault, "Invalid property '" + path + "'");
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return value;
	}

	/**
	 * The changes since the last update of each filter (the first update reports all values); null when there
	 * were none.
	 */
	UpdateSet updates(List<Mo> filters, String version) {
		List<PropertyFilterUpdate> filterUpdates = new ArrayList<>();
		for (Mo filterObject : filters) {
			Filter filter = filterObject.state();
			Map<Mo, Map<String, Object>> found = new LinkedHashMap<>();
			try {
				collect(filter.spec, found);
			} catch (VimFault gone) {
				// the watched object was removed: reported as leaving below
			}
			List<ObjectUpdate> objectUpdates = new ArrayList<>();
			Set<String> present = new HashSet<>();
			for (Map.Entry<Mo, Map<String, Object>> object : found.entrySet()) {
				present.add(object.getKey().id);
				Map<String, String> before = filter.reported.get(object.getKey().id);
				Map<String, String> now = new LinkedHashMap<>();
				List<PropertyChange> changes = new ArrayList<>();
				for (Map.Entry<String, Object> value : object.getValue().entrySet()) {
					String xml = codec.valueXml(value.getValue());
					now.put(value.getKey(), xml);
					if (before == null || !xml.equals(before.get(value.getKey()))) {
						changes.add(change(value.getKey(), PropertyChangeOp.assign, value.getValue()));
					}
				}
				if (before != null) {
					for (String path : before.keySet()) {
						if (!now.containsKey(path)) {
							changes.add(change(path, PropertyChangeOp.remove, null));
						}
					}
				}
				filter.reported.put(object.getKey().id, now);
				if (before == null || !changes.isEmpty()) {
					ObjectUpdate update = new ObjectUpdate();
					update.kind = before == null ? ObjectUpdateKind.enter : ObjectUpdateKind.modify;
					update.obj = object.getKey().mor();
					update.changeSet = changes.toArray(new PropertyChange[0]);
					objectUpdates.add(update);
				}
			}
			for (String id : new ArrayList<>(filter.reported.keySet())) {
				if (!present.contains(id)) {
					filter.reported.remove(id);
					Mo gone = inventory.objects.get(id);
					ObjectUpdate update = new ObjectUpdate();
					update.kind = ObjectUpdateKind.leave;
					// An object already dropped from the inventory is reported leaving with the
					// type ManagedEntity in this stub, whereas vCenter's leave update carries the
					// object's own type.
					update.obj = gone != null ? gone.mor() : Inventory.reference("ManagedEntity", id);
					objectUpdates.add(update);
				}
			}
			if (!objectUpdates.isEmpty()) {
				PropertyFilterUpdate filterUpdate = new PropertyFilterUpdate();
				filterUpdate.filter = filterObject.mor();
				filterUpdate.objectSet = objectUpdates.toArray(new ObjectUpdate[0]);
				filterUpdates.add(filterUpdate);
			}
		}
		if (filterUpdates.isEmpty()) {
			return null;
		}
		UpdateSet updateSet = new UpdateSet();
		updateSet.version = version;
		updateSet.filterSet = filterUpdates.toArray(new PropertyFilterUpdate[0]);
		return updateSet;
	}

	private static PropertyChange change(String path, PropertyChangeOp op, Object value) {
		PropertyChange change = new PropertyChange();
		change.name = path;
		change.op = op;
		change.val = value;
		return change;
	}
}
