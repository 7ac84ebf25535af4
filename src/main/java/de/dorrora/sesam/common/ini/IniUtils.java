/*
 * Finds the path of the configuration ini file. On Windows hosts it tries two registry values in
 * turn and then derives a path from the security-policy system property. On other hosts it reads
 * the SM_INI entry from a fixed master ini file through getEntry. When the unitTestMode system
 * property is "true", both the ini path and the policy path point into the test-classes directory
 * beside the running classes. All methods are static and keep no state.
 */
package de.dorrora.sesam.common.ini;

import de.dorrora.sesam.common.io.WindowsRegistry;
import de.dorrora.sesam.common.util.HostUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class IniUtils {
    public final static String defaultIniFilename = "file:////etc/sesam2000.ini";

	public static String getSMIni() {
		String smIniFilename= WindowsRegistry.readRegistry("HKLM\\SOFTWARE\\SEP Elektronik GmbH\\sesam", "sm_ini");
		if (smIniFilename==null) {
			smIniFilename= WindowsRegistry.readRegistry("HKLM\\software\\sep ag\\sesam", "sm_ini");
		}
		if (smIniFilename==null) {
		    // Last fallback: the policy file is taken to sit next to the ini file, so
		    // ".../sm_java.policy" becomes ".../sm.ini".
		    smIniFilename= System.getProperty("java.security.policy");
		    if (smIniFilename!=null) {
	            smIniFilename= smIniFilename.replaceAll("sm_java.policy", "sm.ini");
		    }
		}
		// Returns null only when all three sources fail; otherwise whitespace from the registry or
		// the property is stripped.
		return smIniFilename!=null ? smIniFilename.trim() : null;
	}

    /**
     * gets the path and filename of the sesam policy file
     *
     * @return the path and filename of the sesam policy file
     */
    public static String getPolicyFilePath() {
        String path = System.getProperty("java.security.policy");
        // Boolean.getBoolean is true only when the system property "unitTestMode" is set to
        // "true", ignoring case.
        if (Boolean.TRUE.equals(Boolean.getBoolean("unitTestMode"))) {
            String lookupPath = null;
            try {
                URI u = IniUtils.class.getProtectionDomain()
                                      .getCodeSource()
                                      .getLocation()
                                      .toURI();
                lookupPath = u.getPath();
            } catch (URISyntaxException e) {
            }
            // If the code source location cannot be turned into a URI, the plain
            // java.security.policy value is returned.
            if (StringUtils.isNotBlank(lookupPath)) {
                // gui/target/classes
                path = StringUtils.removeEnd(lookupPath, "/classes").concat("../test-classes/").concat("sm_java.policy");
            }
        }
        return path;
    }

    /**
     * resolves the ini file for the UnitTestMode. If gui/target/classes is found in the path of the running classes,
     * then replace it by gui/target/test-classes
     *
     * @return the modified path
     */
    private static String resolveIniPathInUnitTestMode() {
        String lookupPath = null;
        try {
            URI u = IniUtils.class.getProtectionDomain()
                                  .getCodeSource()
                                  .getLocation()
                                  .toURI();
            lookupPath = u.getPath();
        } catch (URISyntaxException e) {
        }
        String iniPath = null;
        if (StringUtils.isNotBlank(lookupPath)) {
            // gui/target/classes
            iniPath = StringUtils.removeEnd(lookupPath, "/classes/").concat("/test-classes/")
                                 .concat(HostUtils.isWindowsHost() ? "sm.windows.ini" : "sm.unix.ini");
        }
        return iniPath;
    }

	/**
	 * @return the File instance to the sesam *.ini file
	 */
    public static File findIniPath() {
        String iniPath = null;
        if (Boolean.TRUE.equals(Boolean.getBoolean("unitTestMode"))) {
            iniPath = resolveIniPathInUnitTestMode();
        } else {
            if (HostUtils.isWindowsHost()) {
                iniPath = getSMIni();
            } else {
                URL masterURL = null;
                try {
                    // The constant is a fixed literal, so the null return only guards the checked
                    // exception.
                    masterURL = new URL(defaultIniFilename);
                } catch (MalformedURLException e) {
                    return null;
                }
                // An empty section name matches only keys that appear before the first "[...]"
                // header line, because currentItem starts as "".
                String smIniFilename = getEntry(masterURL, "", "SM_INI");
                if (StringUtils.isNotBlank(smIniFilename)) {
                    iniPath = smIniFilename.trim();
                }
            }
        }
        // A blank or missing path yields null, which callers treat as "no ini file found".
        return StringUtils.isNotBlank(iniPath) ? new File(iniPath) : null;
    }

    // TODO refactor for cohesion
    private static String getEntry(URL url, String searchItem, String searchString) {
        InputStream conn= null;
        BufferedReader in= null;
        String lineString= null;
        String currentItem= "";
        String currentKey= null;
        String currentEntry= null;
        int equalPos= 0;
        try {
            conn= url.openStream();
            in= new BufferedReader(new InputStreamReader(conn));

            while ((lineString= in.readLine()) != null) {
                if (lineString.startsWith("#")) {
                    // it's a comment line
                } else {
                    if (lineString.startsWith("[")) {
                        currentItem= lineString.trim();
                    }
                    equalPos= lineString.indexOf("=");
                    if (equalPos > 0) {
                        currentKey= lineString.substring(0, equalPos).trim();
                        if (currentItem.equalsIgnoreCase(searchItem) && currentKey.startsWith(searchString)) {
                            currentEntry= lineString.substring(equalPos+1, lineString.length());
                        }
                    }
                }
            }
            in.close();
            conn.close();
        } catch (IOException e) {
            System.err.println("IOException='"+e+"'");
        }
        return currentEntry;
    }

}
