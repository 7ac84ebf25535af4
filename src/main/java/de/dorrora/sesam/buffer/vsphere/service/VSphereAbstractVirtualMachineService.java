/*
 * Implements the virtual machine queries of a buffer service against a vSphere server: listing VM
 * names, listing VM summary objects, fetching one VM by ID, and lookups by name. Each query method
 * wraps its work in a callable that execute runs. The callable fetches VirtualMachine objects with
 * a chosen property set in one remote search, wraps each reference as a VirtualMachine entity
 * primed with those properties, and drops entries that fail the host, resource pool, vApp or ID
 * filters. fillPrefetchedObject resolves the host, datacenter, cluster, folder, vApp, resource
 * pool and datastores that those properties reference, through the other buffer services. It
 * caches successful lookups in a per-call map, so VMs that share a host or datastore reuse them.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.ArrayOfManagedObjectReference;
import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataStoreService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferFolderService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferResourcePoolService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5VirtualMachineObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5VirtualMachineSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Declared abstract; the connection, adapter, service, execute and remote search members used
 * below are reached through the superclass or the implemented interface.
 */
public abstract class VSphereAbstractVirtualMachineService extends VSphereAbstractService
		implements IBufferVirtualMachineService {

	/**
	 * Passes the connection to the superclass; every query later reads it back through
	 * getConnection.
	 */
	public VSphereAbstractVirtualMachineService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/**
	 * Returns the names of non-template VMs that pass the filter, or an empty list when nothing
	 * matches. A null filter applies no host, pool or vApp restriction. The filter sets are read
	 * once, before the callable is built, and the callable captures them.
	 */
	@Override
	public List<String> listVirtualMachineNames(IBufferVirtualMachineServiceFilter filter) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listVirtualMachineNames";
		final long startTime = System.currentTimeMillis();

		// With a null filter each set stays null, and the CollectionUtils.isNotEmpty checks below
		// then skip that matching step. hostsToMatch is never reassigned, so the lambda can
		// capture it even though it is not declared final.
		Set<String> hostsToMatch = filter != null ? filterNullValues(filter.getHosts()) : null;
		final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools())
				: null;
		final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;

		// References derived from the filter narrow the search; an empty or null list is passed on
		// as null rather than as an empty array.
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		final IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(
				"listVirtualMachineNames", getConnection()) {

			@Override
			public List<String> call() throws Exception {
				List<String> namesList = null;
				final ServiceInstance si = VSphereAbstractVirtualMachineService.this.getAdapter(ServiceInstance.class);
				assert si != null;

				// One remote search for objects of type VirtualMachine, asking only for the
				// properties that the template check and the filter checks need.
				ObjectContent[] objList = searchForRemoteObjectsWithProperties(
						VSphereAbstractVirtualMachineService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null, new String[][] { { "VirtualMachine", "name", "config.template", "runtime.host",
										"parentVApp", "resourcePool", "parent" } });

				if (objList != null && objList.length > 0) {
					// The parallel stream maps VMs on several threads, but the stream is ordered,
					// so collect(toList) keeps the order of objList.
					namesList = Stream.of(objList).parallel()
							// Don't process null moref's or invalid properties
							.filter(s -> s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0)
							// transform the list to a list of virtual machine names
							.map(s -> {
								// Each VM maps to its name, to an empty string when excluded, or
								// to null after a RuntimeException; the final isNotBlank filter
								// removes both markers, and it also drops a VM whose own name is
								// blank.
								ManagedObjectReference moref = null;
								try {
									moref = s.getObj();
									assert moref != null;
									DynamicProperty[] properties = s.getPropSet();
									assert properties != null;
									assert properties.length > 0;
									VirtualMachine summary = (VirtualMachine) MorUtil
											.createExactManagedEntity(si.getServerConnection(), moref);

									// A VM is dropped as a template only when config is non-null
									// and reports isTemplate; a null entity also yields the
									// empty-string marker.
									VirtualMachineConfigInfo config = summary != null ? summary.getConfig() : null;
									if (summary == null || (config != null && config.isTemplate())) {
										return "";
									}

									// Attaches the properties from the search to the entity before
									// the getters below read runtime, resource pool and parent
									// vApp.
									summary.setPrefetchedProperties(properties);

									// Exclude all entities that haven't be matched
									if (CollectionUtils.isNotEmpty(hostsToMatch)) {
										// Host rule: a VM without a runtime host is excluded, and
										// a host with a blank reference value passes, because the
										// mismatch test runs only for non-blank values. Example:
										// hostsToMatch {"host-1"} with runtime host "host-7" gives
										// the empty marker.
										ManagedObjectReference host = summary.getRuntime() != null
												? summary.getRuntime().getHost()
												: null;
										if (host == null) {
											return "";
										} else if (StringUtils.isNotBlank(host.getVal()) && !CollectionUtils
												.containsAny(hostsToMatch, new String[] { host.getVal() })) {
											return "";
										}
									}

									// Exclude all entities that haven't be matched
									if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
										// A RemoteException from getResourcePool leaves
										// parentResPool null, and the checks below then treat the
										// VM as having no resource pool.
										ResourcePool parentResPool = null;
										try {
											parentResPool = summary.getResourcePool();
										} catch (RemoteException e) {
											// Ignore otherwise
										}

										// A filter that holds exactly the one value "unset"
										// inverts the test and keeps only VMs without a pool.
										// Otherwise a VM needs a pool whose reference value is in
										// the set or is blank. Example: {"unset"} keeps a VM that
										// has no pool. {"unset","resgroup-8"} is not the special
										// case, so a VM without a pool is excluded.
										if (CollectionUtils.size(parentResPoolsToMatch) == 1
												&& CollectionUtils.containsAny(parentResPoolsToMatch, "unset")) {
											if (parentResPool != null && parentResPool.getMOR() != null) {
												return "";
											}
										} else {
											if (parentResPool == null || parentResPool.getMOR() == null) {
												return "";
											} else if (StringUtils.isNotBlank(parentResPool.getMOR().getVal())
													&& !CollectionUtils.containsAny(parentResPoolsToMatch,
															parentResPool.getMOR().getVal())) {
												return "";
											}
										}
									}

									// Exclude all entities that haven't be matched
									if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
										// Same single-"unset" rule as for resource pools, applied
										// to the parent vApp reference.
										ManagedEntity parentVApp = summary.getParentVApp();
										if (CollectionUtils.size(parentVAppsToMatch) == 1
												&& CollectionUtils.containsAny(parentVAppsToMatch, "unset")) {
											if (parentVApp != null && parentVApp.getMOR() != null) {
												// Parent vApp has been set but shouldn't
												return "";
											}
										} else {
											if (parentVApp == null || parentVApp.getMOR() == null) {
												// Parent vApp hasn't been set but should
												return "";
											} else if (StringUtils.isNotBlank(parentVApp.getMOR().getVal())
													&& !CollectionUtils.containsAny(parentVAppsToMatch,
															parentVApp.getMOR().getVal())) {
												// Parent vApp set but not the one wanted
												return "";
											}
										}
									}

									return summary.getName();
								} catch (RuntimeException e) {
									// Only RuntimeException is caught per VM. It is logged at
									// debug level under the method name, and null is returned,
									// which the blank filter then drops, so one failing VM does
									// not abort the listing.
									VSphereAbstractVirtualMachineService.this.getLogger().debug(method,
											"FATAL Error: " + e.getMessage());
									return null;
								}
							}).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
				}

				// Measured from the outer method's start, so the duration also covers reading the
				// filter and deriving the references before execute ran the callable.
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				// MessageFormat turns the doubled single quotes into one literal quote around the
				// server name. The count is formatted as a number, so 1234 prints as 1,234 in
				// English locales. formatDurationHMS renders the milliseconds as hours, minutes,
				// seconds and milliseconds.
				sb.append(MessageFormat.format(
						"Successfully enumerated virtual machine names of server ''{0}''. (Duration = {1}, count of VMs matched = {2}",
						VSphereAbstractVirtualMachineService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), namesList != null ? namesList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// The matched names are listed only when TRACE is enabled and the list is
				// non-empty, so the debug line stays short otherwise.
				if (VSphereAbstractVirtualMachineService.this.getLogger().isEnabled(SepLogLevel.TRACE)
						&& namesList != null && !namesList.isEmpty()) {
					sb.append(", Matched VMs = [ ");
					sb.append(Joiner.on(", ").join(namesList));
					sb.append(" ]");
				}
				sb.append(")");

				VSphereAbstractVirtualMachineService.this.getLogger().debug(method, sb.toString());
				// Never returns null: when the search found nothing, namesList is still null and
				// an empty list is returned instead.
				return namesList != null ? namesList : Collections.emptyList();
			}
		};
		return execute(callable);
	}

	/**
	 * Returns summary objects for VMs that pass the filter, including an ID filter from
	 * filter.getVms. Unlike listVirtualMachineNames, it does not exclude templates and it
	 * processes results one after another. All VMs in the call share one prefetched-object cache.
	 * Each built object may also be handed to an executor for LIS info creation.
	 */
	@Override
	public List<IBufferVirtualMachineSummaryObject> listVirtualMachines(IBufferVirtualMachineServiceFilter filter)
			throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listVirtualMachines";
		final long startTime = System.currentTimeMillis();

		Set<String> hostsToMatch = filter != null ? filterNullValues(filter.getHosts()) : null;
		final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools())
				: null;
		final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;
		// VM IDs to keep; each search result's reference value is checked against them before any
		// entity is built, so skipped IDs cost no further work.
		final Set<String> vmsToMatch = filter != null ? filterNullValues(filter.getVms()) : null;

		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		final IBufferCallable<List<IBufferVirtualMachineSummaryObject>> callable = new AbstractBufferCallable<List<IBufferVirtualMachineSummaryObject>>(
				"listVirtualMachines", getConnection()) {

			@Override
			public List<IBufferVirtualMachineSummaryObject> call() throws Exception {
				List<IBufferVirtualMachineSummaryObject> summaryObjectList = new ArrayList<>();
				assert summaryObjectList != null;
				final ServiceInstance si = VSphereAbstractVirtualMachineService.this.getAdapter(ServiceInstance.class);
				assert si != null;

				// Asks for a wider property set than the name listing. fillPrefetchedObject reads
				// runtime.host, parent, parentVApp, resourcePool and datastore from it, and the
				// whole set is attached to the entity that the summary object receives.
				ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(
						VSphereAbstractVirtualMachineService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()])
								: null,
						new String[][] { { "VirtualMachine", "name", "runtime.host", "guest", "config", "runtime",
								"summary", "datastore", "parentVApp", "resourcePool", "parent", "availableField",
								"customValue" } });

				if (summaryList != null && summaryList.length > 0) {
					// Shared by every fillPrefetchedObject call in this loop. A host, datacenter,
					// cluster, folder, vApp, resource pool or datastore already resolved for one
					// VM is reused for the following ones; the cache lives only for this call.
					HashMap<String, Object> prefetchedCache = new HashMap<>();
					for (ObjectContent s : summaryList) {
						try {
							// Don't process null moref's or invalid properties
							if (s.getObj() == null || ArrayUtils.isEmpty(s.getPropSet())) {
								continue;
							}

							assert s.getObj() != null;
							ManagedObjectReference moref = s.getObj();
							assert moref != null;

							// With an ID filter, a blank reference value or an ID outside the set
							// skips the VM. Example: vmsToMatch {"vm-12"} keeps only the result
							// whose reference value is "vm-12".
							if (CollectionUtils.isNotEmpty(vmsToMatch)) {
								String id = moref.getVal();
								if (StringUtils.isBlank(id)) {
									continue;
								}
								if (!CollectionUtils.containsAny(vmsToMatch, id)) {
									continue;
								}
							}

							DynamicProperty[] properties = s.getPropSet();
							assert properties != null;
							assert properties.length > 0;
							// Attaching the search properties lets the filter getters below and
							// the summary object work from the fetched values.
							VirtualMachine summary = (VirtualMachine) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
							if (summary != null) {
								summary.setPrefetchedProperties(properties);
							}

							// Exclude all entities that haven't be matched
							if (CollectionUtils.isNotEmpty(hostsToMatch)) {
								// Same host rule as in listVirtualMachineNames, written as one
								// condition: no host excludes the VM, a blank host value passes,
								// and otherwise the value must be in the set.
								ManagedObjectReference host = summary.getRuntime() != null
										? summary.getRuntime().getHost()
										: null;
								if (host == null || (StringUtils.isNotBlank(host.getVal()) && !CollectionUtils
										.containsAny(hostsToMatch, new String[] { host.getVal() }))) {
									continue;
								}
							}

							// Exclude all entities that haven't be matched
							if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
								ResourcePool parentResPool = null;
								try {
									parentResPool = summary.getResourcePool();
								} catch (RemoteException e) {
									// Ignore otherwise
								}

								// The ternary picks the exclusion test. With the single value
								// "unset", a VM is skipped when it has a pool. Otherwise it is
								// skipped when it has no pool, or when its non-blank pool value is
								// not in the set.
								if ((CollectionUtils.size(parentResPoolsToMatch) == 1
										&& CollectionUtils.containsAny(parentResPoolsToMatch, "unset"))
												? (parentResPool != null && parentResPool.getMOR() != null)
												: (parentResPool == null || parentResPool.getMOR() == null
														|| (StringUtils.isNotBlank(parentResPool.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentResPoolsToMatch,
																		parentResPool.getMOR().getVal())))) {
									continue;
								}
							}

							// Exclude all entities that haven't be matched
							if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
								ManagedEntity parentVApp = summary.getParentVApp();
								// Same ternary rule as for resource pools, applied to the parent
								// vApp.
								if ((CollectionUtils.size(parentVAppsToMatch) == 1
										&& CollectionUtils.containsAny(parentVAppsToMatch, "unset"))
												? (parentVApp != null && parentVApp.getMOR() != null)
												: (parentVApp == null || (parentVApp.getMOR() == null
														|| (StringUtils.isNotBlank(parentVApp.getMOR().getVal())
																&& !CollectionUtils.containsAny(parentVAppsToMatch,
																		parentVApp.getMOR().getVal()))))) {
									continue;
								}
							}

							// Tag names stay null when the VM has no tags; blank names are
							// dropped, and duplicates collapse because the names are collected
							// into a set.
							Set<String> tagNames = null;
							List<IBufferTagObject> tags = getTagsOfMoref(moref);
							if (CollectionUtils.isNotEmpty(tags)) {
								tagNames = tags.stream().filter(t -> StringUtils.isNotBlank(t.getName()))
										.map(t -> t.getName()).collect(Collectors.toSet());
							}

							// Built from the reference value as ID, the primed entity, the server
							// name, the objects resolved through the shared cache, and the tag
							// names.
							VSphere5VirtualMachineSummaryObject o = new VSphere5VirtualMachineSummaryObject(moref.getVal(), summary,
									VSphereAbstractVirtualMachineService.this.getConnection().getConnectable().getServerName(),
									fillPrefetchedObject(prefetchedCache, properties),
									tagNames);
							assert o != null;

							summaryObjectList.add(o);

							// If the virtual machine service for this connection exposes an
							// IBufferExecutor, LIS info creation for the new object is handed to
							// it as a Runnable. The object is already in the result list, and this
							// loop does not wait for that work.
							IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractVirtualMachineService.this
									.getService(IBufferVirtualMachineService.class);
							if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
								final VSphere5VirtualMachineSummaryObject finO = o;
								service.getAdapter(IBufferExecutor.class).execute(new Runnable() {

									@Override
									public void run() {
										// The delegate comes from the object's own adapter; when
										// the object offers none, the Runnable does nothing.
										IBufferLisInfoFactoryDelegate delegate = finO
												.getAdapter(IBufferLisInfoFactoryDelegate.class);
										if (delegate != null) {
											delegate.makeLisInfoFromObject(finO,
													VSphereAbstractVirtualMachineService.this.getConnection()
															.getConnectable().getServerName());
										}
									}
								});
							}
						} catch (RuntimeException e) {
							// A RuntimeException for one VM is logged at debug level and only that
							// VM is skipped. Checked exceptions thrown by the search before the
							// loop are not caught here and leave call.
							VSphereAbstractVirtualMachineService.this.getLogger().debug(method,
									"FATAL Error: " + e.getMessage());
							continue;
						}
					}
				}

				// Same summary log as in listVirtualMachineNames; with TRACE enabled, the names
				// come from the summary objects.
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully enumerated virtual machines of server ''{0}''. (Duration = {1}, count of VMs matched = {2}",
						VSphereAbstractVirtualMachineService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), summaryObjectList.size()));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				if (VSphereAbstractVirtualMachineService.this.getLogger().isEnabled(SepLogLevel.TRACE)
						&& !summaryObjectList.isEmpty()) {
					sb.append(", Matched VMs = [ ");
					sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
					sb.append(" ]");
				}
				sb.append(")");

				VSphereAbstractVirtualMachineService.this.getLogger().debug(method, sb.toString());
				// Always a list, empty when nothing matched.
				return summaryObjectList;
			}
		};
		return execute(callable);
	}

	/**
	 * Fetches one VM by its reference value; for example, id "vm-42" becomes a VirtualMachine
	 * reference with that value. The result stays null when the service instance has no server
	 * connection. If the property fetch returns nothing, the entity is still built, unprimed, and
	 * its prefetched map holds at most the API type.
	 */
	@Override
	public IBufferVirtualMachineObject getVirtualMachine(String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		// Precondition: id is a non-blank reference value; this is checked only when assertions
		// are enabled.
		assert StringUtils.isNotBlank(id);

		final String method = "getVirtualMachine";
		final long startTime = System.currentTimeMillis();

		final IBufferCallable<IBufferVirtualMachineObject> callable = new AbstractBufferCallable<IBufferVirtualMachineObject>(
				"getVirtualMachine", getConnection()) {

			@Override
			public IBufferVirtualMachineObject call() throws Exception {
				IBufferVirtualMachineObject resultObj = null;
				// The reference is built from the type name and the id; whether such a VM exists
				// shows only in the property fetch that follows.
				ManagedObjectReference moref = MorUtil.createMOR("VirtualMachine", id);
				assert moref != null;
				final ServiceInstance si = VSphereAbstractVirtualMachineService.this.getAdapter(ServiceInstance.class);
				assert si != null;

				if (si.getServerConnection() != null) {
					ObjectContent properties = getRemoteObjectProperties(
							VSphereAbstractVirtualMachineService.this.getConnection(), moref,
							new String[] { "name", "runtime.host", "guest", "config", "runtime", "summary", "datastore",
									"parentVApp", "resourcePool", "parent", "availableField", "customValue" });
					VirtualMachine obj = (VirtualMachine) MorUtil.createExactManagedEntity(si.getServerConnection(),
							moref);
					// Properties are attached only when the fetch returned a non-empty set;
					// otherwise obj is used unprimed.
					if (obj != null && properties != null && properties.getPropSet() != null
							&& properties.getPropSet().length > 0) {
						obj.setPrefetchedProperties(properties.getPropSet());
					}

					// An empty array replaces a missing property set, so fillPrefetchedObject
					// skips every lookup and adds only the API type.
					DynamicProperty[] propSet = properties != null && ArrayUtils.isNotEmpty(properties.getPropSet())
							? properties.getPropSet()
							: new DynamicProperty[0];

					Set<String> tagNames = null;
					List<IBufferTagObject> tags = getTagsOfMoref(moref);
					if (CollectionUtils.isNotEmpty(tags)) {
						tagNames = tags.stream().filter(t -> StringUtils.isNotBlank(t.getName()))
								.map(t -> t.getName()).collect(Collectors.toSet());
					}

					resultObj = new VSphere5VirtualMachineObject(moref.getVal(), obj,
							VSphereAbstractVirtualMachineService.this.getConnection().getConnectable().getServerName(),
							fillPrefetchedObject(new HashMap<>(), propSet), tagNames);
				}

				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format(
						"Successfully fetched virtual machine properties from server ''{0}''. (Duration = {1}, Virtual machine ID = {2})",
						VSphereAbstractVirtualMachineService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), id));
				// Logged at trace level, while the list methods log at debug.
				VSphereAbstractVirtualMachineService.this.getLogger().trace(method, sb.toString());
				return resultObj;
			}
		};
		return execute(callable);
	}

	/**
	 * Resolves the objects referenced by one VM's properties into "obj.*" entries (the resolved
	 * objects) and "name.*" entries (their names), plus "name.apitype" from the connection's
	 * AboutInfo. morefs is a cache owned by the caller, with one map per object kind keyed by
	 * reference. It is filled in place, so later calls reuse earlier lookups. Example: two VMs on
	 * the same host cause one getHostSystem call when the first call succeeds.
	 */
	private Map<String, Object> fillPrefetchedObject(final Map<String, Object> morefs, DynamicProperty[] properties) {
		assert morefs != null;
		HashMap<String, Object> prefetchedObjects = new HashMap<>();

		String apiType = null;
		IBufferConnection connection = getConnection();
		AboutInfo aboutInfo = connection.getAdapter(AboutInfo.class);
		if (aboutInfo != null) {
			apiType = aboutInfo.getApiType();
		}

		// The API type is added even when properties is empty.
		if (StringUtils.isNotBlank(apiType)) {
			prefetchedObjects.put("name.apitype", apiType);
		}

		if (ArrayUtils.isNotEmpty(properties)) {
			// Each per-kind cache map is created on first use and stored under its fixed key. The
			// unchecked casts hold because, in the callers shown, only this method writes these
			// keys.
			Map<ManagedObjectReference, IBufferHostSystemObject> moref2HostSystem = (Map<ManagedObjectReference, IBufferHostSystemObject>) morefs
					.get("map.moref2HostSystem");
			if (moref2HostSystem == null) {
				moref2HostSystem = new HashMap<>();
				morefs.put("map.moref2HostSystem", moref2HostSystem);
			}

			Map<ManagedObjectReference, Datacenter> moref2Datacenter = (Map<ManagedObjectReference, Datacenter>) morefs
					.get("map.moref2Datacenter");
			if (moref2Datacenter == null) {
				moref2Datacenter = new HashMap<>();
				morefs.put("map.moref2Datacenter", moref2Datacenter);
			}

			Map<ManagedObjectReference, ClusterComputeResource> moref2Cluster = (Map<ManagedObjectReference, ClusterComputeResource>) morefs
					.get("map.moref2Cluster");
			if (moref2Cluster == null) {
				moref2Cluster = new HashMap<>();
				morefs.put("map.moref2Cluster", moref2Cluster);
			}

			Map<ManagedObjectReference, Datastore> moref2Datastore = (Map<ManagedObjectReference, Datastore>) morefs
					.get("map.moref2Datastore");
			if (moref2Datastore == null) {
				moref2Datastore = new HashMap<>();
				morefs.put("map.moref2Datastore", moref2Datastore);
			}

			Map<ManagedObjectReference, Folder> moref2Folder = (Map<ManagedObjectReference, Folder>) morefs
					.get("map.moref2Folder");
			if (moref2Folder == null) {
				moref2Folder = new HashMap<>();
				morefs.put("map.moref2Folder", moref2Folder);
			}

			Map<ManagedObjectReference, VirtualApp> moref2VirtualApp = (Map<ManagedObjectReference, VirtualApp>) morefs
					.get("map.moref2VirtualApp");
			if (moref2VirtualApp == null) {
				moref2VirtualApp = new HashMap<>();
				morefs.put("map.moref2VirtualApp", moref2VirtualApp);
			}

			Map<ManagedObjectReference, ResourcePool> moref2ResourcePool = (Map<ManagedObjectReference, ResourcePool>) morefs
					.get("map.moref2ResourcePool");
			if (moref2ResourcePool == null) {
				moref2ResourcePool = new HashMap<>();
				morefs.put("map.moref2ResourcePool", moref2ResourcePool);
			}

			// Properties are handled by name; if the same name appears again, its entries
			// overwrite the earlier ones in prefetchedObjects.
			for (DynamicProperty property : properties) {
				if (StringUtils.equals("runtime.host", property.getName())
						&& property.getVal() instanceof ManagedObjectReference) {
					ManagedObjectReference hostMoref = (ManagedObjectReference) property.getVal();
					assert hostMoref != null;

					Datacenter datacenter = null;
					// Host branch: on a cache miss the host is fetched from the host system
					// service. A BufferException or a missing service leaves it null, and a null
					// host is not cached, so the next VM on that host tries again.
					IBufferHostSystemObject hostSystem = moref2HostSystem.get(hostMoref);
					if (hostSystem == null) {
						IBufferHostSystemService hsService = getService(IBufferHostSystemService.class);
						if (hsService != null) {
							try {
								hostSystem = hsService.getHostSystem(hostMoref.getVal());
							} catch (BufferException e) {
								// ignore
							}
						}

						if (hostSystem != null) {
							moref2HostSystem.put(hostMoref, hostSystem);
							// The datacenter is cached even when the host's adapter returns null,
							// and containsKey then stops repeated adapter calls. On a host cache
							// hit, the datacenter is read from this cache alone.
							datacenter = moref2Datacenter.get(hostMoref);
							if (datacenter == null && !moref2Datacenter.containsKey(hostMoref)) {
								datacenter = hostSystem.getAdapter(Datacenter.class);
								moref2Datacenter.put(hostMoref, datacenter);
							}
						}
					} else {
						datacenter = moref2Datacenter != null ? moref2Datacenter.get(hostMoref) : null;
					}

					if (hostSystem != null) {
						prefetchedObjects.put("obj.hostSystem", hostSystem);
					}
					if (datacenter != null) {
						prefetchedObjects.put("obj.datacenter", datacenter);
						if (StringUtils.isNotBlank(datacenter.getName())) {
							prefetchedObjects.put("name.datacenter", datacenter.getName());
						}
					}

					if (hostSystem != null) {
						// Unlike the datacenter, a null cluster is not cached, so the host's
						// ClusterComputeResource adapter is asked again for every VM on a host
						// that has none.
						ClusterComputeResource cluster = moref2Cluster.get(hostMoref);
						if (cluster == null && !moref2Cluster.containsKey(hostMoref)) {
							cluster = hostSystem.getAdapter(ClusterComputeResource.class);
							if (cluster != null) {
								moref2Cluster.put(hostMoref, cluster);
							}
						}
						if (cluster != null) {
							prefetchedObjects.put("obj.cluster", cluster);
							if (StringUtils.isNotBlank(cluster.getName())) {
								prefetchedObjects.put("name.cluster", cluster.getName());
							}
						}
					}
				} else if (StringUtils.equals("parent", property.getName())
						&& property.getVal() instanceof ManagedObjectReference) {
					// Parent branch: the parent reference is resolved through the folder service.
					// A failed lookup is not cached, but a found folder object is cached even when
					// its Folder adapter is null.
					ManagedObjectReference parentMoref = (ManagedObjectReference) property.getVal();
					Folder folder = null;
					if (parentMoref != null && StringUtils.isNotBlank(parentMoref.getVal())) {
						folder = moref2Folder.get(parentMoref);
						if (folder == null && !moref2Folder.containsKey(parentMoref)) {
							IBufferFolderService service = getService(IBufferFolderService.class);
							if (service != null) {
								IBufferFolderObject folderObj = null;
								try {
									folderObj = service.getFolder(parentMoref.getVal());
								} catch (BufferException e) {
									// Ignore
								}
								if (folderObj != null) {
									folder = folderObj.getAdapter(Folder.class);
									moref2Folder.put(parentMoref, folder);
								}
							}
						}
					}
					if (folder != null) {
						prefetchedObjects.put("obj.folder", folder);
						if (StringUtils.isNotBlank(folder.getName())) {
							prefetchedObjects.put("name.folder", folder.getName());
						}
					}
				} else if (StringUtils.equals("parentVApp", property.getName())
						&& property.getVal() instanceof ManagedObjectReference) {
					// Parent vApp branch, with the same cache rule as folders, through the virtual
					// app service.
					ManagedObjectReference parentMoref = (ManagedObjectReference) property.getVal();
					VirtualApp virtualApp = null;
					if (parentMoref != null && StringUtils.isNotBlank(parentMoref.getVal())) {
						virtualApp = moref2VirtualApp.get(parentMoref);
						if (virtualApp == null && !moref2VirtualApp.containsKey(parentMoref)) {
							IBufferVirtualAppService service = getService(IBufferVirtualAppService.class);
							if (service != null) {
								IBufferVirtualAppObject virtualAppObj = null;
								try {
									virtualAppObj = service.getVirtualApp(parentMoref.getVal());
								} catch (BufferException e) {
									// Ignore
								}
								if (virtualAppObj != null) {
									virtualApp = virtualAppObj.getAdapter(VirtualApp.class);
									moref2VirtualApp.put(parentMoref, virtualApp);
								}
							}
						}
					}
					if (virtualApp != null) {
						prefetchedObjects.put("obj.virtualApp", virtualApp);
						if (StringUtils.isNotBlank(virtualApp.getName())) {
							prefetchedObjects.put("name.virtualApp", virtualApp.getName());
						}
					}
				} else if (StringUtils.equals("resourcePool", property.getName())
						&& property.getVal() instanceof ManagedObjectReference) {
					ManagedObjectReference parentMoref = (ManagedObjectReference) property.getVal();
					ResourcePool resourcePool = null;
					if (parentMoref != null && StringUtils.isNotBlank(parentMoref.getVal())) {
						resourcePool = moref2ResourcePool.get(parentMoref);
						if (resourcePool == null && !moref2ResourcePool.containsKey(parentMoref)) {
							// A resource pool reference of type VirtualApp is resolved through the
							// vApp service. VirtualApp can be assigned to ResourcePool, so the
							// vApp cache is checked first. A fresh lookup, however, is stored in
							// the resource pool cache and not in the vApp cache.
							if (StringUtils.equals(parentMoref.getType(), "VirtualApp")) {
								resourcePool = moref2VirtualApp.get(parentMoref);
								if (resourcePool == null && !moref2VirtualApp.containsKey(parentMoref)) {
									IBufferVirtualAppService service = getService(IBufferVirtualAppService.class);
									if (service != null) {
										IBufferVirtualAppObject virtualAppObj = null;
										try {
											virtualAppObj = service.getVirtualApp(parentMoref.getVal());
										} catch (BufferException e) {
											// Ignore
										}
										if (virtualAppObj != null) {
											resourcePool = virtualAppObj.getAdapter(VirtualApp.class);
											moref2ResourcePool.put(parentMoref, resourcePool);
										}
									}
								}
							} else {
								IBufferResourcePoolService service = getService(IBufferResourcePoolService.class);
								if (service != null) {
									IBufferResourcePoolObject resourcePoolObj = null;
									try {
										resourcePoolObj = service.getResourcePool(parentMoref.getVal());
									} catch (BufferException e) {
										// Ignore
									}
									if (resourcePoolObj != null) {
										resourcePool = resourcePoolObj.getAdapter(ResourcePool.class);
										moref2ResourcePool.put(parentMoref, resourcePool);
									}
								}
							}
						}
					}
					if (resourcePool != null) {
						prefetchedObjects.put("obj.resourcePool", resourcePool);
						if (StringUtils.isNotBlank(resourcePool.getName())) {
							prefetchedObjects.put("name.resourcePool", resourcePool.getName());
						}
					}
				} else if (StringUtils.equals("datastore", property.getName())
						&& property.getVal() instanceof ArrayOfManagedObjectReference) {

					// Datastore branch: each non-blank reference goes through the data store
					// service with the same cache rule. The names are joined with commas in
					// HashSet order, which is not fixed. Example: datastores "ds1" and "ds2" give
					// name.datastores "ds1,ds2" or "ds2,ds1".
					ManagedObjectReference[] datastoreMorefs = ((ArrayOfManagedObjectReference) property.getVal())
							.getManagedObjectReference();
					Set<Datastore> datastores = new HashSet<>();
					Set<String> datastoreNames = new HashSet<>();

					if (ArrayUtils.isNotEmpty(datastoreMorefs)) {
						// Without a data store service no datastore is resolved, and neither
						// datastore entry is added.
						IBufferDataStoreService service = getService(IBufferDataStoreService.class);
						if (service != null) {
							for (ManagedObjectReference datastoreMoref : datastoreMorefs) {
								if (datastoreMoref != null && !StringUtils.isBlank(datastoreMoref.getVal())) {
									Datastore datastore = moref2Datastore.get(datastoreMoref);
									if (datastore == null && !moref2Datastore.containsKey(datastoreMoref)) {
										IBufferDataStoreObject datastoreObj = null;
										try {
											datastoreObj = service.getDataStore(datastoreMoref.getVal());
										} catch (BufferException e) {
											// Ignore
										}
										if (datastoreObj != null) {
											datastore = datastoreObj.getAdapter(Datastore.class);
											moref2Datastore.put(datastoreMoref, datastore);
										}
									}

									if (datastore != null) {
										datastores.add(datastore);
										if (StringUtils.isNotBlank(datastore.getName())) {
											datastoreNames.add(datastore.getName());
										}
									}
								}
							}
						}
					}

					if (CollectionUtils.isNotEmpty(datastores)) {
						prefetchedObjects.put("obj.datastores", datastores);
					}
					if (CollectionUtils.isNotEmpty(datastoreNames)) {
						prefetchedObjects.put("name.datastores", String.join(",", datastoreNames));
					}
				}
			}
		}

		return prefetchedObjects;
	}

	/**
	 * Lists every VM that passes the filter through listVirtualMachines, including tag and
	 * prefetched-object lookups for each one, then findFirstByName picks one by name.
	 */
	@Override
	public IBufferVirtualMachineSummaryObject getVirtualMachineByName(IBufferVirtualMachineServiceFilter filter,
			String name) throws BufferException {
		return findFirstByName(listVirtualMachines(filter), name);
	}

	/**
	 * Returns true only when every name exists as a VirtualMachine; a null or empty list gives
	 * false. Each name is checked with its own call to getRemoteObjectExistByName.
	 */
	@Override
	public Boolean getVirtualMachinesExistByName(List<String> names) throws BufferException {
		if (CollectionUtils.isEmpty(names)) {
			return Boolean.FALSE;
		}
		// missing collects the names whose check does not report existence. An exception during a
		// check leaves match true, so that name counts as missing. Example: ["a","b"] with "b"
		// unknown gives missing {"b"} and the result false.
		Set<String> missing = names.stream().filter(n -> {
			boolean match = true;
			try {
				match = !getRemoteObjectExistByName(getConnection(), "VirtualMachine", n);
			} catch (Exception e) {
				// Ignore
			}
			return match;
		}).collect(Collectors.toSet());
		return CollectionUtils.isEmpty(missing) ? true : false;
	}

}
