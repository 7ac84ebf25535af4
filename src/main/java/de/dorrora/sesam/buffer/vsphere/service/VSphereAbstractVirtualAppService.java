/*
 * Implements the vSphere virtual-app queries of the buffer layer: listing app names, listing
 * summary objects, fetching one app by id and finding one by name. Each query method captures its
 * filter and start time on the calling thread. It then wraps the remote work in a callable that
 * only runs when passed to execute. Both list methods follow one path: fetch properties for the
 * virtual apps in a single batch, turn each result into a VirtualApp with prefetched properties,
 * drop those whose parent resource pool or parent virtual app fails the filter, and log the count
 * and duration at trace level. getVirtualAppByName is built on listVirtualApps and does not query
 * the server by itself.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.DynamicProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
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
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualAppServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualAppService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5VirtualAppObject;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5VirtualAppSummaryObject;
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
 * Declared abstract, so it is only used through subclasses; every query relies on the connection,
 * adapters, logger and remote search helpers inherited from VSphereAbstractService.
 */
public abstract class VSphereAbstractVirtualAppService extends VSphereAbstractService implements IBufferVirtualAppService {

    /**
     * The connection is handed to the superclass unchanged; the query methods later assert that it
     * and its connectable are non-null.
     */
    public VSphereAbstractVirtualAppService(IBufferConnection c) throws BufferException {
        super(c);
    }

    @Override
    public List<String> listVirtualAppNames(IBufferVirtualAppServiceFilter filter) throws BufferException {
        // These checks run only with assertions enabled; callers must still supply a service whose
        // connection and connectable are set, because both are dereferenced to build the callable
        // and the log message.
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);

        String method = "listVirtualAppNames";
        // startTime is taken before execute is called, so the logged duration also covers any time
        // before the callable runs, not just the remote call and the filtering.
        long startTime = System.currentTimeMillis();

        // prepare parent filter
        final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools()) : null;
        // Both sets are null without a filter, and the stream applies a parent check only when its
        // set is non-empty, so a null or empty set puts no restriction on that parent.
        final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;

        // References from the filter narrow the remote search; when this list is null or empty,
        // null is passed instead of an empty array.
        final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

        // The anonymous callable reads filter, both parent sets, morefs, method and startTime,
        // which is why these locals are final or effectively final.
        IBufferCallable<List<String>> callable = new AbstractBufferCallable<List<String>>("listVirtualAppNames", getConnection()) {

            @Override
            public List<String> call() throws Exception
            {
                // Stays null when the search returns nothing, so the method then returns null
                // rather than an empty list, and the log reports a count of 0.
                List<String> namesList = null;

                // from this point forward we need a service instance object
                ServiceInstance si = VSphereAbstractVirtualAppService.this.getAdapter(ServiceInstance.class);
                // In the property spec below, the type name comes first and the property names
                // follow; only name, parent and parentVApp are requested, which covers the name
                // and the parent-virtual-app check.
                assert (si != null);

                // ========== invocation to the vSphere API ==========
                // this service does a propertyCollector.RetrieveProperties()
                // SOAP call using the "fast path", the Managed Object Reference
                // of the virtual application object.
                final ObjectContent[] objList = searchForRemoteObjectsWithProperties(VSphereAbstractVirtualAppService.this.getConnection(),
                                                                                     morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null , new String[][] {
                        new String[] {
                                "VirtualApp", "name", "parent", "parentVApp"
                        } });


                // ========== process all retrieved data ==========
                // only if result list contains elements we make sense of the data
                if ((objList != null) && (objList.length > 0)) {
                    // render it into a Buffer object, in this case a simple List<String> name uniqueness is not checked!
                    namesList = Stream.of(objList).parallel().filter(s -> s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0).map(s -> {
                        // Each ObjectContent with a reference and at least one property is mapped
                        // in a parallel stream. The map returns the name, an empty string to skip
                        // the object, or null after a runtime failure, and the trailing isNotBlank
                        // filter removes both markers and any blank name. Collecting an
                        // array-backed stream with toList keeps the server's order even though it
                        // runs in parallel.
                        try {
                            // create the prefetched virtual app object
                            ManagedObjectReference moref = s.getObj();
                            assert (moref != null);
                            DynamicProperty[] properties = s.getPropSet();
                            assert (properties != null);
                            assert (properties.length > 0);
                            // Builds a VirtualApp proxy for the reference on the service
                            // instance's server connection; a ClassCastException from the cast
                            // would be caught below as a RuntimeException.
                            VirtualApp summary = (VirtualApp) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
                            if(summary == null ) {
                                return "";
                            }
                            // Installing the fetched properties lets getName and getParentVApp
                            // below read the values that came back with the search.
                            summary.setPrefetchedProperties(properties);
                            // ========== filter == exclude resource pools now ==========
                            if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
                                ResourcePool parentResPool = null;
                                // A RemoteException from the lookup is swallowed and leaves
                                // parentResPool null, which the "unset" branch keeps and the other
                                // branch skips.
                                try {
                                    parentResPool = getResourcePoolOfManagedEntity(si, summary, true);
                                } catch (RemoteException ex) {
                                }
                                // A filter of exactly one entry equal to "unset" keeps only apps
                                // without a parent resource pool; when "unset" appears together
                                // with other entries, this branch is not taken and "unset" is
                                // compared below like any reference value.
                                if (CollectionUtils.size(parentResPoolsToMatch) == 1 && CollectionUtils.containsAny(parentResPoolsToMatch, "unset")) {
                                    if (parentResPool != null && parentResPool.getMOR() != null) {
                                        // skip this object
                                        return "";
                                    }
                                } else {
                                    // && binds tighter than ||, so the app is skipped when there
                                    // is no pool, no pool reference, or a non-blank reference
                                    // value missing from the set, while a blank value passes.
                                    // Example: with set {rp-1, rp-2}, a pool value rp-2 is kept
                                    // and rp-7 is skipped.
                                    if (parentResPool == null || parentResPool.getMOR() == null || StringUtils.isNotBlank(parentResPool.getMOR().getVal()) && !CollectionUtils.containsAny(parentResPoolsToMatch,
                                                                                                                                                                                parentResPool.getMOR().getVal())) {
                                        // skip this object
                                        return "";
                                    }
                                }
                            }
                            // ========== filter == exclude parent virtual apps now ==========
                            if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
                                // The same two-mode rule applies to the parent virtual app, read
                                // from the prefetched parentVApp property; this step has no
                                // RemoteException handling of its own.
                                ManagedEntity parentVApp = summary.getParentVApp();
                                if (CollectionUtils.size(parentVAppsToMatch) == 1 && CollectionUtils.containsAny(parentVAppsToMatch, "unset")) {
                                    if (parentVApp != null && parentVApp.getMOR() != null) {
                                        // skip this object
                                        return "";
                                    }
                                } else {
                                    // Apps with no parent virtual app are skipped in this mode,
                                    // and a blank reference value is let through, as with resource
                                    // pools.
                                    if (parentVApp == null || parentVApp.getMOR() == null || StringUtils.isNotBlank(parentVApp.getMOR().getVal()) && !CollectionUtils.containsAny(parentVAppsToMatch,
                                                                                                                                                                                 parentVApp.getMOR().getVal())) {
                                        // skip this object
                                        return "";
                                    }
                                }
                            }
                            // Reached only after both filters pass; a null or blank name is still
                            // removed by the isNotBlank filter.
                            return summary.getName();
                        } catch (RuntimeException ex) {
                            // The failing object drops out of the result instead of failing the
                            // whole listing; the message only shows with debug logging enabled.
                            VSphereAbstractVirtualAppService.this.getLogger().debug(method, "FATAL Error: " + ex.getMessage());
                        }
                        return null;
                    }).filter(s -> StringUtils.isNotBlank(s)).collect(Collectors.toList());
                }
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();

                // The doubled quotes are MessageFormat escapes that print one quote on each side
                // of the server name. formatDurationHMS renders 1500 ms as 0:00:01.500, and the
                // count goes through MessageFormat number formatting, so large counts may carry
                // grouping separators.
                sb.append(MessageFormat.format("Successfully enumerated virtual application names of server ''{0}''. (Duration = {1}, count of virtual applications matched = {2}",
                                               VSphereAbstractVirtualAppService.this.getConnection().getConnectable().getServerName(),
                                               DurationFormatUtils.formatDurationHMS(duration),
                                               namesList != null ? namesList.size() : 0));

                // Marks that a filter object was supplied, even if all of its sets were empty.
                if (filter != null) {
                    sb.append(" (filtered)");
                }
                // All names are joined only when trace is enabled; with trace on but no matches,
                // the message shows an empty pair of brackets.
                if (VSphereAbstractVirtualAppService.this.getLogger().isEnabled(SepLogLevel.TRACE)) {
                    sb.append(", Matched virtual applications = [ ");
                    if (namesList != null && !namesList.isEmpty()) {
                        sb.append(Joiner.on(", ").join(namesList));
                    }
                    sb.append(" ]");
                }
                sb.append(")");

                VSphereAbstractVirtualAppService.this.getLogger().trace(method, sb.toString());
                return namesList;
            }
        };
        // Nothing remote happens until the callable is handed to execute here.
        return execute(callable);
    }

    /**
     * Same flow as listVirtualAppNames, but it returns summary objects, fetches more properties
     * per app and hands a LIS info task for each kept app to the service's executor.
     */
    @Override
    public List<IBufferVirtualAppSummaryObject> listVirtualApps(IBufferVirtualAppServiceFilter filter) throws BufferException {
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);

        String method = "listVirtualApps";
        long startTime = System.currentTimeMillis();

        final Set<String> parentResPoolsToMatch = filter != null ? filterNullValues(filter.getParentResourcePools()) : null;
        final Set<String> parentVAppsToMatch = filter != null ? filterNullValues(filter.getParentVirtualApps()) : null;

        final List<ManagedObjectReference> morefs = getMorefsFromFilter(filter);

        IBufferCallable<List<IBufferVirtualAppSummaryObject>> callable = new AbstractBufferCallable<List<IBufferVirtualAppSummaryObject>>("listVirtualApps", getConnection()) {

            @Override
            public List<IBufferVirtualAppSummaryObject> call() throws Exception
            {
                // Null when the search returns nothing; otherwise a possibly empty list of the
                // apps that passed both parent filters.
                List<IBufferVirtualAppSummaryObject> summaryObjectList = null;

                // from this point forward we need a service instance object
                ServiceInstance si = VSphereAbstractVirtualAppService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                // ========== invocation to the vSphere API ==========
                // this service does a propertyCollector.RetrieveProperties()
                // SOAP call using the "fast path", the Managed Object Reference
                // of the virtual application object.
                final ObjectContent[] summaryList = searchForRemoteObjectsWithProperties(VSphereAbstractVirtualAppService.this.getConnection(),
                                                                                         morefs != null && !morefs.isEmpty() ? morefs.toArray(new ManagedObjectReference[morefs.size()]) : null , new String[][] {
                        new String[] {
                                "VirtualApp", "name", "datastore", "network", "summary", "owner", "parent", "parentFolder", "parentVApp", "vm"
                        } });


                // ========== process all retrieved data ==========
                // only if result list contains elements we make sense of the data
                if ((summaryList != null) && (summaryList.length > 0)) {
                    // transform into a list of virtual app summary objects, filtered
                    // by the parent resource pools and parent virtual apps
                    summaryObjectList = Stream.of(summaryList).parallel().filter(s -> s.getObj() != null && s.getPropSet() != null && s.getPropSet().length > 0).map(s -> {
                        try {
                            // create the prefetched virtual app object
                            ManagedObjectReference moref = s.getObj();
                            assert (moref != null);
                            DynamicProperty[] properties = s.getPropSet();
                            assert (properties != null);
                            assert (properties.length > 0);
                            VirtualApp summary = (VirtualApp) MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
                            // Unlike the name listing, a null proxy does not end processing here;
                            // the object goes on to the filters and is wrapped even without a
                            // VirtualApp.
                            if (summary != null) {
                                summary.setPrefetchedProperties(properties);
                            }
                            // ========== filter == exclude resource pools now ==========
                            if (CollectionUtils.isNotEmpty(parentResPoolsToMatch)) {
                                ResourcePool parentResPool = null;
                                try {
                                    parentResPool = getResourcePoolOfManagedEntity(si, summary, true);
                                } catch (RemoteException ex) {
                                }
                                // Skipped objects are marked with null here, not an empty string,
                                // and removed by the s != null filter at the end of the pipeline.
                                if (CollectionUtils.size(parentResPoolsToMatch) == 1 && CollectionUtils.containsAny(parentResPoolsToMatch, "unset")) {
                                    if (parentResPool != null && parentResPool.getMOR() != null) {
                                        // skip this object
                                        return null;
                                    }
                                } else {
                                    if (parentResPool == null || parentResPool.getMOR() == null || StringUtils.isNotBlank(parentResPool.getMOR().getVal()) && !CollectionUtils.containsAny(parentResPoolsToMatch,
                                                                                                                                                                                parentResPool.getMOR().getVal())) {
                                        // skip this object
                                        return null;
                                    }
                                }
                            }
                            // ========== filter == exclude parent virtual apps now ==========
                            if (CollectionUtils.isNotEmpty(parentVAppsToMatch)) {
                                ManagedEntity parentVApp = summary.getParentVApp();
                                if (CollectionUtils.size(parentVAppsToMatch) == 1 && CollectionUtils.containsAny(parentVAppsToMatch, "unset")) {
                                    if (parentVApp != null && parentVApp.getMOR() != null) {
                                        // skip this object
                                        return null;
                                    }
                                } else {
                                    if (parentVApp == null || parentVApp.getMOR() == null || StringUtils.isNotBlank(parentVApp.getMOR().getVal()) && !CollectionUtils.containsAny(parentVAppsToMatch,
                                                                                                                                                                                 parentVApp.getMOR().getVal())) {
                                        // skip this object
                                        return null;
                                    }
                                }
                            }
                            // create the buffer object
                            final VSphere5VirtualAppSummaryObject o = new VSphere5VirtualAppSummaryObject(moref.getVal(), summary);
                            // The summary object is keyed by the reference value, which is the
                            // same string that getVirtualApp accepts as its id.
                            assert (o != null);

                            // The registered virtual-app service is looked up to reach its
                            // executor; when either one is missing, the LIS info step is skipped
                            // and the object is still returned.
                            IBufferVirtualAppService service = VSphereAbstractVirtualAppService.this.getService(IBufferVirtualAppService.class);
                            if (service != null && service.getAdapter(IBufferExecutor.class) != null) {
                                service.getAdapter(IBufferExecutor.class).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on whatever thread the executor uses, not in the
                                        // stream; the delegate comes from the summary object and
                                        // receives the server name of this service's connection.
                                        IBufferLisInfoFactoryDelegate delegate = o.getAdapter(IBufferLisInfoFactoryDelegate.class);
                                        if (delegate != null) {
                                            delegate.makeLisInfoFromObject(o, VSphereAbstractVirtualAppService.this.getConnection().getConnectable().getServerName());
                                        }
                                    }
                                });
                            }

                            return o;
                        } catch (RuntimeException ex) {
                            VSphereAbstractVirtualAppService.this.getLogger().debug(method, "FATAL Error: " + ex.getMessage());
                        }
                        // Reached only after a RuntimeException has been logged; null drops the
                        // object from the list.
                        return null;
                    }).filter(s -> s != null).collect(Collectors.toList());
                }

                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();

                sb.append(MessageFormat.format("Successfully enumerated virtual applications of server ''{0}''. (Duration = {1}, count of virtual applications matched = {2}",
                                               VSphereAbstractVirtualAppService.this.getConnection().getConnectable().getServerName(),
                                               DurationFormatUtils.formatDurationHMS(duration),
                                               summaryObjectList != null ? summaryObjectList.size() : 0));
                if (filter != null) {
                    sb.append(" (filtered)");
                }
                // Unlike the name listing, nothing is appended for an empty or null list, and
                // names are read through getName on each summary object.
                if (VSphereAbstractVirtualAppService.this.getLogger().isEnabled(SepLogLevel.TRACE) && summaryObjectList != null && !summaryObjectList.isEmpty()) {
                    sb.append(", Matched virtual applications = [ ");
                    sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(vm -> vm.getName()).iterator()));
                    sb.append(" ]");
                }
                sb.append(")");

                VSphereAbstractVirtualAppService.this.getLogger().trace(method, sb.toString());
                return summaryObjectList;
            }
        };
        return execute(callable);
    }

    /**
     * Fetches one virtual app by its reference value, building the reference locally rather than
     * searching for it.
     */
    @Override
    public IBufferVirtualAppObject getVirtualApp(String id) throws BufferException {
        assert (getConnection() != null);
        assert (getConnection().getConnectable() != null);
        // A blank id is rejected only when assertions are enabled; otherwise it is used as-is to
        // build the reference.
        assert (StringUtils.isNotBlank(id));

        String method = "getVirtualApp";
        long startTime = System.currentTimeMillis();

        IBufferCallable<IBufferVirtualAppObject> callable = new AbstractBufferCallable<IBufferVirtualAppObject>("getVirtualApp", getConnection()) {

            @Override
            public IBufferVirtualAppObject call() throws Exception
            {
                // Stays null when the service instance has no server connection; the method then
                // returns null but still logs the fetch message.
                IBufferVirtualAppObject resultObj = null;

                // create the managed object reference manually based on id
                ManagedObjectReference moref = MorUtil.createMOR("VirtualApp", id);
                assert (moref != null);
                // from this point forward we need a service instance object
                ServiceInstance si = VSphereAbstractVirtualAppService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                if (si.getServerConnection() != null) {

                    // ========== invocation to the vSphere API ==========
                    // this service does a propertyCollector.RetrieveProperties()
                    // SOAP call using the "fast path", the Managed Object Reference
                    // of the virtual application object.
                    ObjectContent properties = getRemoteObjectProperties(VSphereAbstractVirtualAppService.this.getConnection(), moref, new String[] {
                            "name", "datastore", "network", "summary", "owner", "parent", "parentFolder", "parentVApp", "vm"
                    });

                    VirtualApp obj = (VirtualApp)MorUtil.createExactManagedEntity(si.getServerConnection(), moref);
                    // Properties are prefetched only when the fetch returned some; otherwise the
                    // VirtualApp is used without them, and even a null VirtualApp is wrapped into
                    // the result object.
                    if (obj != null && properties != null && properties.getPropSet() != null && properties.getPropSet().length > 0) {
                        obj.setPrefetchedProperties(properties.getPropSet());
                    }

                    // ========== process all retrieved data ==========
                    resultObj = new VSphere5VirtualAppObject(moref.getVal(), obj);
                }
                // As in the list methods, the duration spans from before execute up to this point.
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();

                sb.append(MessageFormat.format("Successfully fetched virtual application properties from server ''{0}''. (Duration = {1}, Virtual App ID = {2})",
                                               VSphereAbstractVirtualAppService.this.getConnection().getConnectable().getServerName(),
                                               DurationFormatUtils.formatDurationHMS(duration),
                                               id));
                VSphereAbstractVirtualAppService.this.getLogger().trace(method, sb.toString());
                return resultObj;
            }
        };
        return execute(callable);
    }

    @Override
    public IBufferVirtualAppSummaryObject getVirtualAppByName(IBufferVirtualAppServiceFilter filter, String name) throws BufferException {
        // Each call costs a complete filtered listVirtualApps, after which findFirstByName picks
        // the match; a null list from an empty search is passed on to findFirstByName as it is.
        return findFirstByName(listVirtualApps(filter), name);
    }
}
