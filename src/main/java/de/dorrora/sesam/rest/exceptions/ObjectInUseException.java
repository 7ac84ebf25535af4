/*
 * Builds the error raised when an entity cannot be changed or deleted because other entities still
 * refer to it, and rebuilds that error from a RestError. The detailed constructor passes the type
 * name and id to ServiceException, then puts a comma-separated list of the referring entities at
 * the front of the shared data array, so the message placeholder {0} shows that list. The
 * two-string constructor and fromError add no list. fromError reads the type name and id from the
 * last two parameters and restores the received key and text with setLongMessage.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.model.core.interfaces.IEntity;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ObjectInUseException extends ServiceException {

	private static final long serialVersionUID = 3113734855600572527L;

	private Class<?> objectType;
	private Object id;
	/**
	 * Stays empty unless the detailed constructor receives a non-null collection; hasReferences
	 * reads its size.
	 */
	private List<IEntity<?>> referenceObjects = new ArrayList<IEntity<?>>();

	/**
	 * Creates an new ObjectInUseExceptions with the supplied params.
	 * Use this when preventing to alter/delete an object because it is in use.
	 * @param objectType the type of the object.
	 * @param id the id of the object.
	 * @param entities the entities that are using the first object.
	 */
	public ObjectInUseException(final Class<?> objectType, final Object id, final Collection<?extends IEntity<?>> entities) {
		this(objectType, id, false, entities);
	}

	public ObjectInUseException(final Class<?> objectType, final Object id, boolean isDataMoverReference,
			final Collection<?extends IEntity<?>> entities) {
		// The anonymous message adds " as data mover" when the flag is set; its {0} is filled by
		// the reference list prepended below, not by the type name passed here.
		super(new LogMessage() {

			@Override
			public String message() {
				return "Unable to comply. The given entity is still in use"
						+ (isDataMoverReference ? " as data mover" : "") + ": {0} ";
			}

			@Override
			public String key() {
				return "object.in.use";
			}

		}, objectType != null ? objectType.getName() : "", id);
		this.objectType = objectType;
		this.id = id;
		StringBuilder sb = new StringBuilder();
		if (entities != null) {
			for (IEntity<?> entry : entities) {
				// The separator goes only between entries, so two entities give for example "A(3),
				// B(7)", each written as simple class name and primary key.
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(entry.getClass().getSimpleName());
				sb.append('(').append(entry.getPK()).append(')');
			}
			// After super, data holds [typeName, id]; the copy shifts them to indexes 1 and 2 and
			// puts the list at 0, giving [list, typeName, id], so the type name and id stay the
			// last two parameters.
			Object[] newData = new Object[data.length + 1];
			for (int i=0;i<data.length;i++) {
				newData[i+1] = data[i];
			}
			newData[0] = sb.toString();
			data = newData;
			this.referenceObjects.addAll(entities);
		}
	}

	/**
	 * Stores only the id; objectType stays null and no list is added, so hasReferences returns
	 * false.
	 */
	public ObjectInUseException(String objectType, String id) {
		super(new LogMessage() {

			@Override
			public String message() {
				return "Unable to comply. The given entity is still in use.";
			}

			@Override
			public String key() {
				return "object.in.use";
			}
		}, objectType, id);
		this.id = id;
	}

	@Override
	public String getHeader() {
		return "Operation Not Possible";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.SERVER_ERROR_INTERNAL;
	}

	/**
	 * @return the objectType
	 */
	public Class<?> getObjectType() {
		return objectType;
	}

	/**
	 * @return the id
	 */
	public Object getId() {
		return id;
	}

	/**
	 * @return the referenceObjects
	 */
	public Collection<?extends IEntity<?>> getReferenceObjects() {
		return referenceObjects;
	}

	public boolean hasReferences() {
		return referenceObjects.size() > 0;
	}

	@Override
	ErrorType getType() {
		return ErrorType.OBJECT_IN_USE;
	}

	@Override
	public RestError toError() {
		return super.toError();
	}

	/**
	 * Taking the last two parameters covers both layouts, [typeName, id] and [list, typeName, id];
	 * with one parameter only the id is set.
	 */
	public static ObjectInUseException fromError(final RestError error) {
		assert error != null;
		String objectTypeName = null;
		String id = null;
		if (error.getParameter() != null) {
			objectTypeName = error.getParameter().length >= 2 ? error.getParameter()[error.getParameter().length - 2]
					: null;
			id = error.getParameter().length >= 1 ? error.getParameter()[error.getParameter().length - 1] : null;
		}
		Class<?> objectType = null;
		if (objectTypeName != null) {
			try {
				// An unknown class name leaves objectType null, and the constructor then passes an
				// empty type name.
				objectType = Class.forName(objectTypeName);
			} catch (ClassNotFoundException e) {
			}
		}
		// referenceObjects not supplied for now.
		ObjectInUseException exc = new ObjectInUseException(objectType, id, false, null);
		assert exc != null;
		// Replaces the locally built message with the received key and text, while data keeps
		// [typeName, id] as its arguments.
		exc.setLongMessage(error.getError(), error.getMessage());

		return exc;
	}

}
