/*
 * Wraps one vSphere virtual device as a buffer object whose id is the device key, and exposes a
 * readable description, controller key, unit number and connection details. Each getter reaches
 * the device through getAdapter, which returns the wrapped object for VirtualDevice and defers to
 * the base class for any other type.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.vim25.deprecated.Description;
import com.vmware.vim25.deprecated.VirtualDevice;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDeviceObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import org.apache.commons.lang3.StringUtils;

public class VSphere5VirtualDeviceObject extends DefaultBufferObject implements IBufferVirtualDeviceObject {

    @JsonIgnore
    private static final long serialVersionUID = 2829559225309849127L;

    public VSphere5VirtualDeviceObject(VirtualDevice device) {
        // The device must be non-null because its key is read to form the id. For example, key
        // 2000 gives id "2000".
        super(String.valueOf(device.getKey()), device);
    }

    @Override
    public String getDescription() {
        String description = null;
        VirtualDevice device = getAdapter(VirtualDevice.class);
        if (device != null) {
            Description deviceInfo = device.getDeviceInfo();
            if (deviceInfo != null) {
                // The trimmed label is preferred. A blank label falls back to the trimmed summary,
                // and a summary that differs from the label is added in parentheses. For example,
                // label Hard disk 1 and summary 16,777,216 KB give "Hard disk 1 (16,777,216 KB)",
                // while an equal label and summary give the label alone.
                String s = StringUtils.trim(deviceInfo.getLabel());
                if (StringUtils.isBlank(s)) {
                    s = StringUtils.trim(deviceInfo.getSummary());
                } else if (!StringUtils.equals(s, StringUtils.trim(deviceInfo.getSummary()))) {
                    s = s + " (" + StringUtils.trim(deviceInfo.getSummary()) + ")";
                }
                // A blank result comes back as null, never as an empty string.
                if (StringUtils.isNotBlank(s)) {
                    description = s;
                }
            }
        }
        return description;
    }

    @Override
    public Integer getControllerKey() {
        VirtualDevice device = getAdapter(VirtualDevice.class);
        return device != null ? device.getControllerKey() : null;
    }

    @Override
    public Integer getUnitNumber() {
        VirtualDevice device = getAdapter(VirtualDevice.class);
        return device != null ? device.getUnitNumber() : null;
    }

    @Override
    public Boolean getConnected() {
        VirtualDevice device = getAdapter(VirtualDevice.class);
        // Without a device or connectable info the answer is FALSE, never null.
        return device != null && device.getConnectable() != null ? Boolean.valueOf(device.getConnectable().isConnected())
                : Boolean.FALSE;
    }

    @Override
    public String getStatusMessage() {
        VirtualDevice device = getAdapter(VirtualDevice.class);
        return device != null && device.getConnectable() != null ? device.getConnectable().getStatus() : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        assert clazz != null;
        Object o = null;
        try {
            if (VirtualDevice.class.equals(clazz)) {
                o = getObject();
            }
        } catch (RuntimeException e) {
            // ignore
        }
        // Any RuntimeException is swallowed, and other classes or a null result go to the base
        // class lookup.
        return o != null ? (T) o : super.getAdapter(clazz);
    }
}
