/*
 * Holds the program configuration as one flat map keyed by section header plus key, such as
 * "[SERVER]java_vm". getInstance creates the singleton on first call and runs init. init adds JVM
 * details, locates the ini file through IniUtils, reads the work directory and all entries, and
 * then overlays an optional debug.ini from the same directory. Each init step runs only while
 * internalError is 0, so the first failure code is kept and later steps are skipped. setInstance
 * instead installs a caller-supplied map without reading any file. The map is static, so every
 * instance and caller shares it.
 */
package de.dorrora.sesam.common.ini;

import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.runtime.JavaPropertyUtils;
import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.common.util.HostUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * <PRE>
 * Singleton to read the programm configuration which is used by the remote client.
 * </PRE>
 */
public class SesamIni {

	/**
	 * Static and shared by all callers; setInstance swaps in a different map object, and entrySet
	 * exposes it live.
	 */
	private static Hashtable<String, String> iniHashtable= new Hashtable<String, String>();

    private static SesamIni instance = null;

    private ContextLogger log= new ContextLogger(getClass());

    private final String PATHS= "[pathes]";
	private final String SERVER= "[SERVER]";
    private final String SETUP= "[SETUP]";
	
	private String smIniFilename= null;

	private String smGuiWorkdirpath= null;
	private String smDebugFilename= null;

	private URL smIniURL= null;
	private URL smDebugURL= null;

    /**
     * 0 means success. -1 means no ini path, -3 means a malformed ini URL, -31 means the ini file
     * is missing, -42 means gv_rw_work is missing, -6 means reading failed, and -7 means a
     * malformed debug URL.
     */
    private int internalError = 0;

	// Do not use constructor by using methode getInstance().
	private SesamIni() {
	}

	public static synchronized SesamIni getInstance()  {
		if (instance == null) {
			instance = new SesamIni();
			// instance is assigned before init runs, because init records errors through
			// setInternalError, which writes to instance.
			instance.init();
		}
		return instance;
	}

	/**
	 * Skips init, so internalError stays 0 and smIniFilename stays null. The JVM entries are added
	 * to the caller's own map object.
	 */
	public static void setInstance(Hashtable<String, String> values) {
		instance = new SesamIni();
		iniHashtable = values;
        String javaVersion = System.getProperty("java.version");
        String javaRuntime= JavaPropertyUtils.getRuntime();
        String javaVm= JavaPropertyUtils.getVm();
        String os= JavaPropertyUtils.getOs();
        iniHashtable.put("[SERVER]java_version", javaVersion);
        iniHashtable.put("[SERVER]java_runtime", javaRuntime);
        iniHashtable.put("[SERVER]java_vm", javaVm);
        iniHashtable.put("[SERVER]os", os);
	}

	private void init() {
		String method= "init";
		String hashtableKey= "";

		log.debug(method, "RemoteIni.init: started.");

        String javaVersion = System.getProperty("java.version");
        String javaRuntime= JavaPropertyUtils.getRuntime();
        String javaVm= JavaPropertyUtils.getVm();
        String os= JavaPropertyUtils.getOs();
        iniHashtable.put(SERVER+"java_version", javaVersion);
        iniHashtable.put(SERVER+"java_runtime", javaRuntime);
        iniHashtable.put(SERVER+"java_vm", javaVm);
        iniHashtable.put(SERVER+"os", os);
		log.debug(method, "java_version " + javaVersion);
		log.debug(method, "java_runtime " + javaRuntime);
        log.debug(method, "java_vm " + javaVm);
        log.debug(method, "os " + os);

		File iniPath= IniUtils.findIniPath();
		smIniFilename= iniPath != null ? iniPath.getAbsolutePath() : null;
		if (smIniFilename==null) {
			setInternalError(-1);
		}

		log.debug(method, "smIniFile is "+ smIniFilename);

		if (getInternalError()==0) {
			StringBuilder smIniBuf= new StringBuilder();
			smIniBuf.append("file:///");
			smIniBuf.append(smIniFilename);
		
			try {
				smIniURL= new URL(smIniBuf.toString());
			} catch (MalformedURLException e) {
				setInternalError(-3);
			}
		}

		if (getInternalError()==0) {
			File f= new File(smIniFilename);
			if (!f.exists()) {
				setInternalError(-31);
			}	
		}

		if (getInternalError()==0) {
			// The section match ignores case and the key is matched by prefix. The value is stored
			// under the unsectioned key "workDirPath" with a trailing separator, so "/var/work"
			// becomes "/var/work/".
			smGuiWorkdirpath= getEntry(smIniURL, PATHS, "gv_rw_work");
			if (smGuiWorkdirpath==null) {
				setInternalError(-42);
			} else {
				smGuiWorkdirpath= smGuiWorkdirpath.trim();
				StringBuilder sb= new StringBuilder();
				sb.append(smGuiWorkdirpath);
				if (!smGuiWorkdirpath.endsWith(System.getProperty("file.separator"))) {
					sb.append(System.getProperty("file.separator"));
				}
				iniHashtable.put("workDirPath", sb.toString());
				log.debug(method, "workDirPath is "+ sb.toString());
			}
		}

		if (getInternalError()==0) {
			fillHashtable(smIniURL);
		}

        String sEncoding= null;
        if (getInternalError()==0) {
            // A missing or empty value falls back to "ISO8859-1". It is stored under the lowercase
            // key "[setup]encoding", which differs from the key fillHashtable creates if the file
            // writes "[SETUP]".
            sEncoding= getEntry(smIniURL, SETUP, "encoding");
            if (sEncoding==null) {
                sEncoding= "ISO8859-1";
                log.warn(method, LogGroup.ERROR, "encoding not found in sm.ini [SETUP] so set encoding to: "+ sEncoding);
            } else if (sEncoding.equals("")) {
                sEncoding= "ISO8859-1";
                log.warn(method, LogGroup.ERROR, "encoding without value found in sm.ini [SETUP] so set encoding to: "+ sEncoding);
            }
            sEncoding= sEncoding.trim();
            hashtableKey= "[setup]encoding";
            iniHashtable.put(hashtableKey, new String(sEncoding));
        }

		if (getInternalError()==0) {
            // debug.ini is looked up in the ini file's directory. If it is missing, only an info
            // line is logged and the load below is skipped.
            smDebugFilename= Paths.get(smIniFilename).getParent().toString().concat("/debug.ini");
			File f= new File(smDebugFilename);
			log.debug(method, "smDebugFilename=" + smDebugFilename);
		 	if (!f.exists()) {
		 		log.info(method, "   not existing: " + smDebugFilename);
		 	}
		}

		if (getInternalError()==0) {
			StringBuilder smDebugBuf= new StringBuilder();
			smDebugBuf.append("file:///");
			smDebugBuf.append(smDebugFilename);
			try {
				smDebugURL= new URL(smDebugBuf.toString());
			} catch (MalformedURLException e) {
				setInternalError(-7);
			}
		}

		// Loaded after the main ini, so any key present in both files takes the debug.ini value.
		if (getInternalError()==0 && new File(smDebugFilename).exists()) {
			fillHashtable(smDebugURL);
		}

		log.debug(method, "RemoteIni.init finished.");
	}

	// TODO refactor for cohesion
	private String getEntry(URL url, String searchItem, String searchString) {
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

	/**
	 * Puts every "key=value" line into the map as the section header line plus the trimmed key,
	 * with the trimmed value. The header is not trimmed here, so trailing blanks on a header line
	 * become part of the key. Entries read before an IOException stay in the map, and the error is
	 * set to -6.
	 */
	private void fillHashtable(URL url) {
		int equalPos= 0;
		String lineString= "";
		String item= "";
		String hashtableKey= "";
		String hashtableEntry= "";
		
		InputStream conn= null;
		BufferedReader in= null;
		try {
			conn= url.openStream();
			in= new BufferedReader(new InputStreamReader(conn));

			while ((lineString= in.readLine()) != null) {
				if (lineString.startsWith("#")) {
					// eat, it's a comment line
				} else {
					if (lineString.startsWith("[")) {
						item= lineString;
					}
					equalPos= lineString.indexOf("=");
					if (equalPos > 0) {
						hashtableKey= lineString.substring(0, equalPos).trim();
						hashtableEntry= lineString.substring(equalPos+1, lineString.length());
						hashtableEntry= hashtableEntry.trim();
						hashtableKey= item + hashtableKey;
						iniHashtable.put(hashtableKey, new String (hashtableEntry));
					}
				}
			}
			in.close();
		} catch (IOException e) {
			instance.setInternalError(-6);
		}
	}

	/**
	 * A section given without brackets is wrapped, so get("pathes", "gv_rw_work") looks up
	 * "[pathes]gv_rw_work". An absent key returns null. A null section throws inside the try and
	 * returns "". Lookups are case-sensitive, unlike getEntry.
	 */
	public String get(String section, String config) {
		String returnVal= "";
		try {
			if (!section.startsWith("[")) {
				section= "[" + section + "]";
			}
			returnVal= iniHashtable.get(section+config);
		} catch (Exception e) {
		}
		return returnVal;
	}

	/**
	 * The key must be in the full stored form, such as "[SERVER]os". A null value removes the key,
	 * since a Hashtable cannot hold null values.
	 */
	public void set(String key, String value) {
		assert key != null;
		if (value != null) {
			iniHashtable.put(key, value);
		} else {
			iniHashtable.remove(key);
		}
	}

    public Set<Map.Entry<String, String>> entrySet() {
    	return iniHashtable.entrySet();
    }

	public int getInternalError() {
		return instance.internalError;
	}

	private void setInternalError(int err) {
		instance.internalError= err;
	}

	/**
	 * Maps the current error code to a localized message; unlisted codes such as -6 and -7 get the
	 * generic configuration-error text. The result is framed by blank lines and followed by two
	 * fixed advisory texts.
	 */
	public String getErrorText() {
		String errorText= new String();
		if (instance.internalError==0) {
			errorText= I18n.get("RemoteIni.KonfigurationOk55");
		} else if (instance.internalError==-1) {
            if (HostUtils.isWindowsHost()) {
                errorText = I18n.get("RemoteIni.Error.No_smini_in_windowsRegistry");
            } else {
                errorText = I18n.get("RemoteIni.Error.Config_or_smini_notFound", IniUtils.defaultIniFilename);
            }
		} else if (internalError==-3) {
			errorText= I18n.get("RemoteIni.Error.ReadConfigFile", smIniFilename);
		} else if (internalError==-31) {
			errorText= I18n.get("RemoteIni.Error.Config_file_notFound", smIniFilename);
		} else if (internalError==-4) {
			errorText= I18n.get("RemoteIni.Error.ReadConfigFile", smIniFilename) + "\n"
					+ I18n.get("RemoteIni.Error.Invalid_key_in_section", "gv_rw_ini", PATHS);
		} else if (internalError==-41) {
			errorText= I18n.get("RemoteIni.Error.ReadConfigFile", smIniFilename) + "\n"
					+ I18n.get("RemoteIni.Error.Invalid_key_in_section", "sm_gui_inifile", SERVER);
		} else if (internalError==-42) {
			errorText= I18n.get("RemoteIni.Error.ReadConfigFile", smIniFilename) + "\n"
                + I18n.get("RemoteIni.Error.Invalid_key_in_section", "gv_rw_work", PATHS);
		} else {
			errorText= I18n.get("RemoteIni.FehlerInDerKonfiguration80");
		}
		errorText= " \n" 
				+ errorText 
				+ " \n\n" 
				+ I18n.get("RemoteIni.BitteU00FCberprU00FCfenSieDieEinstellungenOderN83")
				+ I18n.get("RemoteIni.WiederholenSieDieInstallationDerSesam-GUIN84");
		return errorText;
	}

	/**
	 * Returns a fixed string and does not depend on internalError.
	 */
	public String isAvailable() {
		return "remote ini service is available.";
	}
}
