/*
 * Lists and fetches vSphere Network managed objects over the service's connection. Each public
 * method wraps its remote work in a callable and hands it to the inherited execute.
 * listNetworkNames and listNetworks fetch the properties of all candidate networks in one remote
 * search. They rebuild a Network entity for each result, drop networks whose hosts share no id
 * with the filter's host set, and log a trace line with the duration. listNetworks also queues a
 * task on an executor, if one exists, that builds lis info for each summary object. getNetwork
 * reads the properties of a single network by id.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.Network;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5NetworkObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5NetworkSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Implementation of IBufferNetworkService
 */
public abstract class VSphereAbstractNetworkService extends VSphereAbstractService implements IBufferNetworkService {

	/**
	 * Constructor
	 * 
	 * @param connection
	 * @throws BufferException 
	 */
	public VSphereAbstractNetworkService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService#listNetworkNames(de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter)
	 */
	@Override
	public List<String> listNetworkNames(IBufferNetworkServiceFilter filter) throws BufferException {
		// These asserts only run when assertions are enabled. Otherwise a missing connection shows
		// up later as a NullPointerException inside the callable.
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listNetworkNames";
		// The start time is taken before the callable is built, so the logged duration also covers
		// any time execute spends before invoking call.
		final long startTime = System.currentTimeMillis();
		// Without a filter, or when filterNullValues yields an empty set, the host check further
		// down is skipped and every network passes.
		final Set<String> hostsToMatch = filter!=null ? filterNullValues(filter.getHosts()) : null;
		// A null or empty moref list makes the search below receive null instead of an object
		// array.
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
		IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>(method, getConnection()) {

			@Override
			public List<String> call() throws Exception {
				// Fetch all Networks with a single remote call
				List<String> namesList = null;
				ServiceInstance si = VSphereAbstractNetworkService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				// The single row names the object type first and then the properties to retrieve.
				// Only name and host are requested, since these are all this method reads.
				ObjectContent[] objList = VSphereAbstractNetworkService.this.searchForRemoteObjectsWithProperties(
						VSphereAbstractNetworkService.this.getConnection(), 
						(morefs!=null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null, 
								new String[][] {{ "Network", "name", "host" }}
						);
				if ( objList != null && objList.length > 0 ) {
					// Stream.of keeps encounter order, so toList returns names in search order
					// despite parallel(). Excluded networks map to "" and failures map to null;
					// the isNotBlank filter removes both, along with any network whose name is
					// blank.
					namesList = Stream.of(objList).parallel().filter(s -> (s.getPropSet()!=null && s.getPropSet().length > 0))
							.map(s -> {
								try {
									ManagedObjectReference moref = s.getObj();
									assert moref!=null;
									DynamicProperty[] properties = s.getPropSet();
									assert properties!=null;
									assert properties.length > 0;
									// The properties from the search are attached to this entity
									// below, so getHosts and getName work from the fetched host
									// and name values.
									Network summary = (Network) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
									if ( summary == null ) return "";
									// Preset Properties of summary
									summary.setPrefetchedProperties(properties);
									// Filter
									if ( CollectionUtils.isNotEmpty(hostsToMatch) ) {
										HostSystem[] candidates = summary.getHosts();
										Set<String> hosts = null;
										if ( ArrayUtils.isNotEmpty(candidates) ) {
											// Hosts are compared by the value of their managed
											// object reference, skipping blank ones. Example: with
											// hostsToMatch {host-10}, a network on host-10 and
											// host-12 is kept, while one only on host-12 is
											// dropped.
											hosts = Arrays.asList(candidates).stream().filter(h -> (h.getMOR()!=null && StringUtils.isNotBlank(h.getMOR().getVal()))).map(h -> h.getMOR().getVal()).collect(Collectors.toSet());
										}
										// While a host filter is active, a network reporting no
										// hosts is always excluded.
										if ( CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts) ) {
											return "";
										}
									}
									return summary.getName();
								} catch (RuntimeException e) {
									// A failure on one network is logged at debug level and only
									// drops that entry, so the rest of the list is still returned.
									VSphereAbstractNetworkService.this.getLogger().debug(method, "FATAL Error: " + e.getMessage());
									return null;
								}
							}).filter(s -> StringUtils.isNotBlank(s))
							.collect(Collectors.toList());
				}
				final long duration = System.currentTimeMillis() - startTime;

				StringBuilder sb = new StringBuilder();
				// In MessageFormat, the doubled quotes print one literal quote around the server
				// name. The parenthesis opened here is closed by the final append. The count is 0
				// when the search returned nothing.
				sb.append(MessageFormat.format("Successfully enumerated network names of server ''{0}''. (Duration = {1}, count of networks matched = {2}",
						VSphereAbstractNetworkService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), 
						(namesList!=null ? namesList.size() : 0)
						));
				// This is marked whenever a filter object was passed, even one that restricts
				// neither hosts nor morefs.
				if (filter != null) sb.append(" (filtered)");
				// Matched names are listed only at TRACE level. An empty match still prints empty
				// brackets here.
				if ( VSphereAbstractNetworkService.this.getLogger().isEnabled(SepLogLevel.TRACE) ) {
					sb.append(", Matched networks = [ ");
					if ( namesList != null && !namesList.isEmpty() ) {
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}
				sb.append(")");
				VSphereAbstractNetworkService.this.getLogger().trace(method, sb.toString());
				// This is null, not an empty list, when the search returned no objects.
				return namesList;
			}
		};
		return execute(callable);
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService#listNetworks(de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter)
	 */
	@Override
	public List<IBufferNetworkSummaryObject> listNetworks(IBufferNetworkServiceFilter filter) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listNetworks";
		final long startTime = System.currentTimeMillis();
		final Set<String> hostsToMatch = filter!=null ? filterNullValues(filter.getHosts()) : null;
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
		IBufferCallable<List<IBufferNetworkSummaryObject>> callable = new AbstractBufferCallable<List<IBufferNetworkSummaryObject>>(method, getConnection()) {

			@Override
			public List<IBufferNetworkSummaryObject> call() throws Exception {
				// Fetch all Networks with a single remote call
				List<IBufferNetworkSummaryObject> summaryObjectList = null;
				ServiceInstance si = VSphereAbstractNetworkService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				ObjectContent[] summaryList = VSphereAbstractNetworkService.this.searchForRemoteObjectsWithProperties(
						VSphereAbstractNetworkService.this.getConnection(), 
						(morefs!=null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null, 
								new String[][] {{ "Network", "name", "summary", "host", "parent", "vm" }}
						);
				if ( summaryList != null && summaryList.length > 0 ) {
					// Unlike listNetworkNames, this also skips entries without an object
					// reference. Excluded or failed entries return null and are removed by the
					// null filter before collecting.
					summaryObjectList = Stream.of(summaryList).parallel().filter(s -> (s.getObj()!=null && s.getPropSet()!=null && s.getPropSet().length > 0))
							.map(s -> {
								try {
									ManagedObjectReference moref = s.getObj();
									assert moref!=null;
									DynamicProperty[] properties = s.getPropSet();
									assert properties!=null;
									assert properties.length > 0;
									Network summary = (Network) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
									if ( summary == null ) return null;
									// Preset Properties of summary
									summary.setPrefetchedProperties(properties);
									// Filter
									if ( CollectionUtils.isNotEmpty(hostsToMatch) ) {
										HostSystem[] candidates = summary.getHosts();
										Set<String> hosts = null;
										if ( ArrayUtils.isNotEmpty(candidates) ) {
											hosts = Arrays.asList(candidates).stream().filter(h -> (h.getMOR()!=null && StringUtils.isNotBlank(h.getMOR().getVal()))).map(h -> h.getMOR().getVal()).collect(Collectors.toSet());
										}
										if ( CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts) ) {
											return null;
										}
									}
									// The object's id is the managed object reference value, the
									// same value getNetwork later accepts as its id.
									VSphere5NetworkSummaryObject o = new VSphere5NetworkSummaryObject(moref.getVal(), summary);
									assert o!=null;
									// Lis info is built asynchronously on the executor, so the
									// list can be returned before any delegate has finished. If
									// either the service or its executor is missing, no lis info
									// is built.
									IBufferNetworkService service = VSphereAbstractNetworkService.this.getService(IBufferNetworkService.class);
									if ( service != null && service.getAdapter(IBufferExecutor.class) != null ) {
										final VSphere5NetworkSummaryObject finO = o;
										service.getAdapter(IBufferExecutor.class).execute(new Runnable() {
											@Override
											public void run() {
												IBufferLisInfoFactoryDelegate delegate = finO.getAdapter(IBufferLisInfoFactoryDelegate.class);
												if ( delegate != null ) {
													delegate.makeLisInfoFromObject(finO, VSphereAbstractNetworkService.this.getConnection().getConnectable().getServerName());
												}
											}
										});
									}
									return o;
								} catch (RuntimeException e) {
									VSphereAbstractNetworkService.this.getLogger().debug(method, "FATAL Error: " + e.getMessage());
									return null;
								}
							}).filter(s -> s != null)
							.collect(Collectors.toList());
				}
				final long duration = System.currentTimeMillis() - startTime;

				StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully enumerated networks of server ''{0}''. (Duration = {1}, count of networks matched = {2}",
						VSphereAbstractNetworkService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), 
						(summaryObjectList!=null ? summaryObjectList.size() : 0)
						));
				if (filter != null) sb.append(" (filtered)");
				if ( VSphereAbstractNetworkService.this.getLogger().isEnabled(SepLogLevel.TRACE) ) {
					// Here the bracket section is left out entirely when nothing matched, unlike
					// the names variant.
					if ( summaryObjectList != null && !summaryObjectList.isEmpty()) {
						sb.append(", Matched networks = [ ");
						sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
						sb.append(" ]");
					}
				}
				sb.append(")");
				VSphereAbstractNetworkService.this.getLogger().trace(method, sb.toString());
				return summaryObjectList;
			}
		};
		return execute(callable);
	}

	/* (non-Javadoc)
	 * @see de.dorrora.sesam.buffer.core.interfaces.service.IBufferNetworkService#getNetwork(java.lang.String)
	 */
	@Override
	public IBufferNetworkObject getNetwork(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		// Blank ids are only rejected when assertions are enabled.
		assert StringUtils.isNotBlank(id);
		final String method = "getNetwork";
		final long startTime = System.currentTimeMillis();
		IBufferCallable<IBufferNetworkObject> callable = new AbstractBufferCallable<IBufferNetworkObject>(method, getConnection()) {

			@Override
			public IBufferNetworkObject call() throws Exception {
				// First, get the network, if not found handle as empty
				IBufferNetworkObject resultObj = null;
				// The reference is built locally from type Network and the id; nothing checks at
				// this point that such a network exists on the server.
				ManagedObjectReference moref = MorUtil.createMOR("Network", id);
				assert moref != null;
				ServiceInstance si = VSphereAbstractNetworkService.this.getAdapter(ServiceInstance.class);
				assert si!=null;
				// Without a server connection the callable returns null and still logs a
				// successful fetch.
				if ( si.getServerConnection() != null ) {
					ObjectContent properties = VSphereAbstractNetworkService.this.getRemoteObjectProperties(VSphereAbstractNetworkService.this.getConnection(), moref, new String[] {"name", "summary", "host", "parent", "vm" });
					Network obj = (Network) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
					// If no properties came back, the entity is left without prefetched
					// properties, yet it is still wrapped in a result object below.
					if ( obj != null && properties != null && properties.getPropSet() != null && properties.getPropSet().length > 0 ) {
						// Set Properties
						obj.setPrefetchedProperties(properties.getPropSet());
					}
					resultObj = new VSphere5NetworkObject(moref.getVal(), obj);
				}
				final long duration = System.currentTimeMillis() - startTime;
				StringBuilder sb = new StringBuilder();
				// This message is logged in every case, including when the result is null.
				sb.append(MessageFormat.format("Successfully fetched network properties from server ''{0}''. (Duration = {1}, Network ID = {2})",
						VSphereAbstractNetworkService.this.getConnection().getConnectable().getServerName(),
						DurationFormatUtils.formatDurationHMS(duration), id));
				VSphereAbstractNetworkService.this.getLogger().trace(method, sb.toString());
				return resultObj;
			}
		};
		return execute(callable);
	}
}
