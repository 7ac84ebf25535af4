/*
 * Wraps a vSphere Network managed object as a buffer object. The object answers name, type,
 * datacenter, folder and host-system queries, and hands out a LisInfo builder. Every getter goes
 * through getAdapter. For Network.class it returns the wrapped network; for Datacenter or Folder
 * it climbs the network's parent chain to the nearest such ancestor and caches it in a transient
 * field. Host-system ids are cached in a serializable field once a non-empty set is found. Any
 * RuntimeException raised while adapting is swallowed, and the lookup falls back to the superclass
 * getAdapter.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Network;

import de.dorrora.sesam.buffer.core.interfaces.browser.IBufferLisInfoFactoryDelegate;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferHostSystemFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.browser.LisInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VSphere5NetworkSummaryObject extends DefaultBufferObject implements IBufferNetworkSummaryObject,
        IBufferDataCenterFilterable, IBufferHostSystemFilterable, IBufferFolderFilterable {
    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;
    /**
     * Managed-object ids of the hosts attached to this network. Stays null until getHostSystems
     * finds at least one, and is kept across serialization, unlike the two fields below.
     */
    private Set<String> hostSystems;
    /**
     * Nearest Datacenter ancestor, filled lazily by getAdapter; being transient, it is null after
     * deserialization and is looked up again on first use.
     */
    private transient Datacenter datacenter;
    private transient Folder folder;

    /**
     * Builds the browser LisInfo line for a network; getAdapter returns it for
     * IBufferLisInfoFactoryDelegate.class.
     */
    @JsonIgnore
    private final transient IBufferLisInfoFactoryDelegate delegate = new IBufferLisInfoFactoryDelegate() {

        // Holds the first LisInfo built; once set, every later call returns it unchanged, whatever
        // object or clientName is passed.
        private LisInfo infoObj = null;

        @Override
        public LisInfo makeLisInfoFromObject(Object object, String clientName) {
            String info = null;
            if (infoObj == null) {
                if (object != null && object instanceof VSphere5NetworkSummaryObject) {
                    VSphere5NetworkSummaryObject network = (VSphere5NetworkSummaryObject) object;
                    String name = network.getName();
                    String datacenter = network.getDatacenter();
                    // The suffix is added only for a non-blank type, so a null type leaves the
                    // last format argument empty.
                    String type = StringUtils.isNotBlank(network.getType())
                            ? ",type=" + StringUtils.trim(network.getType())
                            : "";
                    if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(datacenter)) {
                        // Example: datacenter "DC1", name "LAN" and type "Network" give "/VMware
                        // vSphere:DC1/LAN" fN - - - - 0 - ,type=Network (path in quotes). If name
                        // or datacenter is blank, info stays null and the method returns null
                        // while no earlier LisInfo exists.
                        info = MessageFormat.format("\"/VMware vSphere:{0}/{1}\" fN - - - - 0 - {2}", datacenter, name,
                                type);
                    }
                }
            }
            if (StringUtils.isNotBlank(info)) {
                infoObj = new LisInfo("", info, clientName);
            }
            return infoObj;
        }

    };

    public VSphere5NetworkSummaryObject(String id, Network network) {
        super(id, network);
    }

    @Override
    public String getName() {
        Network network = getAdapter(Network.class);
        return network != null ? network.getName() : null;
    }

    @Override
    public String getType() {
        Network network = getAdapter(Network.class);
        // Reports the runtime simple class name of the wrapped object, so an instance of a Network
        // subclass yields the subclass name.
        return network != null ? network.getClass().getSimpleName() : null;
    }

    @Override
    public String getDatacenterId() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        // Returns the datacenter's managed-object id (MOR value), whereas getDatacenter returns
        // its display name.
        return datacenter != null && datacenter.getMOR() != null ? datacenter.getMOR().getVal() : null;
    }

    @Override
    public String getDatacenter() {
        Datacenter datacenter = getAdapter(Datacenter.class);
        return datacenter != null ? datacenter.getName() : null;
    }

    @Override
    public Set<String> getHostSystems() {
        // A null or empty cache triggers a fresh lookup, so a network with no hosts is queried
        // again on every call.
        if (CollectionUtils.isEmpty(hostSystems)) {
            Network network = getAdapter(Network.class);
            if (network != null && ArrayUtils.isNotEmpty(network.getHosts())) {
                // Hosts without a MOR or with a blank MOR value are dropped, and the set collapses
                // duplicate ids.
                Set<String> candidates = Arrays
                        .asList(network.getHosts()).stream().filter(h -> h.getMOR() != null
                                && StringUtils.isNotBlank(h.getMOR().getVal()))
                        .map(h -> h.getMOR().getVal()).collect(Collectors.toSet());
                if (CollectionUtils.isNotEmpty(candidates)) {
                    hostSystems = candidates;
                }
            }
        }
        return hostSystems;
    }

    @Override
    public String getFolder() {
        Folder folder = getAdapter(Folder.class);
        // Returns the MOR value of the nearest Folder ancestor, not the folder's name.
        return folder != null && folder.getMOR() != null ? folder.getMOR().getVal() : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        // The assertion only runs with assertions enabled; otherwise a null clazz matches no
        // branch and is handed to super.getAdapter.
        assert clazz != null;
        Object o = null;
        try {
            if (Network.class.equals(clazz)) {
                o = getObject();
            } else if (Datacenter.class.equals(clazz)) {
                if (datacenter == null) {
                    // Re-enters getAdapter to get the wrapped network, then climbs getParent until
                    // a Datacenter appears. Reaching the root without one leaves the field null,
                    // so the walk repeats on the next request.
                    Network network = getAdapter(Network.class);
                    if (network != null) {
                        ManagedEntity parent = network.getParent();
                        while (parent != null) {
                            if (parent instanceof Datacenter) {
                                datacenter = (Datacenter) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = datacenter;
            } else if (Folder.class.equals(clazz)) {
                if (folder == null) {
                    Network network = getAdapter(Network.class);
                    if (network != null) {
                        ManagedEntity parent = network.getParent();
                        while (parent != null) {
                            if (parent instanceof Folder) {
                                folder = (Folder) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = folder;
            } else if (IBufferLisInfoFactoryDelegate.class.equals(clazz)) {
                o = delegate;
            }
        } catch (RuntimeException e) {
            // Do nothing....
        }
        // A null result from every branch, whether from a failed walk, a caught exception or an
        // unrecognised class, defers to DefaultBufferObject.getAdapter. The unchecked cast relies
        // on each branch returning an instance of clazz.
        return o != null ? (T) o : super.getAdapter(clazz);

    }
}
