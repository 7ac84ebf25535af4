/*
 * Implements host system queries against a vSphere server using vim25 property searches. Each
 * public query resolves optional filter root references first, outside the remote call. It then
 * wraps the remote work in a callable handed to execute. Search results become host model objects
 * whose managed entities receive the fetched property sets through setPrefetchedProperties. Each
 * callable measures its duration from entry into the public method and writes a trace summary
 * before returning.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5HostSystemObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5HostSystemSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Abstract implementation and common base of host system services (of vSphere
 * API&nbsp;5.x).
 *
 */
public abstract class VSphereAbstractHostSystemService extends VSphereAbstractService implements IBufferHostSystemService {

	/**
	 * Creates a new abstract host systems service implementation.
	 *
	 * @param connection The connection to the vSphere server instance.
	 *
	 * @throws BufferException On any error.
	 */
	public VSphereAbstractHostSystemService(final IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService#
	 * listHostSystemNames(de.dorrora.sesam.buffer.core.interfaces.model.filter.
	 * IBufferHostSystemServiceFilter)
	 */
	@Override
	public List<String> listHostSystemNames(final IBufferHostSystemServiceFilter filter) throws BufferException {
		// Connection and connectable are checked only by assertion; the connectable's server name
		// appears in every log line written below.
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;

		final String method = "listHostSystemNames";

		// The start time is taken before the filter lookup, so the logged duration covers filter
		// resolution, the wait before the callable runs, and the remote search.
		final long startTime = System.currentTimeMillis();

		// If filtered list is enabled, get the list of available host systems of the
		// given service filter:
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		// Create list of host system names:
		final IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, this.getConnection()) {

			@Override
			public List<String> call() throws Exception {
				// Stays null when the search returns nothing, so callers get null rather than an
				// empty list when no host matches.
				List<String> namesList = null;

				// Search for remote objects (hosts) with given properties:
				// See searchForRemoteObjectsWithProperties(..) documentation for further details:
				final ObjectContent[] objList = searchForRemoteObjectsWithProperties(VSphereAbstractHostSystemService.this.getConnection(), morefs != null && !morefs.isEmpty()
						? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null, new String[][] { new String[] { "HostSystem", "name", "parent" } });

				if (objList != null && objList.length > 0) {
					// Although the stream is parallel, Collectors.toList keeps the encounter
					// order, so names come out in the order of the search result.
					namesList = Stream.of(objList).parallel()

							// Remove entries without properties:
							.filter(s -> s.getPropSet() != null && s.getPropSet().length > 0)

							// Map to host system name:
							.map(s -> {
								// Starting empty means an entry without a string-valued name
								// property is dropped by the blank filter below; if several name
								// properties occur, the last one wins.
								String name = "";
								for (final DynamicProperty property : s.getPropSet()) {
									if (StringUtils.equals(property.getName(), "name") && property.getVal() instanceof String) {
										name = (String) property.getVal();
									}
								}
								return name;
							})

							// Remove blank entries:
							.filter(s -> StringUtils.isNotBlank(s))

							// Collect new mapped entries:
							.collect(Collectors.toList());
				}

				final long duration = System.currentTimeMillis() - startTime;

				final StringBuilder sb = new StringBuilder();
				// The parenthesis opened here is closed only by the final append, after the
				// optional filter marker and host list; with TRACE off, three hosts found in 2500
				// ms with a filter give "... (Duration = 00:00:02.500, count of hosts matched = 3
				// (filtered))".
				sb.append(MessageFormat.format("Successfully enumerated host system names of server ''{0}''. (Duration = {1}, count of hosts matched = {2}", //
						VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName(), //
						DurationFormatUtils.formatDurationHMS(duration), //
						(namesList != null) ? namesList.size() : 0));
				// The marker depends only on a non-null filter, not on whether the filter yielded
				// any root references.
				if (filter != null) {
					sb.append(" (filtered)");
				}

				// Names are joined only when TRACE is enabled; with a null or empty list the
				// brackets stay empty, as "[  ]".
				if (VSphereAbstractHostSystemService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
					sb.append(", Matched hosts = [ ");
					if (namesList != null && !namesList.isEmpty()) {
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}

				sb.append(')');

				VSphereAbstractHostSystemService.this.getLogger().trace(method, sb.toString());

				return namesList;
			}
		};

		// If the search inside the callable throws, the timing and trace lines are never reached.
		return execute(callable);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService#
	 * listHostSystems(de.dorrora.sesam.buffer.core.interfaces.model.filter.
	 * IBufferHostSystemServiceFilter)
	 */
	@Override
	public List<IBufferHostSystemSummaryObject> listHostSystems(final IBufferHostSystemServiceFilter filter) throws BufferException {
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;

		final String method = "listHostSystems";

		final long startTime = System.currentTimeMillis();

		// If filtered list is enabled, get the list of available host systems of the
		// given service filter:
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		// Create list of host system summaries:
		final IBufferCallable<List<IBufferHostSystemSummaryObject>> callable = new AbstractBufferCallable<List<IBufferHostSystemSummaryObject>>(method, this.getConnection()) {

			@Override
			public List<IBufferHostSystemSummaryObject> call() throws Exception {
				// Null when the search finds nothing, matching listHostSystemNames.
				List<IBufferHostSystemSummaryObject> summaryObjectList = null;

				final ServiceInstance si = VSphereAbstractHostSystemService.this.getAdapter(ServiceInstance.class);
				assert si != null;

				// Search for remote objects (hosts) with given properties:
				// See searchForRemoteObjectsWithProperties(..) documentation for further details:
				final ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(VSphereAbstractHostSystemService.this.getConnection(), //
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null, //
						new String[][] { //
								new String[] { "Datacenter", "name", "parent" }, //
								new String[] { "ClusterComputeResource", "name", "parent" }, //
								new String[] { "Folder", "name", "parent" }, //
								new String[] { "HostSystem", "name", "runtime", "summary", "parent", "datastore", "config", "hardware", "vm" } //
						});

				// Datacenters, clusters and folders are requested together with hosts so their
				// name and parent properties can be attached to each host's container adapters
				// below.
				if (summaryList != null && summaryList.length > 0) {
					// A plain HashMap is enough because this stream is sequential; a host only
					// finds a container whose entry came earlier in the search result.
					final HashMap<ManagedObjectReference, DynamicProperty[]> propertiesByMoref = new HashMap<>();

					summaryObjectList = Stream.of(summaryList)
							// Remove entries without object or properties:
							.filter(s -> s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0)

							// Map summary objects:
							.map(s -> {
								try {
									final ManagedObjectReference moref = s.getObj();
									assert moref != null;
									final DynamicProperty[] properties = s.getPropSet();
									assert properties != null;
									assert properties.length > 0;

									// Containers with a non-blank reference value are only
									// recorded and map to null, which the non-null filter removes;
									// every other entry is treated as a host.
									if (StringUtils.isNotBlank(moref.getVal()) && StringUtils.equalsAny(moref.getType(), "Datacenter", "ClusterComputeResource", "Folder")) {
										propertiesByMoref.put(moref, properties);
										return null;
									} else {
										// An entry whose managed entity is not a HostSystem fails
										// this cast with a ClassCastException, which the catch
										// below turns into a dropped entry.
										final HostSystem summary = (HostSystem) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
										if (summary != null) {
											summary.setPrefetchedProperties(properties);
										}

										final VSphere5HostSystemSummaryObject o = new VSphere5HostSystemSummaryObject(moref.getVal(), summary, VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName());
										assert o != null;

										// The summary object resolves its own datacenter, cluster
										// and folder; each receives recorded properties only if
										// its reference was stored earlier, otherwise it keeps no
										// prefetched values.
										final Datacenter datacenter = o.getAdapter(Datacenter.class);
										if (datacenter != null && datacenter.getMOR() != null) {
											final DynamicProperty[] props = propertiesByMoref.get(datacenter.getMOR());
											if (props != null) {
												datacenter.setPrefetchedProperties(props);
											}
										}
										final ClusterComputeResource cluster = o.getAdapter(ClusterComputeResource.class);
										if (cluster != null && cluster.getMOR() != null) {
											final DynamicProperty[] props = propertiesByMoref.get(cluster.getMOR());
											if (props != null) {
												cluster.setPrefetchedProperties(props);
											}
										}
										final Folder folder = o.getAdapter(Folder.class);
										if (folder != null && folder.getMOR() != null) {
											final DynamicProperty[] props = propertiesByMoref.get(folder.getMOR());
											if (props != null) {
												folder.setPrefetchedProperties(props);
											}
										}

										// LIS info is built by a task handed to the executor
										// adapter of the host system service; without that service
										// or executor, no LIS info is built here.
										final IBufferHostSystemService service = getService(IBufferHostSystemService.class);
										if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
											final VSphere5HostSystemSummaryObject finO = o;
											service.getAdapter(IBufferExecutor.class).execute(new Runnable() {
												@Override
												public void run() {
													final IBufferLisInfoFactoryDelegate delegate = finO.getAdapter(IBufferLisInfoFactoryDelegate.class);
													if (delegate != null) {
														delegate.makeLisInfoFromObject(finO, VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName());
													}
												}
											});
										}

										return o;
									}
								} catch (final RuntimeException e) {
									// A runtime failure for one entry is logged at debug level and
									// yields null, so that entry is dropped without aborting the
									// whole listing.
									VSphereAbstractHostSystemService.this.getLogger().debug("listHostSystems", "FATAL Error: " + e.getMessage());
									return null;
								}
							})

							// Remove failed entries:
							.filter(s -> s != null)

							// Collect new mapped entries:
							.collect(Collectors.toList());
				}

				final long duration = System.currentTimeMillis() - startTime;

				final StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully enumerated host systems of server ''{0}''. (Duration = {1}, count of hosts matched = {2}", //
						VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName(), //
						DurationFormatUtils.formatDurationHMS(duration), //
						(summaryObjectList != null) ? summaryObjectList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}

				// Unlike listHostSystemNames, the matched-hosts part is left out completely when
				// the list is null or empty.
				if (VSphereAbstractHostSystemService.this.getLogger().isEnabled(SepLogLevel.TRACE) && summaryObjectList != null && !summaryObjectList.isEmpty()) {
					sb.append(", Matched hosts = [ ");
					sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
					sb.append(" ]");
				}

				sb.append(')');

				VSphereAbstractHostSystemService.this.getLogger().trace(method, sb.toString());

				return summaryObjectList;
			}
		};

		return execute(callable);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService#
	 * getHostSystem(java.lang.String)
	 */
	@Override
	public IBufferHostSystemObject getHostSystem(final String id) throws BufferException {
		assert this.getConnection() != null;
		assert this.getConnection().getConnectable() != null;
		// The id must be the reference value of a host system and is checked only by assertion.
		assert StringUtils.isNotBlank(id);

		final String method = "getHostSystem";

		final long startTime = System.currentTimeMillis();

		final IBufferCallable<IBufferHostSystemObject> callable = new AbstractBufferCallable<IBufferHostSystemObject>(method, this.getConnection()) {

			@Override
			public IBufferHostSystemObject call() throws Exception {
				IBufferHostSystemObject resultObj = null;

				// The reference is built locally from the id with the fixed type HostSystem, e.g.
				// id "host-42" becomes a HostSystem reference with value "host-42".
				final ManagedObjectReference moref = MorUtil.createMOR("HostSystem", id);
				assert moref != null;

				final ServiceInstance si = VSphereAbstractHostSystemService.this.getAdapter(ServiceInstance.class);
				assert si != null;

				// Without a server connection nothing is fetched and null is returned, yet the
				// success trace is still written.
				if (si.getServerConnection() != null) {
					final ObjectContent properties = getRemoteObjectProperties(VSphereAbstractHostSystemService.this.getConnection(), moref,
							new String[] { "name", "runtime", "summary", "parent", "datastore", "config", "hardware", "vm" });

					final HostSystem obj = (HostSystem) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
					// If the property fetch returned no properties, the host object is still
					// built, just without prefetched values.
					if (obj != null && properties != null && properties.getPropSet() != null && properties.getPropSet().length > 0) {
						obj.setPrefetchedProperties(properties.getPropSet());
					}

					resultObj = new VSphere5HostSystemObject(moref.getVal(), obj, VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName());
				}

				final long duration = System.currentTimeMillis() - startTime;

				final StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully fetched host system properties from server ''{0}''. (Duration = {1}, Host system ID = {2})", //
						VSphereAbstractHostSystemService.this.getConnection().getConnectable().getServerName(), //
						DurationFormatUtils.formatDurationHMS(duration), //
						id));

				VSphereAbstractHostSystemService.this.getLogger().trace(method, sb.toString());

				return resultObj;
			}
		};

		return execute(callable);
	}

	@Override
	public IBufferHostSystemSummaryObject getHostSystemByName(IBufferHostSystemServiceFilter filter, String name)
			throws BufferException {
		// A full, possibly filtered, listing runs first for each lookup, including its per-host
		// LIS tasks, before the first name match is picked.
		return findFirstByName(listHostSystems(filter), name);
	}
}
