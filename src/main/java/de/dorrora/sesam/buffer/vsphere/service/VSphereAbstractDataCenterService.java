/*
 * Serves data center lookups for the vSphere buffer layer, building on the remote property search
 * and the execute wrapper of VSphereAbstractService. The two list methods turn their filter into
 * managed object references, and all three lookups place their remote work in an
 * AbstractBufferCallable that execute runs and whose result it returns. Inside the callables,
 * fetched property sets become Datacenter entities with those properties attached, and the host
 * system service is asked for the host names of each data center so they can travel with the
 * returned object. Every callable ends by tracing the elapsed time since its public method was
 * entered.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataCenterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferDataCenterService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferHostSystemService;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5DataCenterObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5DataCenterSummaryObject;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Concrete subclasses only need to supply the connection; all data center behaviour here is shared
 * and relies on the getService, getAdapter and logger members of the base class.
 */
public abstract class VSphereAbstractDataCenterService extends VSphereAbstractService implements IBufferDataCenterService {

	public VSphereAbstractDataCenterService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	@Override
	public List<String> listDataCenterNames(final IBufferDataCenterServiceFilter filter) throws BufferException {
		// These asserts are checked only when assertions are enabled, so a missing connection
		// otherwise surfaces later as a NullPointerException inside the callable.
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listDataCenterNames";
		// The clock starts before the filter is resolved, so the logged duration includes
		// getMorefsFromFilter and any wait inside execute, not just the remote search.
		final long startTime = System.currentTimeMillis();
		// The references are resolved once, outside the callable, and captured by it; a null or
		// empty list is handed to the search as null rather than as an empty array.
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		final IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>("listDataCenterNames", getConnection()) {
			@Override
			public List<String> call() throws Exception {
				// Stays null when the search returns null or no objects, so callers can receive
				// null instead of an empty list.
				List<String> namesList = null;
				final ObjectContent[] objList = VSphereAbstractDataCenterService.this.searchForRemoteObjectsWithProperties(VSphereAbstractDataCenterService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null,
								new String[][] { { "Datacenter", "name", "parent" }});
				if (objList != null && objList.length > 0) {
					// Each result is reduced to its "name" property, falling back to "" when that
					// property is missing or not a String, and blank names are then dropped. For
					// example, one object with name "DC1" and parent, plus one with only parent,
					// yields ["DC1"]. If an object carries several name properties, the last one
					// wins.
					namesList = Stream.of(objList).parallel()
							.filter(s -> s.getPropSet() != null && s.getPropSet().length > 0)
							.map(s -> {
						String name = "";
						for (final DynamicProperty property : s.getPropSet()) {
							if (StringUtils.equals(property.getName(), "name") && property.getVal() instanceof String) {
								name = (String) property.getVal();
							}
						}
						return name;
					})
							.filter(s -> StringUtils.isNotBlank(s))
							.collect(Collectors.toList());
				}

				final long duration = System.currentTimeMillis() - startTime;
				final StringBuilder sb = new StringBuilder();
				// The doubled single quotes make MessageFormat print literal quotes around the
				// server name, and the count reads 0 when no list was built.
				sb.append(MessageFormat.format("Successfully enumerated data center names of server ''{0}''. (Duration = {1}, count of data centers matched = {2}", VSphereAbstractDataCenterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration), namesList != null ? namesList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// The name list is added only at TRACE level, and an empty match still prints
				// empty brackets here.
				if (VSphereAbstractDataCenterService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
					sb.append(", Matched data centers = [ ");
					if (!(namesList == null || namesList.isEmpty())) {
						sb.append(Joiner.on(", ").join(namesList));
					}
					sb.append(" ]");
				}
				// Closes the parenthesis that the format text opened before "Duration".
				sb.append(")");
				VSphereAbstractDataCenterService.this.getLogger().trace("listDataCenterNames", sb.toString());

				return namesList;
			}
		};

		return execute(callable);
	}

	@Override
	public List<IBufferDataCenterSummaryObject> listDataCenters(final IBufferDataCenterServiceFilter filter) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;

		final String method = "listDataCenters";
		final long startTime = System.currentTimeMillis();
		final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

		final IBufferCallable<List<IBufferDataCenterSummaryObject>> callable = new AbstractBufferCallable<List<IBufferDataCenterSummaryObject>>("listDataCenters", getConnection()) {
			@Override
			public List<IBufferDataCenterSummaryObject> call() throws Exception {
				List<IBufferDataCenterSummaryObject> summaryObjectList = null;
				// The service instance supplies the server connection needed to bind each
				// reference to a Datacenter entity below.
				final ServiceInstance si = VSphereAbstractDataCenterService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				final ObjectContent[] summaryList = VSphereAbstractDataCenterService.this.searchForRemoteObjectsWithProperties(VSphereAbstractDataCenterService.this.getConnection(),
						morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null,
								new String[][] { {
									"Datacenter",
									"name",
									"datastore",
									"datastoreFolder",
									"hostFolder",
									"network",
									"networkFolder",
									"vmFolder",
									"parent"
								}});
				if (summaryList != null && summaryList.length > 0) {
					summaryObjectList = Stream.of(summaryList).parallel()
							.filter(s -> s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0)
							.map(s -> {
						try {
							final ManagedObjectReference moref = s.getObj();
							assert moref != null;
							final DynamicProperty[] properties = s.getPropSet();
							assert properties != null;
							assert properties.length > 0;
							// The already fetched property set is attached to the entity, so this
							// summary is built from the single search above.
							final Datacenter summary = (Datacenter) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
							if (summary != null) {
								summary.setPrefetchedProperties(properties);
							}

							List<String> names = null;
							// Host names are looked up per data center by reference value; when
							// the service is absent or the listing throws BufferException, names
							// stays null and the summary is still built.
							final IBufferHostSystemService service = (IBufferHostSystemService) VSphereAbstractDataCenterService.this.getService(IBufferHostSystemService.class);
							if (service != null) {
								final IBufferHostSystemServiceFilter filter = DefaultBufferHostSystemServiceFilter
										.builder()
										.withDataCenter(moref.getVal())
										.build();
								assert filter != null;
								try {
									names = service.listHostSystemNames(filter);
								} catch (final BufferException e) {
									// TODO: Fehlermeldung ausgeben.
								}
							}
							// A null or empty name list becomes a null host set, and duplicate
							// host names collapse in the HashSet.
							final VSphere5DataCenterSummaryObject o = new VSphere5DataCenterSummaryObject(moref.getVal(), summary, CollectionUtils.isNotEmpty(names) ? new HashSet<>(names) : null);
							assert o != null;

							// LIS BEGIN
							final IBufferDataCenterService dsService = (IBufferDataCenterService) VSphereAbstractDataCenterService.this.getService(IBufferDataCenterService.class);
							if (dsService != null) {
								if (dsService.getAdapter(IBufferExecutor.class) != null) {
									final VSphere5DataCenterSummaryObject finO = o;
									dsService.getAdapter(IBufferExecutor.class).execute(new Runnable() {
										@Override
										public void run() {
											final IBufferLisInfoFactoryDelegate delegate = finO.getAdapter(IBufferLisInfoFactoryDelegate.class);
											if (delegate != null) {
												delegate.makeLisInfoFromObject(finO, VSphereAbstractDataCenterService.this.getConnection().getConnectable().getServerName());
											}
										}
									});
								}
							}
							// LIS END
							return o;
						} catch (final RuntimeException e) {
							// A RuntimeException for one data center is logged at debug level and
							// turns that element into null, which the next filter removes, so the
							// rest of the list is still returned.
							VSphereAbstractDataCenterService.this.getLogger().debug(method, "FATAL Error: " + e.getMessage());
						}
						return null;
					})
							.filter(s -> s != null)
							.collect(Collectors.toList());
				}
				final long duration = System.currentTimeMillis() - startTime;
				final StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully enumerated data centers of server ''{0}''. (Duration = {1}, count of data centers matched = {2}", VSphereAbstractDataCenterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration), summaryObjectList != null ? summaryObjectList.size() : 0));
				if (filter != null) {
					sb.append(" (filtered)");
				}
				// Unlike listDataCenterNames, the bracketed list is written only when there is at
				// least one match.
				if (VSphereAbstractDataCenterService.this.getLogger().isEnabled(SepLogLevel.TRACE) && (summaryObjectList != null && !summaryObjectList.isEmpty())) {
					sb.append(", Matched data centers = [ ");
					sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
					sb.append(" ]");
				}
				sb.append(")");
				VSphereAbstractDataCenterService.this.getLogger().trace("listDataCenters", sb.toString());
				return summaryObjectList;
			}
		};

		return execute(callable);
	}

	@Override
	public IBufferDataCenterObject getDataCenter(final String id) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		assert StringUtils.isNotBlank(id);

		final String method = "getDataCenter";
		final long startTime = System.currentTimeMillis();

		final IBufferCallable<IBufferDataCenterObject> callable = new AbstractBufferCallable<IBufferDataCenterObject>("getDataCenter", getConnection()) {
			@Override
			public IBufferDataCenterObject call() throws Exception {
				IBufferDataCenterObject resultObj = null;
				// The reference is built directly from the id with type "Datacenter"; no search
				// checks that such an object exists.
				final ManagedObjectReference moref = MorUtil.createMOR("Datacenter", id);
				assert moref != null;
				final ServiceInstance si = VSphereAbstractDataCenterService.this.getAdapter(ServiceInstance.class);
				assert si != null;
				// Without a server connection nothing is fetched, resultObj stays null and the
				// trace message is still written.
				if (si.getServerConnection() != null) {
					final ObjectContent properties = VSphereAbstractDataCenterService.this.getRemoteObjectProperties(VSphereAbstractDataCenterService.this.getConnection(), moref, new String[] {
							"name",
							"datastore",
							"datastoreFolder",
							"hostFolder",
							"network",
							"networkFolder",
							"vmFolder",
							"parent"
					});
					final Datacenter obj =  (Datacenter)MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
					// Properties are attached only when the entity, the content and a non-empty
					// property set all exist; otherwise the entity is wrapped without them.
					if ((obj != null) && (properties != null)) {
						if (properties.getPropSet() != null && properties.getPropSet().length > 0) {
							obj.setPrefetchedProperties(properties.getPropSet());
						}
					}

					List<String> names = null;
					final IBufferHostSystemService service = (IBufferHostSystemService) VSphereAbstractDataCenterService.this.getService(IBufferHostSystemService.class);
					if (service != null) {
						final IBufferHostSystemServiceFilter filter = DefaultBufferHostSystemServiceFilter
								.builder()
								.withDataCenter(moref.getVal())
								.build();
						assert filter != null;
						try {
							names = service.listHostSystemNames(filter);
						} catch (final BufferException e) {
							// TODO: Fehlermeldung ausgeben.
						}
					}

					// Host names follow the same rule as in listDataCenters: null or empty gives a
					// null set, and a failed lookup is ignored.
					resultObj = new VSphere5DataCenterObject(moref.getVal(), obj, CollectionUtils.isNotEmpty(names) ? new HashSet<>(names) : null);
				}
				final long duration = System.currentTimeMillis() - startTime;
				final StringBuilder sb = new StringBuilder();
				sb.append(MessageFormat.format("Successfully fetched data center properties from server ''{0}''. (Duration = {1}, Data center ID = {2})", VSphereAbstractDataCenterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration), id));
				VSphereAbstractDataCenterService.this.getLogger().trace("getDataCenter", sb.toString());
				return resultObj;
			}
		};

		return execute(callable);
	}

	@Override
	public IBufferDataCenterSummaryObject getDataCenterByName(final IBufferDataCenterServiceFilter filter, final String name) throws BufferException {
		// The whole filtered list is built first, including a host name lookup for every data
		// center, and the list is then passed to findFirstByName together with the requested name.
		return findFirstByName(listDataCenters(filter), name);
	}

}
