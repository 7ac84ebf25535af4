/*
 * Gives subclasses a reflective toString, equals and hashCode built from their instance fields.
 * getClasses and getAllFields gather the non-static, non-volatile fields declared below this
 * class, and the comparator sorts them so output and hashing do not depend on reflection order.
 * All three methods share one value rule: an IEntity field counts only by its primary key, and
 * arrays count by their contents.
 */
package de.dorrora.sesam.model.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.ArrayUtils;

public abstract class AbstractSerializableObject implements Serializable {

	@JsonIgnore
	private List<Class<?>> getClasses() {
		List<Class<?>> clazzes = new ArrayList<>();
		// Walks up from the runtime class and stops before this class, inserting each class at the
		// front, so the list runs from the class just below this one down to the concrete class.
		for (Class<?> clazz = this.getClass(); clazz != AbstractSerializableObject.class; clazz = clazz.getSuperclass()) {
			if(!clazzes.contains(clazz)) {
				clazzes.add(0, clazz);
			}
		}
		return clazzes;
	}

	@JsonIgnore
	private static final Comparator<Field> comparator = new Comparator<Field>() {
		@Override
		public int compare(Field o1, Field o2) {
			if(o1 == o2) {
				return 0;
			}
			if(o1 == null) {
				return -1;
			}
			if(o2 == null) {
				return 1;
			}
			if("id".equals(o1.getName()) || "id".equals(o2.getName())) {
				if(o1.getName().equals(o2.getName())) {
					return 0;
				} else if("id".equals(o1.getName())) {
					return -1;
				} else if("id".equals(o2.getName())) {
					return 1;
				}
			}
			if("name".equals(o1.getName()) || "name".equals(o2.getName())) {
				if(o1.getName().equals(o2.getName())) {
					return 0;
				} else if("name".equals(o1.getName())) {
					return -1;
				} else if("name".equals(o2.getName())) {
					return 1;
				}
			}
			if("uuid".equals(o1.getName()) || "uuid".equals(o2.getName())) {
				if(o1.getName().equals(o2.getName())) {
					return 0;
				} else if("uuid".equals(o1.getName())) {
					return 1;
				} else if("uuid".equals(o2.getName())) {
					return -1;
				}
			}
			if("mtime".equals(o1.getName()) || "mtime".equals(o2.getName())) {
				if(o1.getName().equals(o2.getName())) {
					return 0;
				} else if("mtime".equals(o1.getName())) {
					return 1;
				} else if("mtime".equals(o2.getName())) {
					return -1;
				}
			}
			return o1.getName().compareTo(o2.getName());
		}
	};

	private List<Field> getAllFields() {
		List<Field> allFields = new ArrayList<>();
		Map<String, Field> candidates = new HashMap<>();
		for (Class<?> c : getClasses()) {
			Field[] fields = c.getDeclaredFields();
			for (Field field : fields) {
				// Fields are keyed by name, so a field redeclared in a subclass replaces the
				// superclass field: classes are visited top-down, and later puts overwrite earlier
				// ones.
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isVolatile(field.getModifiers())) {
					candidates.put(field.getName(), field);
				}
			}
		}
		allFields.addAll(candidates.values());
		Collections.sort(allFields, comparator);
		return allFields;
	}

	@Override
	@JsonIgnore
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		toString(sb, getAllFields());
		sb.append("}");
		return sb.toString();
	}

	@JsonIgnore
	private void toString(StringBuilder sb, List<Field> fields) {
		assert sb != null;
		assert fields != null;

		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// The builder starts as "{", so a length above one means a field was already written
			// and a separator is needed.
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(field.getName()).append(" = ");
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			try {
				Object value = field.get(this);
				String label = null;
				if(value instanceof IDisplayLabelProvider) {
					label = ((IDisplayLabelProvider)value).getDisplayLabel();
				}
				if(label == null && value instanceof IEntity<?>) {
					Object pk = ((IEntity<?>) value).getPK();
					if (pk != null) {
						label = pk.toString();
					}
				}
				if(label == null && value != null && value.getClass().isArray()) {
					// primitive arrays cannot be cast to Object[]
					label = value instanceof Object[] ? Arrays.deepToString((Object[]) value) : ArrayUtils.toString(value);
				}
				// Precedence is display label, then a non-null primary key, then array contents,
				// else the value itself, which is written as null when absent; if reading fails,
				// the name is left with no value.
				sb.append(label != null ? label : value);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				// NOP;
			}
		}
	}

	@Override
	@JsonIgnore
	public boolean equals(Object obj) {
		// Only objects of this class or a subclass are compared field by field, using this
		// object's field list; anything else falls back to identity from Object.
		if(obj != null && getClass().isAssignableFrom(obj.getClass())) {
			if(!equals(getAllFields(), obj)) {
				return false;
			}
			return true;
		}
		return super.equals(obj);
	}

	private boolean equals(List<Field> fields, Object obj) {
		assert fields != null;
		assert obj != null;

		for (Field field : fields) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			try {
				Object value1 = field.get(this);
				Object value2 = field.get(obj);
				if (value1 == null && value2 == null) {
					continue;
				}
				// Entity fields match only when both values are entities whose primary keys are
				// equal or both null; an entity compared with a non-entity is unequal.
				if(value1 instanceof IEntity<?>) {
					Object pk = ((IEntity<?>) value1).getPK();
					if(value2 instanceof IEntity<?>) {
						Object pk2 = ((IEntity<?>) value2).getPK();
						if(!(pk == null && pk2 == null) &&
								!(pk != null && pk.equals(pk2))) {
							return false;
						}
						continue;
					}
					return false;
				}
				if(value1 != null && value1.getClass().isArray() && value2 != null && value2.getClass().isArray()) {
					if(!Objects.deepEquals(value1, value2)) {
						return false;
					}
				} else if(value1 == null || !value1.equals(value2)) {
					return false;
				}
			} catch (IllegalArgumentException | IllegalAccessException e) {
				return false;
			}
		}

		return true;
	}

	@Override
	@JsonIgnore
	public int hashCode() {
		// AtomicInteger serves only as a mutable accumulator for the helper; each field applies
		// result = 31 * result + hash, so fields hashing to 5 and 7 give 31 * 1 + 5 = 36, then 31
		// * 36 + 7 = 1123, with int overflow wrapping.
		AtomicInteger result = new AtomicInteger(1);
		int prime = 31;
		hashCode(result, prime, getAllFields());
		return result.get();
	}

	private void hashCode(AtomicInteger result, int prime, List<Field> fields) {
		assert result != null;
		assert prime != 0;
		assert fields != null;

		for (Field field : fields) {
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			try {
				Object value = field.get(this);
				int hash = 0;
				// Null values and entities without a primary key hash like the string "null", so
				// fields that equals treats as matching also hash alike.
				if (value == null) {
					hash = "null".hashCode();
				} else if(value instanceof IEntity<?>){
					Object pk = ((IEntity<?>) value).getPK();
					if (pk != null) {
						hash = pk.hashCode();
					} else {
						hash = "null".hashCode();
					}
				} else if(value.getClass().isArray()) {
					hash = ArrayUtils.hashCode(value);
				} else {
					hash = value.hashCode();
				}
				result.set((prime * result.get()) + hash);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				// NOP
			}
		}
	}
}
