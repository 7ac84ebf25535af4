package de.dorrora.sesam.model.core;

import de.dorrora.sesam.model.core.interfaces.IEntity;

import java.util.Objects;

public abstract class AbstractModelEntity<PK> extends AbstractSerializableObject implements IEntity<PK> {
	/** For serialization */
	private static final long serialVersionUID = -5085321217218487213L;

	/**
	 * Any entity with an equal primary key value is considered to be equal,
	 * whatever its class. Two {@code null} primary keys are considered equal
	 * too.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (Objects.isNull(obj)) {
			return false;
		}
		if (obj instanceof IEntity<?>) {
			return Objects.equals(getPK(), ((IEntity<?>) obj).getPK());
		}
		return super.equals(obj);
	}

	/**
	 * Compares all relevant fields.
	 */
	public final boolean deepEquals(Object obj) {
		// Ignores the primary-key rule. Entity-typed fields are still compared by their keys only.
		return super.equals(obj);
	}

	/**
	 * Objects with the same primary key value will return the same hash code.
	 * All objects with a {@code null} primary key return the same hash code.
	 */
	@Override
	public final int hashCode() {
		// Because null keys are equal, a HashSet holds at most one entity whose key is null.
		return Objects.hashCode(getPK());
	}

	/**
	 * Returns a hash code according to all relevant fields.
	 */
	public final int deepHashCode() {
		return super.hashCode();
	}
}
