/*
 * Wraps the guest information of a virtual machine as a buffer guest OS object, reading full name,
 * family, host name and IP address from it on demand through getAdapter.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects;

import com.vmware.vim25.deprecated.GuestInfo;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.buffer.core.model.DefaultBufferObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for VMware VSphere 5.x guest os
 *
 */
public class VSphere5GuestOsObject extends DefaultBufferObject implements IBufferGuestOsObject {

    private static final long serialVersionUID = 2829559225309849127L;

    /**
     * Constructor for specific guest OS
     *
     * @param os
     * Specific {@link GuestInfo}
     */
    public VSphere5GuestOsObject(GuestInfo os) {
        // The id is the guest id, or "guest-" plus the info object's hash code when the guest id
        // is blank; os must not be null, because it is read before the super call.
        super(StringUtils.isNotBlank(os.getGuestId()) ? os.getGuestId() : "guest-" + os.hashCode(), os);
    }

    @Override
    public String getFullName() {
        // Each getter returns null when no GuestInfo can be adapted.
        GuestInfo os = getAdapter(GuestInfo.class);
        return os != null ? os.getGuestFullName() : null;
    }

    @Override
    public String getFamily() {
        GuestInfo os = getAdapter(GuestInfo.class);
        return os != null && os.getGuestFamily() != null ? os.getGuestFamily() : null;
    }

    @Override
    public String getHostName() {
        GuestInfo os = getAdapter(GuestInfo.class);
        return os != null ? os.getHostName() : null;
    }

    @Override
    public String getIpAddress() {
        GuestInfo os = getAdapter(GuestInfo.class);
        return os != null ? os.getIpAddress() : null;
    }

    @Override
    public <T> T getAdapter(Class<T> clazz) {
        // Only GuestInfo is resolved here; other classes, null results and swallowed runtime
        // errors go to DefaultBufferObject.getAdapter.
        assert clazz != null;
        T o = null;
        try {
            if (GuestInfo.class.equals(clazz)) {
                o = (T) getObject();
            }
        } catch (RuntimeException e) {
            // Ignores
        }
        return o != null ? o : super.getAdapter(clazz);
    }

}
