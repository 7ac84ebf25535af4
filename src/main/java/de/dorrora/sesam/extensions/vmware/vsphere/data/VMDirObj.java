/*
 * Collects one inventory result of ESX hosts, VMs, vApps and networks, plus a version string and
 * an exception for a failed collection. The lists start as empty Vectors unless the four-list
 * constructor supplies them. toString renders every entry on its own line, in the order hosts,
 * vApps, networks, then VMs.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.data;

import de.dorrora.sesam.model.vms.dto.VMDto;

import java.util.List;
import java.util.Vector;

public class VMDirObj {

    List<VMDto> vVMData = new Vector<>();
    List<VMDto> vVMDataWithVApp = new Vector<>();
    List<ESXDto> vESXData = new Vector<>();
    List<VAppDto> vVAppDto = new Vector<>();
    List<VMNetworkDto> vNetwork = new Vector<>();
    String version = null;
    private Exception exception;

    /**
     * Keeps the caller's lists themselves, not copies; none may be null, since toString iterates
     * all four.
     */
    public VMDirObj(List<ESXDto> vEsxData, List<VMDto> vVMData, List<VAppDto> vVAppDto, List<VMNetworkDto> vNetwork) {
        this.vESXData = vEsxData;
        this.vVMData = vVMData;
        this.vVAppDto = vVAppDto;
        this.vNetwork = vNetwork;
    }

    public VMDirObj() {
    }

    /**
     * Leaves all lists empty, so toString of a failed result is an empty string.
     */
    public VMDirObj(Exception e) {
        setException(e);
    }

    public VMDto[] getVMDataArray() {
        return vVMData.toArray(new VMDto[vVMData.size()]);
    }

    /**
     * @return the vVAppDto
     */
    public List<VAppDto> getvVAppDto() {
        return vVAppDto;
    }

    public List<VMDto> getVMData() {
        return vVMData;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Appends to whichever list is current, which may be one handed in by the constructor or by
     * setVMData.
     */
    public void addVMData(Vector<VMDto> v) {
        vVMData.addAll(v);
    }

    public void setVMData(List<VMDto> value) {
        vVMData = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ESXDto esxDto : this.vESXData) {
            sb.append(esxDto.toString() + "\n");
        }
        for (VAppDto vAppDto : this.vVAppDto) {
            sb.append(vAppDto.toString() + "\n");
        }
        for (VMNetworkDto network : this.vNetwork) {
            sb.append(network.toString() + "\n");
        }
        for (VMDto vmDto : this.vVMData) {
            sb.append(vmDto.toString() + "\n");
        }

        // Each entry ends with a newline, so only the last one is cut; one host and one VM give
        // two lines with no trailing break.
        String retVal = sb.toString();
        if (!retVal.isEmpty()) {
            if (retVal.charAt(retVal.length() - 1) == '\n') {
                retVal = retVal.substring(0, retVal.length() - 1);
            }
        }
        return retVal;
    }
}
