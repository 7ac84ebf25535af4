/*
 * Wraps a vSphere folder as a buffer folder object, exposing its name and the path of folder names
 * that leads to it. getParentNames climbs the parent chain once and caches the result, and
 * getAdapter returns either the wrapped folder or a new summary object over the same folder and
 * id.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class for specific VMware VSphere 5.x folder
 *
 */
public class VSphere5FolderObject extends DefaultBufferObject implements IBufferFolderObject {
    @JsonIgnore
    private static final long serialVersionUID = -7463781871286655886L;

    /**
     * Path from the top down, ending in this folder's name; built lazily by getParentNames.
     */
    private List<String> parentNames;

    /**
     * Constructor for folder object
     *
     * @param id
     *                Specific unique identifier
     * @param vmServer
     *                Specific {@link Folder} object
     */
    public VSphere5FolderObject(String id, Folder vmServer) {
        super(id, vmServer);
    }

    @Override
    public String getName() {
        Folder folder = getAdapter(Folder.class);
        return folder != null ? folder.getName() : null;
    }

    @Override
    public List<String> getParentNames() {
        // The path is kept only when non-empty, so a folder with no named path is rebuilt on each
        // call.
        if (CollectionUtils.isEmpty(this.parentNames)) {
            Folder folder = getAdapter(Folder.class);
            if (folder != null) {
                this.parentNames = new ArrayList<>();
                if (StringUtils.isNotBlank(getName())) {
                    parentNames.add(getName());
                }
                // Ancestor names are inserted at the front, and the walk stops at the ancestor
                // named vm, which is left out, or at the root if there is none; blank names are
                // skipped. For web inside prod inside vm the list is [prod, web].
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
    public <T> T getAdapter(Class<T> clazz) {
        // Unknown classes, null results and swallowed runtime errors fall back to
        // DefaultBufferObject.getAdapter.
        assert clazz != null;
        T o = null;
        try {
            if (Folder.class.equals(clazz)) {
                o = (T) getObject();
            } else if (IBufferFolderSummaryObject.class.equals(clazz)) {
                Folder folder = getAdapter(Folder.class);
                o = folder != null ? (T) new VSphere5FolderSummaryObject(getId(), folder) : null;
            }
        } catch (RuntimeException e) {
            // Ignores
        }
        return o != null ? o : super.getAdapter(clazz);
    }

}
