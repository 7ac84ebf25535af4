/*
 * Adapts the vSphere tagging API to the buffer tagging service interface, covering tag categories,
 * tags, and tag-to-object associations. onInitialize builds the category, tag and tag-association
 * stubs from the connection's StubFactory and StubConfiguration, then finishes base
 * initialization. Each public operation wraps one stub call in an AbstractBufferCallable named
 * after the operation and runs it through the inherited execute. Inside each callable the stub is
 * fetched again through getAdapter, which first calls onCheckInitialized. Where needed, results
 * are converted into VSphereTagCategoryObject, VSphereTagObject or VSphereBufferObjectId
 * instances.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere6.service;

import com.vmware.cis.tagging.Category;
import com.vmware.cis.tagging.CategoryModel;
import com.vmware.cis.tagging.CategoryTypes;
import com.vmware.cis.tagging.Tag;
import com.vmware.cis.tagging.TagAssociation;
import com.vmware.cis.tagging.TagModel;
import com.vmware.cis.tagging.TagTypes;
import com.vmware.vapi.bindings.StubConfiguration;
import com.vmware.vapi.bindings.StubFactory;
import com.vmware.vapi.std.DynamicID;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.buffer.core.service.AbstractBufferService;
import de.dorrora.sesam.buffer.vsphere.model.VSphereBufferObjectId;
import de.dorrora.sesam.buffer.vsphere.model.objects.VSphereTagCategoryObject;
import de.dorrora.sesam.buffer.vsphere.model.objects.VSphereTagObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class VSphere6TaggingService extends AbstractBufferService implements IBufferTaggingService {

	/**
	 * The three stub fields are assigned only in onInitialize and read through the protected
	 * getters, so they stay null until it has run; transient keeps them out of default Java
	 * serialization.
	 */
	private transient Category categoryService;
	private transient Tag tagService;
	private transient TagAssociation tagAssociationService;

	public VSphere6TaggingService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	@Override
	protected void onInitialize(IBufferConnection connection) throws BufferException {
		assert connection != null;
		// The server name is used only in error messages. It falls back to "unknown" when there is
		// no connectable or its server name is blank.
		String serverName = connection.getConnectable() != null && StringUtils.isNotBlank(connection.getConnectable().getServerName()) ? connection.getConnectable().getServerName() : "unknown";

		// Both the stub factory and the stub configuration must be available from the connection.
		// If either is missing, initialization stops with a BufferException before any stub is
		// created.
		StubFactory stubFactory = connection.getAdapter(StubFactory.class);
		if (stubFactory == null) {
			throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere service stub factory not available.");
		}
		assert stubFactory != null;

		StubConfiguration stubConfig = connection.getAdapter(StubConfiguration.class);
		if (stubConfig == null) {
			throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere stub configuration not available.");
		}
		assert stubConfig != null;

		// The stubs are created and checked one at a time in a fixed order. If, for example, the
		// tag stub comes back null, categoryService is already assigned, but the exception stops
		// initialization before super.onInitialize runs.
		categoryService = stubFactory.createStub(Category.class, stubConfig);
		if (categoryService == null) {
			throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere tag category service not available.");
		}

		tagService = stubFactory.createStub(Tag.class, stubConfig);
		if (tagService == null) {
			throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere tag service not available.");
		}

		tagAssociationService = stubFactory.createStub(TagAssociation.class, stubConfig);
		if (tagAssociationService == null) {
			throw new BufferException("Invalid connection state (server '" + serverName + "'). VMware vSphere tag association service not available.");
		}

		// The base initialization runs last, so it is reached only after all three stubs exist.
		super.onInitialize(connection);
	}

	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;
		// The initialization check comes before any lookup. Only the three stub interfaces are
		// resolved here; a RuntimeException from a getter is swallowed and leaves o null.
		onCheckInitialized();

		Object o = null;

		try {
			if (Category.class.equals(clazz)) {
				o = getCategoryService();
			} else if (Tag.class.equals(clazz)) {
				o = getTagService();
			} else if (TagAssociation.class.equals(clazz)) {
				o = getTagAssociationService();
			}
		} catch (RuntimeException ex) {
		}

		// Any class other than the three stub interfaces, or a null stub, is delegated to
		// super.getAdapter. For example, getAdapter(Tag.class) returns tagService, while
		// getAdapter(StubFactory.class) is answered by the base class. The cast is unchecked.
		return (T) (o != null ? o : super.getAdapter(clazz));
	}

	@Override
	public List<String> listCategories() throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listCategories";

		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, getConnection()) {
			@Override
			public List<String> call() throws Exception {
				// When no category stub is available, the callable returns null, so callers of
				// listCategories must handle null as well as a list.
				return VSphere6TaggingService.this.getAdapter(Category.class) != null ? VSphere6TaggingService.this.getAdapter(Category.class).list() : null;
			}
		};

		List<String> ids = execute(callable);

		return ids;
	}

	@Override
	public IBufferTagCategoryObject getCategory(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);

		final String method = "getCategory";

		IBufferCallable<CategoryModel> callable = new AbstractBufferCallable<CategoryModel>(method, getConnection()) {
			@Override
			public CategoryModel call() throws Exception {
				return VSphere6TaggingService.this.getAdapter(Category.class) != null ? VSphere6TaggingService.this.getAdapter(Category.class).get(id) : null;
			}
		};

		IBufferTagCategoryObject o = null;
		// A null model from the callable yields a null result. Otherwise the wrapper is keyed by
		// the id reported in the returned model.
		CategoryModel category = execute(callable);
		if (category != null) {
			o = new VSphereTagCategoryObject(category.getId(), category);
		}

		return o;
	}

	@Override
	public String createCategory(IBufferTagCategoryObject spec) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert spec != null;

		final String method = "createCategory";

		// Only the name is validated. The description is copied as is, including null.
		if (StringUtils.isBlank(spec.getName())) {
			throw new BufferException("Invalid tag category object. Missing value: name.");
		}

		final CategoryTypes.CreateSpec createSpec = new CategoryTypes.CreateSpec();
		createSpec.setName(spec.getName());
		createSpec.setDescription(spec.getDescription());

		CategoryModel.Cardinality cardinality = null;
		// Cardinality text is upper-cased before valueOf, so "multiple" becomes MULTIPLE. An
		// unknown value such as "many" throws IllegalArgumentException, which is swallowed; in
		// that case, and when the text is blank, MULTIPLE is used.
		if (StringUtils.isNotBlank(spec.getCardinality())) {
			try {
				cardinality = CategoryModel.Cardinality.valueOf(StringUtils.upperCase(spec.getCardinality()));
			} catch (IllegalArgumentException ex) {
			}
		}
		createSpec.setCardinality(cardinality != null ? cardinality : CategoryModel.Cardinality.MULTIPLE);

		// Set associable types
		Set<String> associableTypes = new HashSet<>();
		// The create spec always gets an empty set of associable types, because nothing is ever
		// added to it.
		createSpec.setAssociableTypes(associableTypes);

		IBufferCallable<String> callable = new AbstractBufferCallable<String>(method, getConnection()) {
			@Override
			public String call() throws Exception {
				return VSphere6TaggingService.this.getAdapter(Category.class) != null ? VSphere6TaggingService.this.getAdapter(Category.class).create(createSpec) : null;
			}
		};

		// The returned value is the id produced by the category stub's create call, or null when
		// no category stub is available.
		String id = execute(callable);

		return id;
	}

	@Override
	public void updateCategory(final String id, IBufferTagCategoryObject spec) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);
		assert spec != null;

		final String method = "updateCategory";

		// Name and description are copied into the update spec even when they are null.
		final CategoryTypes.UpdateSpec updateSpec = new CategoryTypes.UpdateSpec();
		updateSpec.setName(spec.getName());
		updateSpec.setDescription(spec.getDescription());

		CategoryModel.Cardinality cardinality = null;
		if (StringUtils.isNotBlank(spec.getCardinality())) {
			try {
				cardinality = CategoryModel.Cardinality.valueOf(StringUtils.upperCase(spec.getCardinality()));
			} catch (IllegalArgumentException ex) {
			}
		}
		// The cardinality is parsed the same way as in createCategory. A blank or unrecognised
		// value leaves it null in the update spec, with no MULTIPLE default.
		updateSpec.setCardinality(cardinality != null ? cardinality : null);

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				// If no category stub is available, the update is skipped without any error.
				if (VSphere6TaggingService.this.getAdapter(Category.class) != null) {
					VSphere6TaggingService.this.getAdapter(Category.class).update(id, updateSpec);
				}
				return null;
			}
		};

		execute(callable);
	}

	@Override
	public void deleteCategory(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);

		final String method = "deleteCategory";

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				// As with update, a missing category stub turns the delete into a no-op.
				if (VSphere6TaggingService.this.getAdapter(Category.class) != null) {
					VSphere6TaggingService.this.getAdapter(Category.class).delete(id);
				}
				return null;
			}
		};

		execute(callable);
	}

	@Override
	public List<String> listTags() throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listTags";

		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, getConnection()) {
			@Override
			public List<String> call() throws Exception {
				// Returns null when no tag stub is available.
				return VSphere6TaggingService.this.getAdapter(Tag.class) != null ? VSphere6TaggingService.this.getAdapter(Tag.class).list() : null;
			}
		};

		List<String> ids = execute(callable);

		return ids;
	}

	@Override
	public IBufferTagObject getTag(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "getTag";

		IBufferCallable<TagModel> callable = new AbstractBufferCallable<TagModel>(method, getConnection()) {
			@Override
			public TagModel call() throws Exception {
				// Unlike getCategory, there is no blank-id assertion here, so id goes to the stub
				// unchecked.
				return VSphere6TaggingService.this.getAdapter(Tag.class) != null ? VSphere6TaggingService.this.getAdapter(Tag.class).get(id) : null;
			}
		};

		IBufferTagObject o = null;
		TagModel tag = execute(callable);
		if (tag != null) {
			// The wrapper is keyed by the id reported in the returned TagModel.
			o = new VSphereTagObject(tag.getId(), tag);
		}

		return o;
	}

	@Override
	public String createTag(IBufferTagObject spec) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert spec != null;

		final String method = "createTag";

		// Only the name is validated. Description and category id are copied into the spec as
		// given.
		if (StringUtils.isBlank(spec.getName())) {
			throw new BufferException("Invalid tag object. Missing value: name.");
		}

		final TagTypes.CreateSpec createSpec = new TagTypes.CreateSpec();
		createSpec.setName(spec.getName());
		createSpec.setDescription(spec.getDescription());
		createSpec.setCategoryId(spec.getCategoryId());

		IBufferCallable<String> callable = new AbstractBufferCallable<String>(method, getConnection()) {
			@Override
			public String call() throws Exception {
				// The returned value is the new tag's id from the tag stub, or null when no tag
				// stub is available.
				return VSphere6TaggingService.this.getAdapter(Tag.class) != null ? VSphere6TaggingService.this.getAdapter(Tag.class).create(createSpec) : null;
			}
		};

		String id = execute(callable);

		return id;
	}

	@Override
	public void updateTag(final String id, IBufferTagObject spec) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);
		assert spec != null;

		final String method = "updateTag";

		// The update spec carries only name and description. The spec's category id is not passed
		// to the update.
		final TagTypes.UpdateSpec updateSpec = new TagTypes.UpdateSpec();
		updateSpec.setName(spec.getName());
		updateSpec.setDescription(spec.getDescription());

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				if (VSphere6TaggingService.this.getAdapter(Tag.class) != null) {
					// If no tag stub is available, the update does nothing.
					VSphere6TaggingService.this.getAdapter(Tag.class).update(id, updateSpec);
				}
				return null;
			}
		};

		execute(callable);
	}

	@Override
	public void deleteTag(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);

		final String method = "deleteTag";

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				if (VSphere6TaggingService.this.getAdapter(Tag.class) != null) {
					// A missing tag stub makes the delete a no-op.
					VSphere6TaggingService.this.getAdapter(Tag.class).delete(id);
				}
				return null;
			}
		};

		execute(callable);
	}

	@Override
	public List<IBufferObjectId> listAttachedObjectsByTag(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);

		final String method = "listAttachedObjectsByTag";

		// This list collects the converted ids, with duplicates dropped.
		List<IBufferObjectId> attachedObjectIds = new ArrayList<>();

		IBufferCallable<List<DynamicID>> callable = new AbstractBufferCallable<List<DynamicID>>(method, getConnection()) {
			@Override
			public List<DynamicID> call() throws Exception {
				// The association stub lists every object the tag is attached to, as DynamicIDs.
				// The result is null when no association stub is available.
				return VSphere6TaggingService.this.getAdapter(TagAssociation.class) != null ? VSphere6TaggingService.this.getAdapter(TagAssociation.class).listAttachedObjects(id) : null;
			}
		};

		List<DynamicID> objectIds = execute(callable);
		if (objectIds != null) {
			for (DynamicID objectId : objectIds) {
				IBufferObjectId attachedObjectId = new VSphereBufferObjectId(objectId);
				assert attachedObjectId != null;

				// Duplicates are removed with List.contains, which relies on
				// VSphereBufferObjectId.equals. For example, two DynamicIDs that convert to equal
				// ids produce a single entry. Each check scans the list, so cost grows
				// quadratically.
				if (!attachedObjectIds.contains(attachedObjectId)) {
					attachedObjectIds.add(attachedObjectId);
				}
			}
		}

		// An empty result, whether from no attachments or a null stub answer, is returned as null
		// rather than an empty list.
		return !attachedObjectIds.isEmpty() ? attachedObjectIds : null;
	}

	@Override
	public List<String> listAttachedTagsByObject(IBufferObjectId object) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert object != null;

		final String method = "listAttachedTagsByObject";

		// Both the id and the type of the object id must be non-blank before a DynamicID is built.
		if (StringUtils.isBlank(object.getId()) || StringUtils.isBlank(object.getType())) {
			throw new BufferException("Invalid object id. Missing value: id or type.");
		}
		// DynamicID takes the type first and the id second.
		DynamicID objectId = new DynamicID(object.getType(), object.getId());
		assert objectId != null;
		final DynamicID finObjectId = objectId;

		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, getConnection()) {
			@Override
			public List<String> call() throws Exception {
				// Returns the ids of the tags attached to the object, or null when no association
				// stub is available.
				return VSphere6TaggingService.this.getAdapter(TagAssociation.class) != null ? VSphere6TaggingService.this.getAdapter(TagAssociation.class).listAttachedTags(finObjectId) : null;
			}
		};

		List<String> ids = execute(callable);

		return ids;
	}

	@Override
	public void attachTagToObject(final String id, IBufferObjectId object) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);
		assert object != null;

		final String method = "attachTagToObject";

		// The same id/type validation as in listAttachedTagsByObject runs before the call is
		// built.
		if (StringUtils.isBlank(object.getId()) || StringUtils.isBlank(object.getType())) {
			throw new BufferException("Invalid object id. Missing value: id or type.");
		}
		DynamicID objectId = new DynamicID(object.getType(), object.getId());
		assert objectId != null;
		final DynamicID finObjectId = objectId;

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				if (VSphere6TaggingService.this.getAdapter(TagAssociation.class) != null) {
					// If no association stub is available, the attach is skipped without error.
					VSphere6TaggingService.this.getAdapter(TagAssociation.class).attach(id, finObjectId);
				}
				return null;
			}
		};

		execute(callable);
	}

	@Override
	public void detachTagFromObject(final String id, IBufferObjectId object) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);
		assert object != null;

		final String method = "detachTagToObject";

		// The object id is validated the same way as in attachTagToObject.
		if (StringUtils.isBlank(object.getId()) || StringUtils.isBlank(object.getType())) {
			throw new BufferException("Invalid object id. Missing value: id or type.");
		}
		DynamicID objectId = new DynamicID(object.getType(), object.getId());
		assert objectId != null;
		final DynamicID finObjectId = objectId;

		IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
			@Override
			public Void call() throws Exception {
				if (VSphere6TaggingService.this.getAdapter(TagAssociation.class) != null) {
					// A missing association stub makes the detach a no-op.
					VSphere6TaggingService.this.getAdapter(TagAssociation.class).detach(id, finObjectId);
				}
				return null;
			}
		};

		execute(callable);
	}

	/**
	 * This getter and the two below return whatever onInitialize stored, which is null before
	 * initialization. getAdapter resolves the stub classes through them.
	 */
	protected Category getCategoryService() {
		return categoryService;
	}

	protected Tag getTagService() {
		return tagService;
	}

	protected TagAssociation getTagAssociationService() {
		return tagAssociationService;
	}
}
