/*
 * Describes one vSphere network by datacenter, optional cluster, name, type, port group and
 * summary. toString renders it as a quoted inventory path followed by type and summary,
 * getDisplayLabel shows only the name, and getPosition derives a number from the digits in the
 * name. The port group is held for its getter only and appears in no output.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

public class VMNetworkDto extends AbstractSerializableObject implements IDisplayLabelProvider {
    @JsonIgnore
    private static final long serialVersionUID = 364824150543717411L;

    private String datacenter;
    private String name;
    private String type;
    private String portGroup;
    private String summary;
    private String cluster;

    /**
     * Keeps every digit of name, wherever it sits, and parses them as one number: "VM Network 2"
     * gives 2 and "net10-a3" gives 103. A name with no digits, or with more digits than an int
     * holds, gives null; name must not be null.
     */
    public Integer getPosition() {
        String position = name.replaceAll("[^0-9]", "");
        Integer iPos = null;
        if (position.matches("[0-9]+")) {
            try {
                iPos = Integer.parseInt(position);
            } catch (NumberFormatException e) {
                iPos = null;
            }
        }
        return iPos;
    }

    /**
     * @return the datacenter
     */
    public String getDatacenter() {
        return datacenter;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the portGroup
     */
    public String getPortGroup() {
        return portGroup;
    }

    /**
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * @return the cluster
     */
    public String getCluster() {
        return cluster;
    }

    /**
     * @param datacenter the datacenter to set
     */
    public void setDatacenter(String datacenter) {
        this.datacenter = datacenter;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param portGroup the portGroup to set
     */
    public void setPortGroup(String portGroup) {
        this.portGroup = portGroup;
    }

    /**
     * @param summary the summary to set
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * @param cluster the cluster to set
     */
    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    
    /**
     * For datacenter DC1, no cluster, name "LAN", type "Network" and summary "up", the result is
     * "/VMware vSphere:DC1/LAN" in quotes, then fN - - - - ,type=Network,summary=up.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("\"");
        sb.append("/");
        sb.append("VMware vSphere:");
        sb.append(datacenter);
        sb.append("/");
        // A blank cluster adds no path segment, so the network sits directly under the datacenter.
        if (StringUtils.isNotBlank(cluster)) {
            sb.append(cluster);
            sb.append("/");
        }
        sb.append(name);
        sb.append("\" ");
        sb.append("fN");
        sb.append(" - - - - ");
        sb.append(",type=");
        sb.append(type);
        sb.append(",summary=");
        sb.append(summary);
        return sb.toString();
    }

    @Override
    public String getDisplayLabel() {
        return name;
    }
    
}
