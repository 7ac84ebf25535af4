/*
 * Lists and looks up vSphere folders for the buffer service layer. Each public method captures a
 * start time, then wraps the remote work in an anonymous callable that it passes to execute and
 * whose result it returns. The listing callables query Folder objects for their name and parent
 * properties and turn each result into a managed entity with MorUtil. They drop folders whose
 * parent is not a Folder, and they end by tracing a summary with the elapsed time and the match
 * count. listFolders also hands each wrapped folder to an executor task, if one is available, so
 * that the task can build its lis info.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferFolderServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferFolderService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5FolderObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5FolderSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

public abstract class VSphereAbstractFolderService extends VSphereAbstractService implements IBufferFolderService {

	public VSphereAbstractFolderService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	@Override
	public List<String> listFolderNames(IBufferFolderServiceFilter filter) throws BufferException {
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;

		final String method = "listFolderNames";
		// The start time is taken before the callable is built, so the logged duration also covers
		// any time spent in execute before call runs.
		long startTime = System.currentTimeMillis();
		// The filter is resolved to references once, outside the callable. A null or empty list
		// makes the search below receive null instead of an array.
		List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>("listFolderNames",
				this.getConnection()) {
			@Override
			public List<String> call() throws Exception {
				List<String> namesList = null;
				ServiceInstance si = VSphereAbstractFolderService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				// The property spec is one row: the managed type "Folder" followed by the two
				// properties to fetch, name and parent.
				ObjectContent[] objList = VSphereAbstractFolderService.this.searchForRemoteObjectsWithProperties(
						VSphereAbstractFolderService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null,
						new String[][] { new String[] { "Folder", "name", "parent" } });
				// If the search returns nothing, namesList stays null and null is returned rather
				// than an empty list.
				if (objList != null && objList.length > 0) {
					// The mapping runs in parallel, so the lambda must not change shared state.
					// Only the ServiceInstance and the logger are shared across threads here.
					namesList = Stream.of(objList).parallel()
							.filter(s -> (s.getPropSet() != null && s.getPropSet().length > 0)).map(s -> {
								try {
									String name = "";
									ManagedObjectReference moref = s.getObj();
									assert moref != null;
									// If the entity cannot be built (null), the name is still read
									// from the fetched properties. Only a built entity whose
									// parent is missing or not a Folder yields an empty name.
									Folder summary = (Folder) MorUtil.createExactManagedEntity(si.getServerConnection(),
											moref);
									// Folders without a parent folder (root folders) are skipped
									if (summary == null || (summary.getParent() != null
											&& summary.getParent() instanceof Folder)) {
										// If "name" appears more than once, the last String value
										// wins. Without one, name stays empty.
										for (DynamicProperty property : s.getPropSet()) {
											if (StringUtils.equals(property.getName(), "name")
													&& property.getVal() instanceof String) {
												name = (String) property.getVal();
											}
										}
									}
									// Empty names and the null returned on error are both removed
									// by the isNotBlank filter below, so they never reach the list
									// or the count.
									return name;
								} catch (RuntimeException e) {
									VSphereAbstractFolderService.this.getLogger().debug(method,
											"FATAL Error: " + e.getMessage());
									return null;
								}
							}).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
				}
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				// The doubled apostrophes give literal quotes in MessageFormat. The parenthesis
				// opened here is closed at the end, after the optional parts. For 1250 ms and
				// three names under TRACE the message ends "(Duration = 00:00:01.250, count of
				// folders matched = 3, Matched folders = [ a, b, c ])".
				sb.append(MessageFormat.format(
						"Successfully enumerated folder names of server ''{0}''. (Duration = {1}, count of folders matched = {2}",
						VSphereAbstractFolderService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration),
						namesList != null ? namesList.size() : Integer.valueOf(0)));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// Names are added only when TRACE is enabled. An empty or null list still yields
				// "[  ]".
				if (VSphereAbstractFolderService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
					sb.append(", Matched folders = [ ");
					if (namesList != null && !namesList.isEmpty()) {
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}
				sb.append(")");
				VSphereAbstractFolderService.this.getLogger().trace(method, sb.toString());
				return namesList;
			}
		};
		return this.execute(callable);
	}

	@Override
	public List<IBufferFolderSummaryObject> listFolders(IBufferFolderServiceFilter filter) throws BufferException {
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;

		final String method = "listFolders";
		long startTime = System.currentTimeMillis();
		List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		IBufferCallable<List<IBufferFolderSummaryObject>> callable = new AbstractBufferCallable<List<IBufferFolderSummaryObject>>(
				"listFolders", this.getConnection()) {
			@Override
			public List<IBufferFolderSummaryObject> call() throws Exception {
				List<IBufferFolderSummaryObject> summaryObjectList = null;
				ServiceInstance si = VSphereAbstractFolderService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				ObjectContent[] summaryList = VSphereAbstractFolderService.this.searchForRemoteObjectsWithProperties(
						VSphereAbstractFolderService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null,
						new String[][] { new String[] { "Folder", "name", "parent" } });
				if (summaryList != null && summaryList.length > 0) {
					summaryObjectList = Stream.of(summaryList).parallel()
							.filter(s -> (s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0))
							.map(s -> {
								try {
									ManagedObjectReference moref = s.getObj();
									assert moref != null;
									DynamicProperty[] properties = s.getPropSet();
									assert properties != null;
									assert properties.length > 0;
									Folder summary = (Folder) MorUtil.createExactManagedEntity(si.getServerConnection(),
											moref);
									// When the entity is null, the parent check is skipped and a
									// wrapper holding a null entity is still returned.
									if (summary != null) {
										// Folders without a parent folder (root folders) are skipped
										if (summary.getParent() == null || !(summary.getParent() instanceof Folder))
											return null;
										// Hands the already fetched name and parent values to the
										// entity.
										summary.setPrefetchedProperties(properties);
									}
									// The wrapper's id is the reference value (moref.getVal()).
									VSphere5FolderSummaryObject o = new VSphere5FolderSummaryObject(moref.getVal(),
											summary);
									assert o != null;
									// Lis info is built only when the folder service exposes an
									// IBufferExecutor. The task is submitted per folder, and the
									// method returns without waiting for it.
									IBufferFolderService service = (IBufferFolderService) VSphereAbstractFolderService.this
											.getService(IBufferFolderService.class);
									if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
										final VSphere5FolderSummaryObject finO = o;
										service.getAdapter(IBufferExecutor.class).execute(new Runnable() {
											@Override
											public void run() {
												IBufferLisInfoFactoryDelegate delegate = finO
														.getAdapter(IBufferLisInfoFactoryDelegate.class);
												if (delegate != null) {
													delegate.makeLisInfoFromObject(finO, VSphereAbstractFolderService.this
															.getConnection().getConnectable().getServerName());
												}
											}
										});
									}
									return o;
								} catch (RuntimeException e) {
									VSphereAbstractFolderService.this.getLogger().debug(method,
											"FATAL Error: " + e.getMessage());
									return null;
								}
							}).filter(s -> s != null).collect(Collectors.toList());
				}
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully enumerated folders of server ''{0}''. (Duration = {1}, count of folders matched = {2}",
						VSphereAbstractFolderService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration),
						summaryObjectList != null ? summaryObjectList.size() : Integer.valueOf(0)));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// Names are added only under TRACE and only for a non-empty list, so an empty
				// result gets no bracket part at all.
				if (VSphereAbstractFolderService.this.getLogger().isEnabled(SepLogLevel.TRACE)
						&& summaryObjectList != null && !summaryObjectList.isEmpty()) {
					sb.append(", Matched folders = [ ");
					sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> {
						return vm.getName();
					}).iterator()));
					sb.append(" ]");
				}
				sb.append(")");
				VSphereAbstractFolderService.this.getLogger().trace(method, sb.toString());
				return summaryObjectList;
			}
		};
		return this.execute(callable);
	}

	@Override
	public IBufferFolderObject getFolder(String id) throws BufferException {
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;
		// Like the connection checks, this holds only when assertions are enabled. Otherwise a
		// blank id reaches createMOR.
		assert StringUtils.isNotBlank(id);

		final String method = "getFolder";
		long startTime = System.currentTimeMillis();

		IBufferCallable<IBufferFolderObject> callable = new AbstractBufferCallable<IBufferFolderObject>("getFolder",
				this.getConnection()) {
			@Override
			public IBufferFolderObject call() throws Exception {
				IBufferFolderObject resultObj = null;

				// Builds a reference of type Folder straight from the id, without checking that
				// such a folder exists.
				ManagedObjectReference moref = MorUtil.createMOR("Folder", id);
				assert moref != null;
				ServiceInstance si = VSphereAbstractFolderService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				// Without a server connection, resultObj stays null. The success trace is still
				// written and null is returned.
				if (si.getServerConnection() != null) {
					ObjectContent properties = VSphereAbstractFolderService.this.getRemoteObjectProperties(
							VSphereAbstractFolderService.this.getConnection(), moref,
							new String[] { "name", "parent" });
					Folder obj = (Folder) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
					// Prefetched properties are set only when the fetch returned a non-empty
					// property set.
					if (obj != null && properties != null && properties.getPropSet() != null
							&& properties.getPropSet().length > 0) {
						obj.setPrefetchedProperties(properties.getPropSet());
					}
					// The wrapper is created even when the entity could not be built, so callers
					// may receive an object holding a null folder.
					resultObj = new VSphere5FolderObject(moref.getVal(), obj);
				}
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully fetched folder properties from server ''{0}''. (Duration = {1}, Folder ID = {2})",
						VSphereAbstractFolderService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), id));
				VSphereAbstractFolderService.this.getLogger().trace(method, sb.toString());
				return resultObj;
			}
		};
		return this.execute(callable);
	}

}
