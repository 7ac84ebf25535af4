/*
 * Wraps a VirtualMachineSnapshotTree node as a buffer snapshot summary, exposing its name, numeric
 * id, description, creation time and power state. Each getter takes the tree node from getAdapter
 * and returns null when it is absent. getAdapter handles only VirtualMachineSnapshotTree and
 * defers every other class to the superclass.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferSnapshotSummaryObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.Date;

public class VSphere5SnapshotSummaryObject extends DefaultBufferObject implements IBufferSnapshotSummaryObject {
    @JsonIgnore
    private static final long serialVersionUID = 1255483505823062436L;

    public VSphere5SnapshotSummaryObject(String id, VirtualMachineSnapshotTree snapshot) {
        super(id, snapshot);
    }

    @Override
    public String getName() {
        VirtualMachineSnapshotTree snapshot = getAdapter(VirtualMachineSnapshotTree.class);
        return snapshot != null ? snapshot.getName() : null;
    }

    @Override
    public Integer getInternalId() {
        VirtualMachineSnapshotTree snapshot = getAdapter(VirtualMachineSnapshotTree.class);
        // This is the snapshot's own numeric id from the tree, separate from the buffer id passed
        // to the constructor.
        return snapshot != null ? snapshot.getId() : null;
    }

    @Override
    public String getDescription() {
        VirtualMachineSnapshotTree snapshot = getAdapter(VirtualMachineSnapshotTree.class);
        return snapshot != null ? snapshot.getDescription() : null;
    }

    @Override
    public Date getCreationTime() {
        VirtualMachineSnapshotTree snapshot = getAdapter(VirtualMachineSnapshotTree.class);
        // Converts the Calendar creation time to a Date; null when the node carries no creation
        // time.
        return snapshot != null && snapshot.getCreateTime() != null ? snapshot.getCreateTime().getTime() : null;
    }

    @Override
    public PowerStateType getPowerState() {
        VirtualMachineSnapshotTree snapshot = getAdapter(VirtualMachineSnapshotTree.class);
        // The state's string form is mapped through PowerStateType.fromString, so the result for
        // an unmatched string depends on that method.
        return snapshot != null && snapshot.getState() != null
                ? PowerStateType.fromString(snapshot.getState().toString())
                : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualMachineSnapshotTree.class.equals(clazz)) {
                o = getObject();
            }
        } catch (RuntimeException e) {
            // Do nothing...
        }
        // A missing snapshot node, a caught exception or any other class falls back to
        // super.getAdapter.
        return o != null ? (T) o : super.getAdapter(clazz);
    }
}
