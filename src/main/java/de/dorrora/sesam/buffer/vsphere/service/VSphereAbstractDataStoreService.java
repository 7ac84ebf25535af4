/*
 * Lists, filters and fetches vSphere datastores over a buffer connection. Each public method
 * captures its inputs, wraps the remote work in an AbstractBufferCallable and hands it to execute,
 * so every remote query runs inside call(). The two list methods search for Datastore objects with
 * a fixed set of properties, rebuild a Datastore entity for each result through MorUtil with those
 * prefetched properties, and drop entries whose mounted hosts share nothing with the filter's
 * hosts. listDataStores also queues LIS info building for each match on an executor, and
 * getDataStoreByName is built on top of it. Each call ends with a trace log giving the server name
 * and duration.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DatastoreHostMount;
import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataStoreServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataStoreService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5DataStoreObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5DataStoreSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Keeps no fields of its own; each method builds a fresh callable, so calls share only the
 * connection held by the superclass.
 */
public abstract class VSphereAbstractDataStoreService extends VSphereAbstractService implements IBufferDataStoreService {

	public VSphereAbstractDataStoreService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	@Override
	public List<String> listDataStoreNames(IBufferDataStoreServiceFilter filter) throws BufferException {
		assert (getConnection() != null);
		assert (getConnection().getConnectable() != null);

		final String method = "listDataStoreNames";
		final long startTime = System.currentTimeMillis();
		// A null filter gives null here; an empty set also turns host matching off, since the
		// check below uses isNotEmpty.
		final Set<String> hostsToMatch = (filter != null)
				? filterNullValues(filter.getHosts())
				: null;
		// Worked out before the callable is built; a null or empty list is passed to the search as
		// null.
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>("listDataStoreNames", getConnection()) {

			@Override
			public List<String> call() throws Exception {
				List<String> namesList = null;
				ServiceInstance si = getAdapter(ServiceInstance.class);
				assert (si != null);

				// Only name and host are requested, which is all the name and host checks below
				// read.
				ObjectContent[] objList = searchForRemoteObjectsWithProperties(getConnection(),
						(morefs != null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null,
								new String[][] { { "Datastore", "name", "host" } });
				if (objList != null && objList.length > 0) {
					// Runs in parallel; a skipped datastore maps to "" and a failed one to null,
					// and the final isNotBlank filter removes both. Example: three results where
					// one entity is null and one mounts no wanted host yield a one-element list.
					namesList = Stream.of(objList).parallel().filter((Predicate<ObjectContent>) s -> s.getPropSet() != null && s.getPropSet().length > 0).map(s -> {
						try {
							ManagedObjectReference moref = s.getObj();
							assert (moref != null);

							DynamicProperty[] properties = s.getPropSet();
							assert (properties != null);
							assert (properties.length > 0);

							// The properties from the search are attached before getHost and
							// getName are read from the entity.
							Datastore summary = (Datastore) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
							if (summary == null) {
								return "";
							} else {
								summary.setPrefetchedProperties(properties);
								if (CollectionUtils.isNotEmpty(hostsToMatch)) {
									DatastoreHostMount[] mounts = summary.getHost();
									Set<String> hosts = null;
									if (ArrayUtils.isNotEmpty(mounts)) {
										// Host ids come from the non-blank mount key values.
										// Example: hostsToMatch {host-10} and mounts keyed host-10
										// and host-12 keep the name; a datastore with no mounts
										// gives hosts null and is dropped.
										hosts = Arrays.asList(mounts).stream().filter(m -> (m.getKey() != null) && StringUtils.isNotBlank(m.getKey().getVal())).map(m -> m.getKey().getVal()).collect(Collectors.toSet());
									}
									if (CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts)) {
										return "";
									}
								}
								return summary.getName();
							}
						} catch (RuntimeException e) {
							getLogger().debug(method, "FATAL Error: " + e.getMessage());
							return null;
						}
					}).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
				}
				// startTime was taken before the callable was built, so the duration also covers
				// any wait inside execute.
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				// The doubled quotes print as literal quotes in MessageFormat; the parenthesis
				// opened here is closed by the append at the end.
				sb.append( MessageFormat.format("Successfully enumerated data store names of server ''{0}''. (Duration = {1}, count of data stores matched = {2}"
						, getConnection().getConnectable().getServerName()
						, DurationFormatUtils.formatDurationHMS(duration)
						, (namesList != null) ? namesList.size() : 0
						));
				if (filter != null) {
					sb.append(" (filtered)");
				}

				// The bracketed list is added whenever TRACE is on, even when it is empty.
				if (getLogger().isEnabled(SepLogLevel.TRACE)) {
					sb.append(", Matched data stores = [ ");
					if (namesList != null && !namesList.isEmpty()) {
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}
				sb.append(")");
				getLogger().trace(method, sb.toString());
				// Null when the search returned nothing, but an empty list when results came back
				// and all were filtered out.
				return namesList;
			}
		};
		return execute(callable);
	}

	@Override
	public List<IBufferDataStoreSummaryObject> listDataStores(IBufferDataStoreServiceFilter filter) throws BufferException {
		assert (getConnection() != null);
		assert (getConnection().getConnectable() != null);

		final String method = "listDataStores";
		final long startTime = System.currentTimeMillis();
		final Set<String> hostsToMatch = (filter != null)
				? filterNullValues(filter.getHosts())
				: null;
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
		IBufferCallable<List<IBufferDataStoreSummaryObject>> callable = new AbstractBufferCallable<List<IBufferDataStoreSummaryObject>>("listDataStores", getConnection()) {

			@Override
			public List<IBufferDataStoreSummaryObject> call() throws Exception {
				List<IBufferDataStoreSummaryObject> summaryObjectList = null;
				ServiceInstance si = getAdapter(ServiceInstance.class);
				assert (si != null);

				ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(getConnection(),
						(morefs != null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null,
								new String[][] { { "Datastore", "name", "info", "summary", "parent", "host", "vm" } });
				if (summaryList != null && summaryList.length > 0) {
					// Unlike the name listing, entries without an object reference are also
					// skipped here; every drop is a null that the final filter removes.
					summaryObjectList = Stream.of(summaryList).parallel().filter((Predicate<ObjectContent>) s -> s.getObj() != null && (s.getPropSet() != null && s.getPropSet().length > 0)).map(s -> {
						try {
							ManagedObjectReference moref = s.getObj();
							assert (moref != null);

							DynamicProperty[] properties = s.getPropSet();
							assert (properties != null);
							assert (properties.length > 0);

							Datastore summary = (Datastore) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
							if (summary == null) {
								return null;
							} else {
								summary.setPrefetchedProperties(properties);
								// Host matching here reads getHostSystem from the wrapper's mounts
								// rather than the raw DatastoreHostMount keys used for names.
								VSphere5DataStoreSummaryObject o = new VSphere5DataStoreSummaryObject(moref.getVal(), summary);
								assert (o != null);
								if (CollectionUtils.isNotEmpty(hostsToMatch)) {
									Set<IBufferDataStoreMountObject> mounts = o.getMounts();
									Set<String> hosts = (CollectionUtils.isNotEmpty(mounts))
											? mounts.stream().filter(m -> StringUtils.isNotBlank(m.getHostSystem())).map(m -> m.getHostSystem()).collect(Collectors.toSet())
											: null;
									if (CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts)) {
										o = null;
									}
								}
								// Build the LIS info for the matched data store asynchronously.
								if (o != null) {
									// LIS info is queued only when the service and its executor
									// are both found; otherwise it is skipped without notice and
									// the object is still returned.
									IBufferDataStoreService service = (IBufferDataStoreService) getService(IBufferDataStoreService.class);
									if (service != null) {
										if (service.getAdapter(IBufferExecutor.class) != null) {
											// A final copy is needed for the Runnable because o
											// may be reassigned above.
											final VSphere5DataStoreSummaryObject finO = o;
											// The task runs asynchronously, so the list can be
											// returned before LIS info for its entries is built.
											service.getAdapter(IBufferExecutor.class).execute(new Runnable() {

												@Override
												public void run() {
													IBufferLisInfoFactoryDelegate delegate = finO.getAdapter(IBufferLisInfoFactoryDelegate.class);
													if (delegate != null) {
														delegate.makeLisInfoFromObject(finO, getConnection().getConnectable().getServerName());
													}
												}
											});
										}
									}
								}
								return o;
							}
						} catch (RuntimeException e) {
							getLogger().debug(method, "FATAL Error: " + e.getMessage());
							return null;
						}
					}).filter(o -> o != null).collect(Collectors.toList());
				}
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append( MessageFormat.format("Successfully enumerated data stores of server ''{0}''. (Duration = {1}, count of data stores matched = {2}"
						, getConnection().getConnectable().getServerName()
						, DurationFormatUtils.formatDurationHMS(duration)
						, (summaryObjectList != null) ? summaryObjectList.size() : 0
						));
				if (filter != null) {
					sb.append(" (filtered)");
				}

				// Unlike the name listing, the bracketed list is only added when there are
				// matches.
				if (getLogger().isEnabled(SepLogLevel.TRACE) && summaryObjectList != null && !summaryObjectList.isEmpty()) {
					sb.append(", Matched data stores = [ ");
					sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
					sb.append(" ]");
				}
				sb.append(")");
				getLogger().trace(method, sb.toString());
				return summaryObjectList;
			}
		};
		return execute(callable);
	}

	@Override
	public IBufferDataStoreObject getDataStore(final String id) throws BufferException {
		assert (getConnection() != null);
		assert (getConnection().getConnectable() != null);
		assert (StringUtils.isNotBlank(id));

		final String method = "getDataStore";
		final long startTime = System.currentTimeMillis();
		IBufferCallable<IBufferDataStoreObject> callable = new AbstractBufferCallable<IBufferDataStoreObject>("getDataStore", getConnection()) {

			@Override
			public IBufferDataStoreObject call() throws Exception {
				IBufferDataStoreObject resultObj = null;
				// The id is used directly as the Datastore reference value.
				ManagedObjectReference moref = MorUtil.createMOR("Datastore", id);
				assert(moref != null);

				ServiceInstance si = getAdapter(ServiceInstance.class);
				assert (si != null);
				// Without a server connection nothing is fetched, resultObj stays null and the
				// trace message is still logged.
				if (si.getServerConnection() != null) {
					ObjectContent properties = getRemoteObjectProperties(getConnection(),
							moref, new String[] { "name", "info", "summary", "parent", "host", "vm" });
					Datastore obj = (Datastore) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
					// Properties are attached only when some came back; otherwise the entity,
					// possibly null, is wrapped without them.
					if (obj != null && properties != null && (properties.getPropSet() != null && properties.getPropSet().length > 0)) {
						obj.setPrefetchedProperties(properties.getPropSet());
					}
					resultObj = new VSphere5DataStoreObject(moref.getVal(), obj);
				}
				long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				sb.append( MessageFormat.format("Successfully fetched data store properties from server ''{0}''. (Duration = {1}, Data Store ID = {2})"
						, getConnection().getConnectable().getServerName()
						, DurationFormatUtils.formatDurationHMS(duration)
						, id
						));
				getLogger().trace(method, sb.toString());
				return resultObj;
			}
		};
		return execute(callable);
	}

	@Override
	public IBufferDataStoreSummaryObject getDataStoreByName( IBufferDataStoreServiceFilter filter, String name) throws BufferException {
		// Runs the full listDataStores, including queued LIS work for each match, before
		// findFirstByName looks at the result, which may be null.
		return findFirstByName(listDataStores(filter), name);
	}

}
