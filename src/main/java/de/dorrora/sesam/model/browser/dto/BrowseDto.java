/*
 * Wraps one browser entry as one of three views, a file, a virtual machine or a VMDK disk, built
 * from a LisInfo record by fromLisInfo. With forceVmDto set, entries of type "f_" become VMDKDto
 * objects and all others become VMDto objects, each filled from the record's key-value pairs.
 * Without it, every entry becomes a FileDto. The private helpers getBoolean, makeList and
 * makeAttributes turn pair values into booleans, lists and attribute objects. toString() reports
 * whichever view is set.
 */
package de.dorrora.sesam.model.browser.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.browser.LisInfo;
import de.dorrora.sesam.model.core.browser.LisInfoKeyValuePair;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.filter.VMAttributesDto;
import de.dorrora.sesam.model.vms.dto.VMDKDto;
import de.dorrora.sesam.model.vms.dto.VMDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A view-model class for file browser information.
 *
 */
public class BrowseDto extends AbstractSerializableObject {

    @JsonIgnore
    private static final long serialVersionUID = -8713236039787219254L;

    @JsonIgnore
    private static final String VSPHERE_MARKER = BackupType.VM_WARE_VSPHERE.getTypeName() + ":";

    /**
     * fromLisInfo sets just one of these three; if callers set several, toString() prefers the
     * VMDK over the file over the VM.
     */
    private VMDto vmDto;
    private FileDto fileDto;
    private VMDKDto vmdkData;

    /**
     * For a VM, the string is prefixed with the server name unless it already starts with a quote,
     * a slash and that name. Example: server "vc1" and VM string "\"/dc/vm1" give "\"/vc1/dc/vm1".
     * Returns null when no view is set.
     */
    @Override
    @JsonIgnore
    public String toString() {
        String retVal = null;
        if (vmDto != null) {
            retVal = vmDto.toString();
            if (StringUtils.isNotBlank(vmDto.getServerName())
                    && !StringUtils.startsWith(retVal, "\"/" + vmDto.getServerName())) {
                retVal = "\"/" + vmDto.getServerName() + "/" + StringUtils.removeStart(retVal, "\"/");
            }
        }
        if (fileDto != null) {
            retVal = fileDto.toString();
        }
        if (vmdkData != null) {
            retVal = vmdkData.toString();
        }
        return retVal;
    }

    /**
     * Returns null for a null record or one whose name and path are both blank; the name falls
     * back to the path. Otherwise it returns a DTO with exactly one view set.
     */
    @JsonIgnore
    public static BrowseDto fromLisInfo(LisInfo info, boolean forceVmDto) {
        if (info == null) {
            return null;
        }
        String name = info.getName();
        if (StringUtils.isBlank(name)) {
            name = info.getPath();
        }
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // Only the file branch uses this result, to show the display label instead of the raw path
        // for virtual entries.
        boolean isVirtual = isVirtual(info.getPath(), info.getClientName());
        BrowseDto dto = new BrowseDto();
        if (forceVmDto) {
            // file entries are treated as VMDK disks
            if (StringUtils.equals(info.getType(), "f_")) {
                VMDKDto vmdkData = new VMDKDto();
                // The path starts as the record's name, and a "filename" pair replaces it. Pairs
                // with a blank key or value are skipped, and unknown keys are ignored.
                vmdkData.setPath(info.getName());
                vmdkData.setCapacity(info.getSize());
                List<LisInfoKeyValuePair> pairs = info.getKeyValuePairs();
                if (CollectionUtils.isNotEmpty(pairs)) {
                    for (LisInfoKeyValuePair p : pairs) {
                        if (StringUtils.isBlank(p.getKey()) || StringUtils.isBlank(p.getValue())) {
                            continue;
                        }
                        switch (p.getKey()) {
                            case "filename":
                                vmdkData.setPath(p.getValue());
                                break;
                            case "diskmode":
                                vmdkData.setDiskMode(p.getValue());
                                break;
                            case "description":
                                vmdkData.setDeviceName(p.getValue());
                                vmdkData.setLabel(p.getValue());
                                break;
                            case "key":
                                // Integer.decode accepts decimal, 0x or # hex, and leading-zero
                                // octal, so "0x10" gives 16. A value that fails to parse leaves
                                // the field untouched; the next two cases work the same way.
                                try {
                                    vmdkData.setKey(Integer.decode(p.getValue()));
                                } catch (NumberFormatException e) {
                                    // ignore
                                }
                                break;
                            case "unitnumber":
                                try {
                                    vmdkData.setUnitNumber(Integer.decode(p.getValue()));
                                } catch (NumberFormatException e) {
                                    // ignore
                                }
                                break;
                            case "controllerkey":
                                try {
                                    vmdkData.setControllerKey(Integer.decode(p.getValue()));
                                } catch (NumberFormatException e) {
                                    // ignore
                                }
                                break;
                            case "change_id":
                                vmdkData.setChangeId(p.getValue());
                                break;
                            case "backing_type":
                                vmdkData.setBackingType(p.getValue());
                                break;
                            case "eagerly_scrub":
                                // getBoolean passes null for text it does not recognise, so an
                                // unknown flag value is not turned into false.
                                vmdkData.setEagerlyScrub(getBoolean(p.getValue()));
                                break;
                            case "thin_provisioned":
                                vmdkData.setThinProvisioned(getBoolean(p.getValue()));
                                break;
                            case "write_through":
                                vmdkData.setWriteThrough(getBoolean(p.getValue()));
                                break;
                        }
                    }

                }
                dto.setVmdkData(vmdkData);
            }
            // all other entries are treated as virtual machines
            else {
                VMDto vmDto = new VMDto();
                // Name and server name start from the record's name and client name; the "vmname"
                // and "vcenter" pairs override them when present.
                vmDto.setName(name);
                String path = info.getPath();
                if (StringUtils.isNotBlank(path)) {
                    // Removes every occurrence of the VM_WARE_VSPHERE type string plus a colon,
                    // then prefixes the client name if the path lacks it. Example: client "vc1"
                    // and remaining path "/dc/vm1" give "/vc1/dc/vm1".
                    path = StringUtils.replace(path, BackupType.VM_WARE_VSPHERE.toString() + ":", "");
                    if (StringUtils.isNotBlank(info.getClientName()) && !StringUtils.startsWith(path, "/" + info.getClientName())) {
                        path = "/" + info.getClientName() + "/" + StringUtils.removeStart(path, "/");
                    }
                    vmDto.setPath(path);
                }
                vmDto.setServerName(info.getClientName());
                vmDto.setSize(info.getSize());
                vmDto.setTasks(info.getTasks());
                vmDto.setBackupType(info.getBackupType());
                List<LisInfoKeyValuePair> pairs = info.getKeyValuePairs();
                if (CollectionUtils.isNotEmpty(pairs)) {
                    // Being a set, it keeps a network value repeated under several "network-" keys
                    // only once; the order of the resulting list is not fixed.
                    Set<String> networks = new HashSet<>();
                    for (LisInfoKeyValuePair p : pairs) {
                        if (StringUtils.isBlank(p.getKey()) || StringUtils.isBlank(p.getValue())) {
                            continue;
                        }
                        if (StringUtils.startsWith(p.getKey(), "network-")) {
                            networks.add(p.getValue());
                            continue;
                        }
                        switch (p.getKey()) {
                            case "vcenter":
                                vmDto.setServerName(p.getValue());
                                break;
                            case "vmname":
                                vmDto.setName(p.getValue());
                                break;
                            case "moref":
                                vmDto.setMoRef(p.getValue());
                                break;
                            case "datacenter":
                                vmDto.setDataCenter(p.getValue());
                                break;
                            case "hostSystem":
                                vmDto.setHostSystem(p.getValue());
                                break;
                            case "hostversion":
                                vmDto.setHostVersion(p.getValue());
                                break;
                            case "powerState":
                                vmDto.setPowerState(PowerStateType.fromString(p.getValue()));
                                break;
                            case "mac_address":
                            case "mac_addresses":
                                // For a bracketed list only the first element is kept. Example:
                                // "[aa, bb]" loses its "[", is split at the first comma into "aa"
                                // and " bb]", and yields "aa"; "[aa]" yields "aa" once the "]" is
                                // removed. The ip and hostname cases do the same.
                                String v = p.getValue();
                                if (StringUtils.startsWith(v, "[")) {
                                    v = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(v, "["), ",", 2)[0], "]");
                                }
                                vmDto.setMacAddress(v);
                                break;
                            case "guest_tools_running":
                                vmDto.setGuestToolsRunning(getBoolean(p.getValue()));
                                break;
                            case "ip":
                            case "ips":
                                v = p.getValue();
                                if (StringUtils.startsWith(v, "[")) {
                                    v = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(v, "["), ",", 2)[0], "]");
                                }
                                vmDto.setIpAddress(v);
                                break;
                            case "hostname":
                            case "hostnames":
                                v = p.getValue();
                                if (StringUtils.startsWith(v, "[")) {
                                    v = StringUtils.removeEnd(StringUtils.split(StringUtils.removeStart(v, "["), ",", 2)[0], "]");
                                }
                                vmDto.setVmHost(v);
                                break;
                            case "guest_os":
                                vmDto.setGuestFullName(p.getValue());
                                break;
                            case "block_tracking":
                                vmDto.setChangeBlockTracking(getBoolean(p.getValue()));
                                break;
                            case "version":
                                vmDto.setVersion(p.getValue());
                                break;
                            case "uuid":
                                vmDto.setUuid(p.getValue());
                                break;
                            case "annotation":
                                vmDto.setAnnotations(makeList(p.getValue()));
                                break;
                            case "datastores":
                                vmDto.setDataStores(makeList(p.getValue()));
                                break;
                            case "folder":
                                vmDto.setFolder(p.getValue());
                                break;
                            case "cluster":
                                vmDto.setCluster(p.getValue());
                                break;
                            case "clustered":
                                vmDto.setClustered(getBoolean(p.getValue()));
                                break;
                            case "vapp":
                                vmDto.setVApp(p.getValue());
                                break;
                            case "resourcepool":
                                vmDto.setResourcepool(p.getValue());
                                break;
                            case "apitype":
                                // The vCenter flag is true only for the exact value
                                // "VirtualCenter"; any other API type gives false.
                                vmDto.setVCenter(StringUtils.equals(p.getValue(), "VirtualCenter"));
                                break;
                            case "tags":
                                vmDto.setTags(makeList(p.getValue()));
                                break;
                            case "attributes":
                                vmDto.setAttributes(makeAttributes(p.getValue()));
                                break;
                            case "exists":
                                vmDto.setExist(getBoolean(p.getValue()));
                                break;
                            case "description":
                                vmDto.setDescription(p.getValue());
                                break;
                        }
                        // Refreshes the network list from the set after each pair that reaches the
                        // switch.
                        if (CollectionUtils.isNotEmpty(networks)) {
                            vmDto.setNetworks(new ArrayList<>(networks));
                        }
                    }
                }
                dto.setVmDto(vmDto);
            }
        } else {
            // general case: file
            FileDto fileDto = new FileDto();
            String type = info.getType();
            // A one-letter type is padded with "_", so "d" becomes "d_", giving the two-character
            // form such as "f_".
            if (StringUtils.length(type) == 1) {
                type = type + "_";
            }
            fileDto.setClientName(info.getClientName());
            fileDto.setPath(isVirtual ? info.getDisplayLabel() : info.getPath());
            fileDto.setName(name);
            fileDto.setType(type);
            fileDto.setBackupType(info.getBackupType());
            fileDto.setSize(info.getSize());
            fileDto.setCreationDate(info.getCreated());
            fileDto.setModificationDate(info.getLastModified());
            // The raw key-value pairs are passed along unparsed, unlike in the VM and VMDK
            // branches.
            fileDto.setAdditionalInformation(info.getKeyValuePairs());
            dto.setFileDto(fileDto);
        }
        return dto;
    }

    /**
     * Matches case-insensitively: "true", "1" and "yes" give TRUE; "false", "0" and "no" give
     * FALSE; anything else, null included, gives null, so callers can tell an unknown value from
     * false.
     */
    private static Boolean getBoolean(String value) {
        Boolean b = null;
        if (StringUtils.equalsAnyIgnoreCase(value, "true", "1", "yes")) {
            b = Boolean.TRUE;
        }
        else if (StringUtils.equalsAnyIgnoreCase(value, "false", "0", "no")) {
            b = Boolean.FALSE;
        }
        return b;
    }

    /**
     * Strips a leading slash and the client name, splits the rest on slashes and backslashes, and
     * takes the text before the colon in the first segment that contains one as a backup type
     * name. Example: path "/c1/T:x/y" with client "c1" leaves "/T:x/y", giving segments "T:x" and
     * "y" and the name "T". The entry is virtual only if BackupType.fromString knows that name and
     * reports it virtual; a path with no colon is not virtual.
     */
    private static boolean isVirtual(String path, String clientName) {
        boolean virtual = false;
        if (StringUtils.isNotBlank(path)) {
            path = StringUtils.removeStart(path, "/");
            if (StringUtils.isNotBlank(clientName)) {
                path = StringUtils.removeStart(path, clientName);
            }
            String[] nodes = StringUtils.split(path, "/\\");
            if (ArrayUtils.isNotEmpty(nodes)) {
                Optional<String> backupTypeName =
                        Stream.of(nodes)
                                .filter(n -> StringUtils.contains(n, ":")).map(n -> StringUtils.substringBefore(n, ":"))
                                .findFirst();

                assert backupTypeName != null;
                if (backupTypeName.isPresent()) {
                    BackupType type = BackupType.fromString(backupTypeName.get());
                    virtual = type != null && type.isVirtual();
                }
            }
        }
        return virtual;
    }

    /**
     * Strips one trailing "]" and one leading "[", trims, and splits on commas without trimming
     * the parts, so "[a, b]" gives "a" and " b". Blank input gives null; otherwise the fixed-size
     * list from Arrays.asList is returned.
     */
    private static List<String> makeList(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        } else {
            return Arrays.asList(
                    StringUtils.trim(
                            StringUtils.removeStart(
                                    StringUtils.removeEnd(value, "]"), "["))
                            .split(","));
        }
    }

    /**
     * Expects text such as "[(key=1,name=a,value=x),(key=2,name=b)]". The brackets are stripped,
     * the text is split on "),(" and each entry loses its outer parentheses. Comma-separated parts
     * set key, name and value by prefix. An entry is kept only if its key decodes to zero or more
     * and its name is not blank, so the example yields (1, a, x) and (2, b, null). Returns null
     * when no entry qualifies; the caller passes only non-blank text.
     */
    private static List<VMAttributesDto> makeAttributes(String value) {
        List<VMAttributesDto> attributes = new ArrayList<>();
        List<String> values =
                Arrays.asList(
                        StringUtils.trim(
                                        StringUtils.removeStart(StringUtils.removeEnd(value, "]"),
                                                "["))
                                .split("\\),\\("));
        if (CollectionUtils.isNotEmpty(values)) {
            for (String v : values) {
                String[] parts =
                        StringUtils.trim(
                                StringUtils.removeStart(StringUtils.removeEnd(v, ")"), "("))
                                .split(",");
                if (ArrayUtils.isNotEmpty(parts)) {
                    // -1 marks a missing or unparsable key, which drops the entry at the check
                    // below.
                    int attributeKey = -1;
                    String attributeName = null;
                    String attributeValue = null;
                    for (String p : parts) {
                        if (StringUtils.startsWith(p, "key=")) {
                            try {
                                attributeKey = Integer.decode(StringUtils.removeStart(p, "key="));
                            } catch (NumberFormatException e) {
                                // ignore
                            }
                        } else if (StringUtils.startsWith(p, "name=")) {
                            attributeName = StringUtils.trim(StringUtils.removeStart(p, "name="));
                        } else if (StringUtils.startsWith(p, "value=")) {
                            attributeValue = StringUtils.trim(StringUtils.removeStart(p, "value="));
                        }
                    }
                    if (attributeKey >= 0 && StringUtils.isNotBlank(attributeName)) {
                        attributes.add(new VMAttributesDto(attributeKey, attributeName,
                                attributeValue, null));
                    }
                }
            }
        }
        return CollectionUtils.isNotEmpty(attributes) ? attributes : null;
    }

    public VMDto getVmDto() {
        return vmDto;
    }

    public FileDto getFileDto() {
        return fileDto;
    }

    public VMDKDto getVmdkData() {
        return vmdkData;
    }

    public void setVmDto(VMDto vmDto) {
        this.vmDto = vmDto;
    }

    public void setFileDto(FileDto fileDto) {
        this.fileDto = fileDto;
    }

    public void setVmdkData(VMDKDto vmdkData) {
        this.vmdkData = vmdkData;
    }
}
