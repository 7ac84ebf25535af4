/*
 * Lists and fetches vSphere cluster compute resources over a buffer connection. Each public method
 * wraps its remote work in an AbstractBufferCallable that reads the ServiceInstance adapter,
 * queries ClusterComputeResource objects for a chosen property set, attaches those prefetched
 * properties to a managed entity, and passes the callable to execute. The two listing methods
 * filter the same way: getMorefsFromFilter can narrow the query, and a non-empty host set keeps
 * only clusters that contain one of those hosts. getClusterByName reuses listClusters and then
 * picks a cluster by name. Every callable logs its duration at trace level.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferClusterService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5ClusterObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5ClusterSummaryObject;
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
 * Abstract base that supplies the cluster service operations; it relies on inherited helpers such
 * as getAdapter, getService, the remote search methods, execute and findFirstByName.
 */
public abstract class VSphereAbstractClusterService extends VSphereAbstractService implements IBufferClusterService {

    public VSphereAbstractClusterService(IBufferConnection connection) throws BufferException {
        super(connection);
    }

    /**
     * Returns the names of matching clusters, or null when the remote search returns no objects at
     * all. A filter with no hosts, or no filter, applies no host matching.
     */
    @Override
    public List<String> listClusterNames(IBufferClusterServiceFilter filter) throws BufferException {
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);
        final String method = "listClusterNames";
        final long startTime = System.currentTimeMillis();
        // Computed before the callable is built so the lambdas capture a final value; null-valued
        // hosts are dropped, and a null filter gives null, which skips host matching.
        final Set<String> hostsToMatch = filter != null ? filterNullValues(filter.getHosts()) : null;
        // A null or empty list makes the search below receive null instead of an array of
        // references.
        final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
        IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>("listClusterNames",
                getConnection()) {

            @Override
            public List<String> call() throws Exception {
                List<String> namesList = null;
                ServiceInstance si = VSphereAbstractClusterService.this.getAdapter(ServiceInstance.class);
                assert (si != null);
                // The first entry of each inner array is the object type and the rest are its
                // properties; "host" must be present for host matching and "name" for the result.
                ObjectContent[] objList = searchForRemoteObjectsWithProperties(VSphereAbstractClusterService.this.getConnection(),
                        (morefs != null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()])
                                : null,
                        new String[][]{{"ClusterComputeResource", "name", "parent", "host"}});
                if ((objList != null) && (objList.length > 0)) {
                    // Runs in parallel, so the order of the returned names is not tied to the
                    // order of the search results; entries without properties are dropped first
                    // because they could not be prefetched.
                    namesList = Stream.of(objList).parallel().filter((ObjectContent s) -> {
                        return (s.getPropSet() != null) && (s.getPropSet().length > 0);
                    }).map((s) -> {
                        try {
                            ManagedObjectReference moref = s.getObj();
                            assert (moref != null);
                            DynamicProperty[] properties = s.getPropSet();
                            assert (properties != null) && (properties.length > 0);
                            ClusterComputeResource summary = (ClusterComputeResource) MorUtil
                                    .createExactManagedEntity(si.getServerConnection(), moref);
                            if (summary == null) {
                                // An empty string rather than a cluster name marks a skipped
                                // cluster; the final isNotBlank filter removes it together with
                                // the null from the catch block.
                                return "";
                            }
                            summary.setPrefetchedProperties(properties);
                            if (CollectionUtils.isNotEmpty(hostsToMatch)) {
                                HostSystem[] candidates = summary.getHosts();
                                Set<String> hosts = null;
                                if (ArrayUtils.isNotEmpty(candidates)) {
                                    // Host identities are the moref values of the cluster's hosts;
                                    // hosts with a null moref or a blank value are ignored.
                                    hosts = Arrays.asList(candidates).stream().filter(m -> m.getMOR() != null
                                            && StringUtils.isNotBlank(m.getMOR().getVal())).map(m -> m.getMOR().getVal())
                                            .collect(Collectors.toSet());
                                }
                                // The cluster is kept only if at least one host value is also in
                                // hostsToMatch. For example, with hostsToMatch {host-10}, a
                                // cluster with hosts {host-10, host-12} passes, while one with
                                // {host-12} or no hosts returns "".
                                if (CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts)) {
                                    return "";
                                }
                            }
                            return summary.getName();
                        } catch (RuntimeException e) {
                            // A runtime failure on one cluster is logged at debug and turned into
                            // null, which the filter drops; the other clusters are still listed.
                            VSphereAbstractClusterService.this.getLogger().debug(method, "FATAL Error: " + e.getMessage());
                            return null;
                        }
                    }).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());

                }
                // startTime is taken when listClusterNames is called, so the duration also
                // includes any time before execute starts the callable.
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                // In MessageFormat the doubled apostrophes print a literal quote around the server
                // name; the opening parenthesis is closed by the append after the optional parts.
                sb.append(MessageFormat.format(
                        "Successfully enumerated cluster names of server ''{0}''. (Duration = {1}, count of clusters matched = {2}",
                        VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration),
                        namesList != null ? namesList.size() : 0));
                if (filter != null) {
                    sb.append(" (filtered)");
                }
                // The matched names are joined only at TRACE level; an empty result still prints
                // the empty brackets.
                if (VSphereAbstractClusterService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
                    sb.append(", Matched clusters = [ ");
                    if (namesList != null && !namesList.isEmpty()) {
                        sb.append(Joiner.on(", ").join(namesList));
                    }
                    sb.append(" ]");
                }
                sb.append(")");
                VSphereAbstractClusterService.this.getLogger().trace(method, sb.toString());
                // May be null when the search returned nothing, and an empty list when objects
                // were found but none matched.
                return namesList;
            }

        };
        // The callable's result is returned through execute, which may throw BufferException.
        return execute(callable);
    }

    /**
     * Builds summary objects for matching clusters, using a larger property set than
     * listClusterNames and the same host matching. May return null when the search finds no
     * objects.
     */
    @Override
    public List<IBufferClusterSummaryObject> listClusters(IBufferClusterServiceFilter filter) throws BufferException {
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);
        final String method = "listClusters";
        final long startTime = System.currentTimeMillis();
        final Set<String> hostsToMatch = filter != null ? filterNullValues(filter.getHosts()) : null;
        final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);
        IBufferCallable<List<IBufferClusterSummaryObject>> callable = new AbstractBufferCallable<List<IBufferClusterSummaryObject>>(
                "listClusters", getConnection()) {

            @Override
            public List<IBufferClusterSummaryObject> call() throws Exception {
                List<IBufferClusterSummaryObject> summaryObjectList = null;
                ServiceInstance si = VSphereAbstractClusterService.this.getAdapter(ServiceInstance.class);
                assert (si != null);
                ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(VSphereAbstractClusterService.this.getConnection(),
                        (morefs != null && !morefs.isEmpty()) ? morefs.toArray(new ManagedObjectReference[morefs.size()])
                                : null,
                        new String[][]{{"ClusterComputeResource", "name", "configuration", "summary", "parent",
                                "datastore", "network", "host", "resourcePool"}});
                if ((summaryList != null) && (summaryList.length > 0)) {
                    // Unlike listClusterNames, this filter also drops entries with a null object
                    // reference.
                    summaryObjectList = Stream.of(summaryList).parallel().filter((ObjectContent s) -> {
                        return (s.getObj() != null) && (s.getPropSet() != null) && (s.getPropSet().length > 0);
                    }).map((s) -> {
                        try {
                            ManagedObjectReference moref = s.getObj();
                            assert (moref != null);
                            DynamicProperty[] properties = s.getPropSet();
                            assert (properties != null) && (properties.length > 0);
                            ClusterComputeResource summary = (ClusterComputeResource) MorUtil
                                    .createExactManagedEntity(si.getServerConnection(), moref);
                            if (summary == null) {
                                // Skipped clusters are marked with null here because the final
                                // filter keeps only non-null objects.
                                return null;
                            }
                            summary.setPrefetchedProperties(properties);
                            if (CollectionUtils.isNotEmpty(hostsToMatch)) {
                                HostSystem[] candidates = summary.getHosts();
                                Set<String> hosts = null;
                                if (ArrayUtils.isNotEmpty(candidates)) {
                                    hosts = Arrays.asList(candidates).stream().filter((h) -> h.getMOR() != null
                                            && StringUtils.isNotBlank(h.getMOR().getVal())).map(h -> h.getMOR().getVal())
                                            .collect(Collectors.toSet());
                                }
                                if (CollectionUtils.isEmpty(hosts) || !CollectionUtils.containsAny(hostsToMatch, hosts)) {
                                    return null;
                                }
                            }
                            // The moref value becomes the object's id, and the server name ties it
                            // to this connection.
                            VSphere5ClusterSummaryObject o = new VSphere5ClusterSummaryObject(moref.getVal(), summary,
                                    VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName());
                            assert (o != null);
                            // LIS info is built only when the cluster service found through
                            // getService has an IBufferExecutor adapter; otherwise the summary
                            // object is returned without it.
                            IBufferClusterService service = (IBufferClusterService) VSphereAbstractClusterService.this
                                    .getService(IBufferClusterService.class);
                            if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
                                // Final copy of the summary object for the anonymous Runnable; the
                                // listing code does not wait for the Runnable to finish.
                                final VSphere5ClusterSummaryObject finO = o;
                                service.getAdapter(IBufferExecutor.class).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        IBufferLisInfoFactoryDelegate delegate = finO
                                                .getAdapter(IBufferLisInfoFactoryDelegate.class);
                                        // Objects that have no IBufferLisInfoFactoryDelegate
                                        // adapter are left unchanged.
                                        if (delegate != null) {
                                            delegate.makeLisInfoFromObject(finO,
                                                    VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName());
                                        }
                                    }
                                });
                            }
                            return o;
                        } catch (RuntimeException e) {
                            VSphereAbstractClusterService.this.getLogger().debug(method, "FATAL Error: " + e.getMessage());
                            return null;
                        }
                    }).filter(s -> s != null).collect(Collectors.toList());
                }
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append(MessageFormat.format(
                        "Successfully enumerated cluster of server ''{0}''. (Duration = {1}, count of clusters matched = {2}",
                        VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration),
                        summaryObjectList != null ? summaryObjectList.size() : 0));
                if (filter != null) {
                    sb.append(" (filtered)");
                }
                // Names are listed only at TRACE level and only for a non-empty result, so an
                // empty result omits the brackets, unlike listClusterNames.
                if (VSphereAbstractClusterService.this.getLogger().isEnabled(SepLogLevel.TRACE) && summaryObjectList != null && !summaryObjectList.isEmpty()) {
                    sb.append(", Matched cluster = [ ");
                    sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
                    sb.append(" ]");
                }
                sb.append(")");
                VSphereAbstractClusterService.this.getLogger().trace(method, sb.toString());
                // Null when the search returned nothing, otherwise the possibly empty list of
                // matches.
                return summaryObjectList;
            }

        };
        return execute(callable);
    }

    /**
     * Fetches one cluster by its moref value instead of searching. The non-blank id is checked
     * only by an assertion. The result is null when the ServiceInstance has no server connection.
     */
    @Override
    public IBufferClusterObject getCluster(final String id) throws BufferException {
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);
        assert (StringUtils.isNotBlank(id));
        final String method = "getCluster";
        final long startTime = System.currentTimeMillis();
        IBufferCallable<IBufferClusterObject> callable = new AbstractBufferCallable<IBufferClusterObject>(method,
                getConnection()) {

            @Override
            public IBufferClusterObject call() throws Exception {
                IBufferClusterObject resultObj = null;
                // The reference is built directly from the id with the fixed type, without
                // checking that such a cluster exists.
                ManagedObjectReference moref = MorUtil.createMOR("ClusterComputeResource", id);
                assert (moref != null);
                ServiceInstance si = VSphereAbstractClusterService.this.getAdapter(ServiceInstance.class);
                assert (si != null);
                if (si.getServerConnection() != null) {
                    // Reads the same property set as listClusters, but for this one reference.
                    ObjectContent properties = getRemoteObjectProperties(VSphereAbstractClusterService.this.getConnection(), moref,
                            new String[]{"name", "configuration", "summary", "parent", "datastore", "network", "host",
                                    "resourcePool"});
                    ClusterComputeResource obj = (ClusterComputeResource) MorUtil
                            .createExactManagedEntity(si.getServerConnection(), moref);
                    // Properties are attached only when both the entity and a non-empty property
                    // set are present. Otherwise the entity, which may itself be null, is wrapped
                    // without them.
                    if (obj != null && properties != null && properties.getPropSet() != null
                            && properties.getPropSet().length > 0) {
                        obj.setPrefetchedProperties(properties.getPropSet());
                    }
                    resultObj = new VSphere5ClusterObject(moref.getVal(), obj,
                            VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName());
                }
                // Unlike the listing methods, the trace message reports the requested id instead
                // of a count.
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append(MessageFormat.format(
                        "Successfully fetched cluster properties from server ''{0}''. (Duration = {1}, Cluster ID = {2})",
                        VSphereAbstractClusterService.this.getConnection().getConnectable().getServerName(), DurationFormatUtils.formatDurationHMS(duration),
                        id));
                VSphereAbstractClusterService.this.getLogger().trace(method, sb.toString());
                return resultObj;
            }
        };
        return execute(callable);
    }

    /**
     * Lists every cluster allowed by the filter and then returns the first one with the given
     * name, so host matching is applied before the name is compared.
     */
    @Override
    public IBufferClusterSummaryObject getClusterByName(IBufferClusterServiceFilter filter, String name) throws BufferException {
        return findFirstByName(listClusters(filter), name);
    }

}
