/*
 * Describes one operating system entry keyed by its name, together with the platform code it
 * belongs to, its login and proxy types and a modification time. Static helpers take a platform
 * code and answer two questions: whether it can host a virtualization server, and which operating
 * system name is its default. Both helpers compare against the PLATFORM_ constants. The type is
 * derived lazily from the name and kept out of JSON, so a deserialized object rebuilds it on the
 * first getType call. A shared comparator orders entries by name, case-sensitively unless a JVM
 * system property switches it.
 */
package de.dorrora.sesam.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractModelEntity;
import de.dorrora.sesam.model.core.interfaces.CliHelpable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.interfaces.MtimeEntity;
import de.dorrora.sesam.model.core.types.OperatingSystemType;
import de.dorrora.sesam.model.type.LoginType;
import de.dorrora.sesam.model.type.ProxyType;

import java.util.Comparator;
import java.util.Date;

import net.sf.oval.constraint.Length;
import net.sf.oval.constraint.NotNull;

import org.apache.commons.lang3.StringUtils;

public class OperSystems extends AbstractModelEntity<String> implements MtimeEntity<String>,
                IDisplayLabelProvider, CliHelpable, INamedEntity {
    /**
     * serialVersionUID (type=long)
     */
    @JsonIgnore
    private static final long serialVersionUID = 7271240924176494177L;

    /**
     * Platform codes that the static helpers match exactly and case-sensitively, so a lower-case
     * "linux" matches none of them.
     */
    @JsonIgnore
    public static final String PLATFORM_LINUX = "LINUX";
    @JsonIgnore
    public static final String PLATFORM_NDMP = "NDMP";
    @JsonIgnore
    public static final String PLATFORM_NETWARE = "NETWARE";
    @JsonIgnore
    public static final String PLATFORM_UNIX = "UNIX";
    @JsonIgnore
    public static final String PLATFORM_VMS = "VMS";
    @JsonIgnore
    public static final String PLATFORM_WINDOWS = "WINDOWS";



    /**
     * Returns true only for the LINUX, UNIX and WINDOWS codes; NDMP, NETWARE, VMS and any unknown
     * code give false.
     */
    @JsonIgnore
    public static final boolean canHostVirtualizationServer(final String platform) {
        // The assert runs only when assertions are enabled with -ea; otherwise a blank or null
        // platform passes through every comparison and yields false.
        assert StringUtils.isNotBlank(platform);
        if (StringUtils.equals(platform, PLATFORM_LINUX) || StringUtils.equals(platform, PLATFORM_UNIX) || StringUtils.equals(platform, PLATFORM_WINDOWS)) {
            return true;
        }
        return false;
    }

    /**
     * Determines a default OS in relation to a given platform<br/><br/>
     *  'Windows Server 2012 R2' for platform == WINDOWS<br/>
     *  'Linux' for platform == LINUX<br/>
     *  'LINUX' for platform == UNIX<br/>
     *  'NetWare' for platform == NETWARE<br/>
     *  'VAX' for platform == VMS<br/>
     *  'NETAPP' for platform == NDMP<br/>
     * @param platform the platform to be chosen
     * @return the name of the preferred OS, or <code>{@code null}</code> if the platform is unknown
     */
    @JsonIgnore
    public static final String getPreferredOS(final String platform) {
        // Without -ea a blank or null platform skips this check and the method returns null,
        // exactly like an unknown platform.
        assert StringUtils.isNotBlank(platform);
        // Starts as null so that a platform matching no branch is returned as null, which callers
        // must handle.
        String preferred = null;
        if (StringUtils.equals(platform, PLATFORM_NETWARE)) {
            preferred = "NetWare";
        } else if (StringUtils.equals(platform, PLATFORM_UNIX)) {
            preferred = "LINUX";
        } else if (StringUtils.equals(platform, PLATFORM_VMS)) {
            preferred = "VAX";
        } else if (StringUtils.equals(platform, PLATFORM_WINDOWS)) {
            preferred = "Windows Server 2012 R2";
        } else if (StringUtils.equals(platform, PLATFORM_NDMP)) {
            preferred = "NETAPP";
        } else if (StringUtils.equals(platform, PLATFORM_LINUX)) {
            preferred = "Linux";
        }
        return preferred;
    }

    @NotNull
    @Length(max = 32)
    private String name;

    /**
     * Derived from name on demand and excluded from JSON; setType can replace it directly.
     */
    @JsonIgnore
    private OperatingSystemType type;

    @NotNull
    @Length(max = 20)
    private String platform;

    private LoginType loginType;

    private ProxyType proxy;

    private Date mtime;

    /**
     * The name doubles as the primary key, so setName also changes the value getPK returns.
     */
    @Override
    @JsonIgnore
    public String getPK() {
        return name;
    }

    @JsonIgnore
    public OperatingSystemType getType() {
        // Cached after the first successful lookup: a later setName leaves the cached value in
        // place unless setType replaces it, and if fromString yields null the lookup repeats on
        // each call.
        if (type==null) {
            type = OperatingSystemType.fromString(name);
        }
        return type;
    }

    @Override
    @JsonIgnore
    public String getDisplayLabel() {
        return name;
    }

    @Override
    public String listHelpParam() {
        // The help text is a fixed literal, not computed from OperatingSystemType or from the
        // PLATFORM_ constants.
        final String cliList = "Valid values: [AIX|ALPHA|BSD|Citrix XenServer|DEC-Unix|EMC VNX|ESX-Server|FREEBSD|HPUX|Home Server|IRIX|LINUX|Mac OS X|Mac OS X Server|Marathon everRun|NETAPP|NetApp|NetWare|OES-Linux|Oracle ZFS|SCO-UX|SINIX|SOLARIS|SUN-UX|Storage Server 2003|Windows 10|Windows 2000|Windows 7|Windows 8|Windows 8.1|Windows NT|Windows Server 2003|Windows Server 2003 R2|Windows Server 2008|Windows Server 2008 R2|Windows Server 2012|Windows Server 2012 R2|Windows Server 2016|Windows Server 2019|Windows Vista|Windows XP]";
        return cliList;
    }

    public OperSystems(final String baseName) {
        this.name = baseName;
    }

    /**
     * Sortiere nach name
     */
    @JsonIgnore private static final Comparator<OperSystems> comparator = (o1, o2) -> {
        // Identical references, including two nulls, compare equal before any name is read.
        if (o1 == o2) {
            return 0;
        }
        if ((o1 != null && o1.getName() == null) && (o2 != null && o2.getName() == null)) {
            return 0;
        }
        // Two entries that both lack a name are equal, checked just above; otherwise a null entry
        // or a nameless one sorts ahead of a named one.
        if (o1 == null || o1.getName() == null) {
            return -1;
        }
        if (o2 == null || o2.getName() == null) {
            return 1;
        }
        // Boolean.getBoolean reads the JVM system property on every comparison and is true only
        // when it is set to "true", in any case. When unset, order is case-sensitive, so "LINUX"
        // (first char 76) sorts before "aix" (97); case-insensitive order puts "aix" first.
        final boolean sortCaseInsensitive = Boolean.getBoolean("Sesam.Gui.DefaultSortCaseInsensitve");
        if (sortCaseInsensitive) {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
        return o1.getName().compareTo(o2.getName());
    };

    /**
     * Returns the same stateless comparator instance on every call.
     */
    @JsonIgnore
    public static Comparator<OperSystems> sorter() {
        return comparator;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public ProxyType getProxy() {
        return proxy;
    }

    @Override
    public Date getMtime() {
        return mtime;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @JsonIgnore
    public void setType(final OperatingSystemType type) {
        this.type = type;
    }

    public void setPlatform(final String platform) {
        this.platform = platform;
    }

    public void setLoginType(final LoginType loginType) {
        this.loginType = loginType;
    }

    public void setProxy(final ProxyType proxy) {
        this.proxy = proxy;
    }

    public void setMtime(final Date mtime) {
        this.mtime = mtime;
    }

    /**
     * Leaves every field null; fields are then filled through the setters.
     */
    public OperSystems() {};

}
