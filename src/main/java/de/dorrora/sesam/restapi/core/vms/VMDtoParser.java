/*
 * Fills a VMDto from a string of key=value arguments describing a virtual machine, and creates the
 * DTO when none is passed in. The source is tokenized and each token is split at '='. Each
 * recognised key is routed to a matching setter. Network values are gathered into a local list,
 * which is stored on the DTO at the end, but only when the source is not blank.
 */
package de.dorrora.sesam.restapi.core.vms;

import de.dorrora.sesam.model.vms.dto.VMDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser for  {@link VMDto}
 */
public class VMDtoParser {
    /**
     * Parse and convert arguments ({@code source}) to {@link VMDto}
     * 
     * @param resultOrRestoreTask is VM from restore or backup result
     * @param vmDto {@link VMDto} object
     * @param source is a string containing arguments
     * @return the filled {@link VMDto}, a new one if {@code vmDto} is null
     */
    public static VMDto parseVMSourceInfo(boolean resultOrRestoreTask, VMDto vmDto, String source) {
        // When resultOrRestoreTask is false, tokens split on any space, comma or double quote, so
        // quotes are dropped and values cannot hold spaces. When it is true, tokens split on
        // commas only, so spaces inside values survive.
        String delimeter = " ,\"";
        if (vmDto == null) {
            vmDto = new VMDto();
        }
        if (resultOrRestoreTask) {
            delimeter = ",";
        }
        if (StringUtils.isNotBlank(source)) {
            StringTokenizer st = new StringTokenizer(source, delimeter);
            List<String> networks = new ArrayList<>();
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                String[] entry = token.split("=");
                // Tokens without exactly two parts are skipped. For example, "a=b=c" gives three
                // parts and "flag" gives one. "vm=" also gives one part, because String.split
                // drops trailing empty strings, so empty values never reach a setter.
                if (entry.length == 2) {
                    String arg = entry[0];
                    String val = entry[1];
                    switch (arg) {
                    case "server":
                        vmDto.setHostSystem(val);
                        continue;
                    case "vcenter":
                        vmDto.setServerName(val);
                        continue;
                    case "datacenter":
                        vmDto.setDataCenter(val);
                        continue;
                    case "cluster":
                        vmDto.setCluster(val);
                        continue;
                    case "clustered":
                        // "yes" in any letter case sets clustered to true; every other value,
                        // including "no", sets it to false.
                        vmDto.setClustered(StringUtils.equalsAnyIgnoreCase(val, "yes"));
                        continue;
                    case "datastore":
                        if (StringUtils.isNotBlank(val)) {
                            // A semicolon-separated value such as "ds1;ds2" becomes [ds1, ds2];
                            // the list comes from Arrays.asList and so has a fixed size.
                            vmDto.setDataStores(Arrays.asList(val.split(";")));
                        }
                        continue;
                    case "vm":
                        vmDto.setName(val);
                        continue;
                    case "vc.uuid":
                        vmDto.setUuid(val);
                        continue;
                    case "portgroup":
                        // explicit "network-*" entries take precedence over the port group
                        if (!source.contains("network-")) {
                             networks.add(val);
                         }
                        continue;
                    case "folder":
                        vmDto.setFolder(val);
                        continue;
                    case "resourcepool":
                        vmDto.setResourcepool(val);
                        continue;
                    case "vApp":
                    case "vapp":
                        vmDto.setVApp(val);
                        continue;
                    default:
                        // Keys such as "network-1" add their value in token order; any other
                        // unrecognised key is ignored.
                        if (arg.startsWith("network-")) {
                            networks.add(val);
                        }
                        continue;
                    }
                }
            }
            // Replaces any networks already on a passed-in DTO, even with an empty list; a blank
            // source leaves them untouched.
            vmDto.setNetworks(networks);
        }
        return vmDto;
    }
}
