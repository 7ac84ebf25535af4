/*
 * Wraps a vSphere folder as a folder summary that can be filtered by datacenter and folder. The
 * name, parent path and folder reference come from the wrapped folder, while the datacenter is
 * found by walking up its parent chain and cached in a transient field. getAdapter is the single
 * entry point for these lookups and can also produce a full folder object over the same folder and
 * id.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferDataCenterFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.filterable.IBufferFolderFilterable;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class for VMware VSphere5 folder summary object
 *
 */
public class VSphere5FolderSummaryObject extends DefaultBufferObject
        implements IBufferFolderSummaryObject, IBufferDataCenterFilterable, IBufferFolderFilterable {

    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;

    /**
     * Top-down folder path ending in this folder's name, filled lazily.
     */
    private List<String> parentNames;

    /**
     * Nearest Datacenter ancestor, resolved on first request and not serialized.
     */
    private transient Datacenter datacenter;
    private transient Folder parentFolder;

    /**
     * Constructor for folder summary object with specific identifier and
     * {@link Folder} object
     *
     * @param id
     *                 Specific identifier
     * @param server
     *                 Specific {@link Folder} object
     */
    public VSphere5FolderSummaryObject(String id, Folder server) {
        super(id, server);
    }

    @Override
    public String getName() {
        Folder folder = getAdapter(Folder.class);
        return folder != null ? folder.getName() : null;
    }

    @Override
    public String getDatacenterId() {
        Datacenter dc = getAdapter(Datacenter.class);
        // Value of the datacenter's managed object reference, or null when the folder has no
        // datacenter above it.
        return dc != null && dc.getMOR() != null ? dc.getMOR().getVal() : null;
    }

    @Override
    public List<String> getParentNames() {
        // The path follows the same rule as the folder object: ancestors up to but excluding the
        // one named vm are prepended and blank names are skipped, so web under prod under vm gives
        // [prod, web]. An empty result is rebuilt on the next call.
        if (CollectionUtils.isEmpty(this.parentNames)) {
            Folder folder = getAdapter(Folder.class);
            if (folder != null) {
                this.parentNames = new ArrayList<>();
                if (StringUtils.isNotBlank(getName())) {
                    parentNames.add(getName());
                }
                ManagedEntity parent = folder.getParent();
                while (parent != null && !StringUtils.equals(parent.getName(), "vm")) {
                    if (StringUtils.isNotBlank(parent.getName())) {
                        this.parentNames.add(0, parent.getName());
                    }
                    parent = parent.getParent();
                }
            }
        }
        return this.parentNames;
    }

    @Override
    public String getFolder() {
        // Folder.class resolves to the wrapped folder itself, so this is the folder's own managed
        // object reference value.
        Folder fo = getAdapter(Folder.class);
        return fo != null && fo.getMOR() != null ? fo.getMOR().getVal() : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        // Dispatch matches the exact class; runtime errors are swallowed, and anything unresolved
        // falls back to DefaultBufferObject.getAdapter.
        assert clazz != null;
        T o = null;
        try {
            if (Folder.class.equals(clazz)) {
                o = (T) getObject();
            } else if (Datacenter.class.equals(clazz)) {
                if (this.datacenter == null) {
                    Folder folder = getAdapter(Folder.class);
                    if (folder != null) {
                        // Keeps the first Datacenter met going upward; if none exists the field
                        // stays null and the walk repeats on later calls.
                        ManagedEntity parent = folder.getParent();
                        while (parent != null) {
                            if (parent instanceof Datacenter) {
                                this.datacenter = (Datacenter) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = (T) this.datacenter;
            } else if (Folder.class.equals(clazz)) {
                if (this.parentFolder == null) {
                    Folder server = getAdapter(Folder.class);
                    if (server != null) {
                        ManagedEntity parent = server.getParent();
                        while (parent != null) {
                            if (parent instanceof Folder) {
                                this.parentFolder = (Folder) parent;
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                }
                o = (T) this.parentFolder;
            } else if (IBufferFolderObject.class.equals(clazz)) {
                Folder server = getAdapter(Folder.class);
                // Each call builds a new folder object that shares this summary's id.
                o = server != null ? (T) new VSphere5FolderObject(getId(), server) : null;
            }
        } catch (RuntimeException e) {
            // Ignores
        }
        return o != null ? o : super.getAdapter(clazz);
    }

}
