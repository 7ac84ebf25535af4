/*
 * Lists and looks up vSphere resource pools over the connection held by the base service. Each
 * public method first prepares filter values on the caller's thread. It then wraps the remote work
 * in an AbstractBufferCallable and hands it to execute. The two listing methods search
 * ResourcePool objects with prefetched properties, drop VirtualApp entries, apply the optional
 * parent pool and parent vApp filters in a parallel stream, and map the survivors to names or
 * summary objects. getResourcePool reads one pool by ID, and getResourcePoolByName reuses
 * listResourcePools. Each callable ends by writing a trace line with the server name and the
 * duration.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferResourcePoolService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5ResourcePoolObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5ResourcePoolSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Subclasses get all remote work through execute, with callables bound to the connection passed to
 * the constructor.
 */
public abstract class VSphereAbstractResourcePoolService extends VSphereAbstractService implements IBufferResourcePoolService {

	/**
	 * The connection is handed straight to VSphereAbstractService, which may reject it with a
	 * BufferException.
	 */
	public VSphereAbstractResourcePoolService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/**
	 * Returns the names of matching pools. If the search finds nothing, it returns null rather
	 * than an empty list, because namesList starts as null.
	 */
	@Override
	public List<String> listResourcePoolNames(IBufferResourcePoolServiceFilter filter) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		String method = "listResourcePoolNames";

		long startTime = System.currentTimeMillis();
		// Both parent sets are computed before the callable is built, so the lambdas capture fixed
		// values. With a null filter they stay null, CollectionUtils.isNotEmpty is false for them,
		// and both parent checks are skipped.
		final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools())
				: null;
		final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;
		// A null or empty moref list is passed to the search as null instead of an empty array.
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		// Nothing remote happens here; the body only runs when execute at the end invokes call.
		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, getConnection()) {

			@Override
			public List<String> call() throws Exception {
				List<String> namesList = null;
				final ServiceInstance si = VSphereAbstractResourcePoolService.this.getAdapter(ServiceInstance.class);

				assert si != null;

				// Only name and parent are requested, which is enough to read the name and look up
				// the parent.
				final ObjectContent[] objList = searchForRemoteObjectsWithProperties(
						VSphereAbstractResourcePoolService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null,
						new String[][] { { "ResourcePool", "name", "parent" } });

				// An empty or null search result leaves namesList null, and the log reports a
				// count of 0.
				if (objList != null && objList.length > 0) {
					// The stream is parallel, but Stream.of over an array is ordered and toList
					// keeps that order, so names come back in the order the search returned them.
					namesList =

							Stream.of(objList).parallel()

									.filter(s -> s.getObj() != null && s.getPropSet() != null
											&& s.getPropSet().length > 0)

									.map(s -> {
										try {
											final ManagedObjectReference moref = s.getObj();

											assert moref != null;

											// VirtualApp entries can appear in a ResourcePool
											// search. Returning "" marks the entry as rejected,
											// and the isNotBlank filter at the end removes it.
											if (StringUtils.equals(moref.getType(), "VirtualApp")) {
												return "";
											}

											final DynamicProperty[] properties = s.getPropSet();

											assert properties != null;
											assert properties.length > 0;
											// Attaching the fetched properties to the entity lets
											// later reads of name and parent use the search
											// result.
											ResourcePool summary = (ResourcePool) MorUtil.createExactManagedEntity(
													si.getServerConnection(), moref);
											summary.setPrefetchedProperties(properties);

											// Example: the set {"unset"} keeps only pools without
											// a parent pool. The set {"resgroup-10"} keeps only
											// pools whose parent MOR value is resgroup-10, and
											// drops pools with no parent. The set {"unset",
											// "resgroup-10"} has size 2, so "unset" is then
											// compared as a plain ID. A parent whose MOR value is
											// blank passes the second branch.
											if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
												ResourcePool parentResPool = null;
												// If the lookup fails, parentResPool stays null. In
												// "unset" mode the pool then counts as top-level and
												// is kept; otherwise it is dropped.
												try {
													parentResPool = getResourcePoolOfManagedEntity(si, summary, true);
												} catch (RemoteException re) {
													// treated as having no parent resource pool
												}

												if (CollectionUtils.size(parentResPoolsToMatch) == 1
														&& CollectionUtils.containsAny(parentResPoolsToMatch,
																"unset")) {

													if (parentResPool != null && parentResPool.getMOR() != null) {
														// if the resource pool has parent, return empty string
														return "";
													}

												} else if (parentResPool == null || parentResPool.getMOR() == null
														|| (StringUtils.isNotBlank(parentResPool.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentResPoolsToMatch,
																		parentResPool.getMOR().getVal()))) {
													// ... else check parentResPool if it match or not
													return "";
												}
											}

											// This is the same rule as the parent pool check,
											// applied to the enclosing vApp. Both checks must pass
											// for a pool to be kept.
											if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
												VirtualApp parentVApp = null;
												try {
													parentVApp = getVirtualAppOfManagedEntity(si, summary);
												} catch (RemoteException re) {
													// treated as having no parent vApp
												}

												if (CollectionUtils.size(parentVAppsToMatch) == 1
														&& CollectionUtils.containsAny(parentVAppsToMatch, "unset")) {
													if (parentVApp != null && parentVApp.getMOR() != null) {
														// if the resource pool has parent vapp, return empty string
														return "";
													}

												} else if (parentVApp == null || parentVApp.getMOR() == null
														|| (StringUtils.isNotBlank(parentVApp.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentVAppsToMatch,
																		parentVApp.getMOR().getVal()))) {
													return "";
												}
											}
											// A blank name is removed by the final filter, just
											// like a rejected entry.
											return summary.getName();
										} catch (RuntimeException ex) {
											VSphereAbstractResourcePoolService.this.getLogger().debug(method,
													"FATAL Error: " + ex.getMessage());
										}
										return null;
									})

									.filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
				}

				// startTime is taken before execute, so the duration also covers any wait before
				// call starts.
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully enumerated resource pool names of server ''{0}''. (Duration = {1}, count of resource pools matched = {2}",
						VSphereAbstractResourcePoolService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration),
						namesList != null ? namesList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// The matched names are added only at TRACE level, but the message is passed to
				// trace in every case.
				if (VSphereAbstractResourcePoolService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
					sb.append(", Matched resource pools = [ ");
					if (namesList != null && !namesList.isEmpty()) {
						// An empty or null list still prints the brackets, as "[  ]".
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}
				sb.append(")");
				VSphereAbstractResourcePoolService.this.getLogger().trace(method, sb.toString());

				return namesList;
			}
		};

		// The result of call, possibly null, is what execute hands back.
		return execute(callable);
	}

	/**
	 * Works like listResourcePoolNames but builds summary objects. Rejected or failed entries
	 * become null and are filtered out, and an empty search again yields null.
	 */
	@Override
	public List<IBufferResourcePoolSummaryObject> listResourcePools(IBufferResourcePoolServiceFilter filter)
			throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		String method = "listResourcePools";

		long startTime = System.currentTimeMillis();
		final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools())
				: null;
		final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		IBufferCallable<List<IBufferResourcePoolSummaryObject>> callable = new AbstractBufferCallable<List<IBufferResourcePoolSummaryObject>>(
				method, getConnection()) {

			@Override
			public List<IBufferResourcePoolSummaryObject> call() throws Exception {
				List<IBufferResourcePoolSummaryObject> summaryObjectList = null;
				final ServiceInstance si = VSphereAbstractResourcePoolService.this.getAdapter(ServiceInstance.class);

				assert si != null;

				// More properties are prefetched here than for the name listing, because the
				// summary object is built from the same entity.
				final ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(
						VSphereAbstractResourcePoolService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null,
						new String[][] { { "ResourcePool", "name", "runtime", "summary", "resourcePool", "owner",
								"parent", "vm" } });

				if (summaryList != null && summaryList.length > 0) {
					summaryObjectList =

							Stream.of(summaryList).parallel()

									.filter(s -> s.getObj() != null && s.getPropSet() != null
											&& s.getPropSet().length > 0)

									.map(s -> {
										try {
											final ManagedObjectReference moref = s.getObj();

											assert moref != null;

											// Here null marks a rejected entry, and the final s !=
											// null filter removes it.
											if (StringUtils.equals(moref.getType(), "VirtualApp")) {
												return null;
											}

											final DynamicProperty[] properties = s.getPropSet();

											assert properties != null;
											assert properties.length > 0;
											ResourcePool summary = (ResourcePool) MorUtil.createExactManagedEntity(
													si.getServerConnection(), moref);
											// Only the prefetch is guarded; the parent lookups and
											// the summary object below still receive summary as it
											// is.
											if (summary != null)
												summary.setPrefetchedProperties(properties);

											if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
												ResourcePool parentResPool = null;
												try {
													parentResPool = getResourcePoolOfManagedEntity(si, summary, true);
												} catch (RemoteException re) {
													// treated as having no parent resource pool
												}

												if (CollectionUtils.size(parentResPoolsToMatch) == 1
														&& CollectionUtils.containsAny(parentResPoolsToMatch,
																"unset")) {

													if (parentResPool != null && parentResPool.getMOR() != null) {
														// if the resource pool has parent, skip it
														return null;
													}

												} else if (parentResPool == null || parentResPool.getMOR() == null
														|| (StringUtils.isNotBlank(parentResPool.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentResPoolsToMatch,
																		parentResPool.getMOR().getVal()))) {
													// ... else check parentResPool if it match or not
													return null;
												}
											}

											if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
												VirtualApp parentVApp = null;
												try {
													parentVApp = getVirtualAppOfManagedEntity(si, summary);
												} catch (RemoteException re) {
													// treated as having no parent vApp
												}

												if (CollectionUtils.size(parentVAppsToMatch) == 1
														&& CollectionUtils.containsAny(parentVAppsToMatch, "unset")) {
													if (parentVApp != null && parentVApp.getMOR() != null) {
														// if the resource pool has parent vapp, skip it
														return null;
													}

												} else if (parentVApp == null || parentVApp.getMOR() == null
														|| (StringUtils.isNotBlank(parentVApp.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentVAppsToMatch,
																		parentVApp.getMOR().getVal()))) {
													return null;
												}
											}

											// The summary object is keyed by the moref value, the
											// same ID that getResourcePool accepts.
											final VSphere5ResourcePoolSummaryObject o = new VSphere5ResourcePoolSummaryObject(
													moref.getVal(), summary);
											assert o != null;

											// Lis info is built only when a resource pool service
											// and its executor can be obtained. The work is queued
											// on that executor, so o is returned before the
											// delegate runs.
											IBufferResourcePoolService service = getService(
													IBufferResourcePoolService.class);
											if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
												final VSphere5ResourcePoolSummaryObject finO = o;

												service.getAdapter(IBufferExecutor.class).execute(new Runnable() {

													@Override
													public void run() {
														// An object that yields no delegate is returned
														// without Lis info.
														IBufferLisInfoFactoryDelegate delegate = finO
																.getAdapter(IBufferLisInfoFactoryDelegate.class);
														if (delegate != null) {
															delegate.makeLisInfoFromObject(finO,
																	VSphereAbstractResourcePoolService.this
																			.getConnection().getConnectable()
																			.getServerName());
														}
													}
												});
											}

											return o;
										} catch (RuntimeException ex) {
											VSphereAbstractResourcePoolService.this.getLogger().debug(method,
													"FATAL Error: " + ex.getMessage());
										}
										return null;
									})

									.filter(s -> s != null).collect(Collectors.toList());
				}

				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully enumerated resource pools of server ''{0}''. (Duration = {1}, count of resource pools matched = {2}",
						VSphereAbstractResourcePoolService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration),
						summaryObjectList != null ? summaryObjectList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// Unlike the name listing, the bracketed list is left out entirely when nothing
				// matched.
				if (VSphereAbstractResourcePoolService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
					if (summaryObjectList != null && !summaryObjectList.isEmpty()) {
						sb.append(", Matched resource pools = [ ");
						sb.append(Joiner.on(", ")
								.join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
						sb.append(" ]");
					}
				}
				sb.append(")");
				VSphereAbstractResourcePoolService.this.getLogger().trace(method, sb.toString());

				return summaryObjectList;
			}

		};

		return execute(callable);

	}

	/**
	 * The moref is built directly from the ID with the ResourcePool type, so no search runs. The
	 * result stays null when the service instance has no server connection.
	 */
	@Override
	public IBufferResourcePoolObject getResourcePool(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		// These asserts run only with assertions enabled; a blank ID otherwise reaches createMOR
		// unchecked.
		assert StringUtils.isNotBlank(id);

		String method = "getResourcePool";

		long startTime = System.currentTimeMillis();

		IBufferCallable<IBufferResourcePoolObject> callable = new AbstractBufferCallable<IBufferResourcePoolObject>(
				method, getConnection()) {

			@Override
			public IBufferResourcePoolObject call() throws Exception {
				IBufferResourcePoolObject resultObj = null;
				final ManagedObjectReference moref = MorUtil.createMOR("ResourcePool", id);

				assert moref != null;

				final ServiceInstance si = VSphereAbstractResourcePoolService.this.getAdapter(ServiceInstance.class);

				assert si != null;

				if (si.getServerConnection() != null) {
					// Fetching the properties first lets them be attached to the entity right
					// after it is created.
					ObjectContent properties = getRemoteObjectProperties(
							VSphereAbstractResourcePoolService.this.getConnection(), moref, new String[] { "name",
									"runtime", "summary", "resourcePool", "owner", "parent", "vm" });

					ResourcePool obj = (ResourcePool) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);

					// Without fetched properties the entity is still wrapped, just without
					// prefetched values.
					if (obj != null && properties != null && properties.getPropSet() != null
							&& properties.getPropSet().length > 0)
						obj.setPrefetchedProperties(properties.getPropSet());

					// The result object is built from obj whether or not the properties were
					// attached.
					resultObj = new VSphere5ResourcePoolObject(moref.getVal(), obj);
				}

				// The same trace message is written whether or not a result object was built.
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully fetched resource pool properties from server ''{0}''. (Duration = {1}, Resource pool ID = {2})",
						VSphereAbstractResourcePoolService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration),
						id));
				VSphereAbstractResourcePoolService.this.getLogger().trace(method, sb.toString());

				return resultObj;
			}

		};

		return execute(callable);
	}

	/**
	 * Each call runs a full listResourcePools with the given filter, including any queued Lis info
	 * work, and then findFirstByName picks from that list.
	 */
	@Override
	public IBufferResourcePoolSummaryObject getResourcePoolByName(final IBufferResourcePoolServiceFilter filter,
			final String name) throws BufferException {

		return findFirstByName(listResourcePools(filter), name);
	}
}
