/*
 * Lists, creates and attaches vSphere tags and tag categories through the tagging buffer service,
 * and prints a category/tag listing for the job output. Every public method except printTags goes
 * through the inherited call helper, so an unavailable service or a BufferException leads to a
 * logged warning and null. printTags fetches the service itself so it can log the unavailable case
 * as info and write to the process's stdout. The two private static helpers turn id lists into
 * objects, skipping null lookups, and both paths share them.
 */
package de.dorrora.sesam.vadp.core.services;

import com.vmware.vim25.deprecated.ManagedObjectReference;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferTaggingService;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.vadp.core.connection.RemoteConnectionHandler;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The tags and tag categories of the remote server (buffer service {@link IBufferTaggingService}, vAPI). A
 * failure is logged; the method then returns <code>null</code>.
 */
public class RemoteTaggingService extends AbstractRemoteService {

	public RemoteTaggingService(RemoteConnectionHandler connectionHandler) {
		super(connectionHandler);
	}

	public List<IBufferTagCategoryObject> getTagCategories() {
		// The lambda passes the service to the private static overload, so the fetched categories
		// keep the same null-skipping rules as printTags.
		return call(IBufferTaggingService.class, "Failed to read the VMware vSphere tag categories", service -> getTagCategories(service));
	}

	public List<IBufferTagObject> getTags() {
		// Tags are listed as ids first and then resolved one by one, which costs one call for the
		// list plus one per id.
		return call(IBufferTaggingService.class, "Failed to read the VMware vSphere tags", service -> getTags(service, service.listTags()));
	}

	/**
	 * @return the created tag category
	 */
	public IBufferTagCategoryObject createTagCategory(IBufferTagCategoryObject spec) {
		assert spec != null;
		return call(IBufferTaggingService.class, "Failed to create the VMware vSphere tag category '" + spec.getName() + "'", service -> {
			final String id = service.createCategory(spec);
			// Same create-then-read-back pattern as for tags: a null id yields null with no
			// warning.
			return id != null ? service.getCategory(id) : null;
		});
	}

	/**
	 * @return the created tag
	 */
	public IBufferTagObject createTag(IBufferTagObject spec) {
		assert spec != null;
		return call(IBufferTaggingService.class, "Failed to create the VMware vSphere tag '" + spec.getName() + "'", service -> {
			final String id = service.createTag(spec);
			return id != null ? service.getTag(id) : null;
		});
	}

	public void attachTag(String tagId, IBufferObjectId object) {
		// object must be non-null because its id is built into the failure message before the call
		// runs.
		call(IBufferTaggingService.class, "Failed to attach the VMware vSphere tag '" + tagId + "' to '" + object.getId() + "'", service -> {
			service.attachTagToObject(tagId, object);
			return null;
		});
	}

	/**
	 * @return the tags attached to the managed object
	 */
	public List<IBufferTagObject> getTagsForObject(ManagedObjectReference moref) {
		// An untyped moref is treated as a VirtualMachine by toObjectId.
		return call(IBufferTaggingService.class, "Failed to read the VMware vSphere tags of '" + moref.getVal() + "'",
				service -> getTags(service, service.listAttachedTagsByObject(toObjectId(moref))));
	}

	/**
	 * @return the names of the tags attached to the managed object
	 */
	public List<String> getTagNamesForObject(ManagedObjectReference moref) {
		final List<IBufferTagObject> tags = getTagsForObject(moref);
		// null is passed on unchanged so the caller can tell a failed or unavailable read apart
		// from an object that has no tags (empty list).
		if (tags == null) {
			return null;
		}
		final List<String> names = new ArrayList<>();
		for (IBufferTagObject tag : tags) {
			names.add(tag.getName());
		}
		return names;
	}

	/**
	 * Prints the tag categories and their tags on stdout (the process's own, which the job keeps for its
	 * output), one line per tag: <code>category=&lt;category&gt;,tag=&lt;tag&gt;</code>; a category without tags
	 * gets the line <code>category=&lt;category&gt;</code>.
	 */
	public void printTags() {
		final IBufferTaggingService service = getBufferService(IBufferTaggingService.class);
		if (service == null) {
			SBCLogger.getInstance().info("VMware vSphere tagging is not available on server '" + getConnectionHandler().getRemoteServer() + "'.");
			return;
		}

		final List<IBufferTagCategoryObject> categories;
		final List<IBufferTagObject> tags;
		try {
			categories = getTagCategories(service);
			// Both reads share one try block, so a failure in either one returns before anything
			// is printed and never leaves a partial listing.
			tags = getTags(service, service.listTags());
		} catch (BufferException e) {
			SBCLogger.getInstance().warn("Failed to read the VMware vSphere tags: " + e.getMessage());
			return;
		}

		// Wrapping FileDescriptor.out writes straight to the process's stdout even if System.out
		// has been redirected; autoflush is on. The stream is not closed, because closing it would
		// close the underlying stdout descriptor.
		final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
		for (IBufferTagCategoryObject category : categories) {
			boolean hasTags = false;
			for (IBufferTagObject tag : tags) {
				// Each category scans the whole tag list, so this costs categories × tags
				// comparisons. StringUtils.equals is null-safe. A tag whose category id matches
				// none of the listed categories is never printed.
				if (StringUtils.equals(category.getId(), tag.getCategoryId())) {
					out.println("category=" + category.getName() + ",tag=" + tag.getName());
					hasTags = true;
				}
			}
			// Example: category A with tags t1 and t2 prints category=A,tag=t1 and
			// category=A,tag=t2, while an empty category B prints only category=B.
			if (!hasTags) {
				out.println("category=" + category.getName());
			}
		}
		out.flush();
	}

	private static List<IBufferTagCategoryObject> getTagCategories(IBufferTaggingService service) throws BufferException {
		final List<IBufferTagCategoryObject> categories = new ArrayList<>();
		// A null id list from the service is treated as no categories rather than as an error.
		final List<String> ids = service.listCategories();
		if (ids != null) {
			for (String id : ids) {
				final IBufferTagCategoryObject category = service.getCategory(id);
				if (category != null) {
					categories.add(category);
				}
			}
		}
		return categories;
	}

	private static List<IBufferTagObject> getTags(IBufferTaggingService service, List<String> ids) throws BufferException {
		final List<IBufferTagObject> tags = new ArrayList<>();
		if (ids != null) {
			for (String id : ids) {
				// A tag id whose lookup returns null is skipped, so the result can be shorter than
				// the id list.
				final IBufferTagObject tag = service.getTag(id);
				if (tag != null) {
					tags.add(tag);
				}
			}
		}
		return tags;
	}
}
