package de.dorrora.sesam.extensions.vmware.vsphere;

import de.dorrora.sesam.common.ini.IniUtils;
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
import java.util.Hashtable;

/**
 * <b>RemoteIni</b> reads the gui client configuration file (*.ini) and fills
 * <br>a hashtable with the items out of the file.
 * <br>The hashtable is used for getting access to configurations from servies or apps.
 * <br>
 * <br>The <b>RemoteIni</b> is not an interface to the gui client configuration file,
 * <br>it is a reduced mirror image of the configuration file.
 * <br>e.g. later changes in configuration file would not be visibil in hashtable
 * <br>
 * <br>The <b>RemoteIni</b> is implemented as a singleton.
 * <br>The entire data is read in one step into the hashtable and
 * <br>can be addressed afterwards from this.
 * <br>
 * <br>Input files are merged together: sm.ini and debug.ini.
 * <br>So it is possible to overwrite a configuration temporary with debug.ini.
 * <br>
 * <br>Keywords read from the files are always lowercase.
 * <br>All conf-keywords are prefixed with their section marker.
 * <br>e.g. sm_gui_list_max in section [SERVER] will be registered as [server]sm_gui_list_max.
 * <br>
 */
public class IniAccess {
	/**
	 * *******************************************************************************
	 * constants, initialized and global variables **
	 * *******************************************************************************
	 */
	/* SingleTon instance: The instances is requested by this class */
	private static IniAccess instance = null;
	protected static SBCLogger logger = SBCLogger.getInstance();
	private final String PATHS = "[pathes]";
	private final String SERVER = "[SERVER]";
	private final String SETUP = "[SETUP]";
	/* local Var */
	private String smIniFilename = null;
	private String smGuiWorkdirpath = null;
	private String smDebugFilename = null;
	private URL smIniURL = null;
	private URL smDebugURL = null;
	/* internal global var */
	private int internalError = 0;
	private boolean initDone = false;
	/*
	 * **************************************************************************
	 * Hashtable holding the iniFile informations, the keys are composed of
	 * section and keyword, e.g. [common]general_home
	 */
	public Hashtable<String, String> iniHashtable = new Hashtable<String, String>();

	/*
	 * **************************************************************************
	 * Methods Singelton
	 * **************************************************************************
	 */
	private IniAccess() {
	}

	/**
	 * gets the service instance
	 * 
	 * @return the instance
	 */
	public static synchronized IniAccess getInstance() {
		// Creation and init() run once, under the class lock. An error set during init stays for
		// the life of the process and is never retried.
		if (instance == null) {
			instance = new IniAccess();
			instance.init();
		}
		return instance;
	} /* end getInstance */

	/*
	 * **************************************************************************
	 * Common Methods:
	 * ****************************************************************
	 * **********
	 */
	/**
	 * initializes the service: reads sm.ini and the optional debug.ini into the
	 * hashtable. The [SETUP] encoding is stored under the key
	 * "[setup]encoding", defaulting to ISO8859-1 if missing or empty.
	 */
	private void init() {
		String sEncoding = null;
		String sAnsiEncoding = "ISO8859-1";
		String hashtableKey = "";
		logger.debug("RemoteIni.init: started.");

		/*
		 * get java informations from system properties and JavaPropertyUtils
		 */
		String javaVersion = System.getProperty("java.version");
		// These entries use upper-case keys such as "[SERVER]os". get() lowercases its arguments,
		// so it cannot find them; they are only reachable through getHashtable().
		String javaRuntime = JavaPropertyUtils.getRuntime();
		String javaVm = JavaPropertyUtils.getVm();
		String os = JavaPropertyUtils.getOs();
		iniHashtable.put("[SERVER]java_version", javaVersion);
		iniHashtable.put("[SERVER]java_runtime", javaRuntime);
		iniHashtable.put("[SERVER]java_vm", javaVm);
		iniHashtable.put("[SERVER]os", os);

		logger.debug("java_version " + iniHashtable.get("[SERVER]java_version"));
		logger.debug("java_runtime " + iniHashtable.get("[SERVER]java_runtime"));
		logger.debug("java_vm " + iniHashtable.get("[SERVER]java_vm"));
		logger.debug("java_vendor " + iniHashtable.get("[SERVER]java_vendor"));
		logger.debug("os " + iniHashtable.get("[SERVER]os"));

		/* read the inifile and assign the sections */
		/*
		 * the ini filename including the path is stored in smIniFilename
		 */
		smIniFilename = IniUtils.findIniPath().getAbsolutePath();
		if (smIniFilename == null)
			setInternalError(-1);
		logger.debug("smIniFile is " + smIniFilename);

		// Every later step repeats this check, so the first failure code is kept and all following
		// steps are skipped.
		if (getInternalError() == 0) {
			/*
			 * convert the smIniFilename in URL e.g. file:///z:/sesam/etc/sm.ini
			 */
			StringBuilder smIniBuf = new StringBuilder();
			smIniBuf.append("file:///");
			smIniBuf.append(smIniFilename);
			try {
				smIniURL = new URL(smIniBuf.toString());
			} catch (MalformedURLException e) {
				setInternalError(-3);
			}
		}

		/* the sm.ini exists ? */
		if (getInternalError() == 0) {
			File f = new File(smIniFilename);
			if (!f.exists())
				setInternalError(-31);
		}

		/*
		 * get the path of Gui work_dir in Var smGuiWorkdirpath [pathes]gv_rw_work
		 * (e.g. e:\sesam.work) and put into the hashtable
		 */
		if (getInternalError() == 0) {
			// getEntry rereads the file on its own, before fillHashtable. The raw value is
			// untrimmed, hence the trim below.
			smGuiWorkdirpath = getEntry(smIniURL, PATHS, "gv_rw_work");
			if (smGuiWorkdirpath == null) {
				setInternalError(-42);
			} else {
				smGuiWorkdirpath = smGuiWorkdirpath.trim();
				StringBuilder sb = new StringBuilder();
				sb.append(smGuiWorkdirpath);
				// A trailing separator lets callers append file names directly, e.g. e:\sesam.work
				// becomes e:\sesam.work\.
				if (!smGuiWorkdirpath.endsWith(System
						.getProperty("file.separator")))
					sb.append(System.getProperty("file.separator"));
				// This key has no section marker and is mixed case, so get() cannot reach it; read
				// it from getHashtable().
				iniHashtable.put("workDirPath", sb.toString());
				logger.debug("workDirPath is " + sb.toString());
			}
		} /* end if getInternalError */

		/*
		 * fill the hashtable using the sm.ini
		 */
		if (getInternalError() == 0) {
			// sm.ini is loaded before debug.ini, so a debug.ini entry with the same key replaces
			// the sm.ini value.
			fillHashtable(smIniURL);
		}

		/*
		 * get the encoding <code>encoding</code> defined in section {@code SETUP
		 * } of sm.ini. If it is not defined or empty, the default ISO8859-1 is
		 * used.
		 */
		if (getInternalError() == 0) {
			sEncoding = getEntry(smIniURL, SETUP, "encoding");
			if (sEncoding == null) {
				sEncoding = sAnsiEncoding;
				logger
						.warn("encoding not found in sm.ini [SETUP] so set encoding to: "
								+ sEncoding);
			} else {
				if (sEncoding.equals("")) {
					sEncoding = sAnsiEncoding;
					logger
							.warn("encoding without value found in sm.ini [SETUP] so set encoding to: "
									+ sEncoding);
				}
			}
			// The trim comes after the empty check, so a value of only blanks ends up as an empty
			// string, not the default.
			sEncoding = sEncoding.trim();
			/*
			 * put the encoding into IniHastable of Gui
			 */
			hashtableKey = "[setup]encoding";
			// Replaces the value fillHashtable stored under the same lowercased key. A debug.ini
			// loaded afterwards can still override it.
			iniHashtable.put(hashtableKey, new String(sEncoding));

		} /* end if encoding */

		/*
		 * Get the filename of debug.ini e.g. z:/sesam/etc/debug.ini and put it
		 * into smDebugFilename
		 */

		if (getInternalError() == 0) {
			// debug.ini is expected next to sm.ini: the path is cut at "sm.ini", e.g.
			// z:/sesam/etc/sm.ini gives z:/sesam/etc/debug.ini.
			int i = smIniFilename.indexOf("sm.ini");
			StringBuilder sb = new StringBuilder();
			sb.append(smIniFilename.substring(0, i));
			sb.append("debug.ini");
			smDebugFilename = sb.toString();
			File f = new File(smDebugFilename);
			logger.debug("smDebugFilename=" + smDebugFilename);
			if (!f.exists())
				logger.info("   not existing: " + smDebugFilename);

		} /* end if getInternalError */

		/*
		 * the debug.ini is optional, if it exists, it is readed
		 */
		if (getInternalError() == 0) {
			StringBuilder smDebugBuf = new StringBuilder();
			smDebugBuf.append("file:///");
			smDebugBuf.append(smDebugFilename);
			try {
				smDebugURL = new URL(smDebugBuf.toString());
			} catch (MalformedURLException e) {
				setInternalError(-7);
			}
		} /* end if getInternalError */

		/*
		 * fill the hashtable using the debug file
		 */
		if (getInternalError() == 0 && new File(smDebugFilename).exists()) {
			fillHashtable(smDebugURL);
		} /* end if getInternalError */

		// Set even when a step failed, so isInitSucessful() does not report success; check
		// getInternalError().
		initDone = true;
		logger.debug("RemoteIni.init finished.");

		return;
	} /* ***************************************************** end init */

	/**
	 * getEntry
	 * 
	 * is searched in parameter @url: the searchItem in [Section] @searchString
	 * is searched the Item e.g. "[pathes]sm_gui_inifile=..."
	 * 
	 * 
	 * @param url
	 * @param searchItem
	 * @param searchString
	 * @return The value of sm.ini if searchString is found, else Null
	 */
	private String getEntry(URL url, String searchItem, String searchString) {

		InputStream conn = null;
		BufferedReader in = null;
		String lineString = null;
		String currentItem = "";
		String currentKey = null;
		String currentEntry = null;
		int equalPos = 0;

		try {
			/*
			 * open the sesam configuration file
			 */
			conn = url.openStream();
			in = new BufferedReader(new InputStreamReader(conn));

			// Lines starting with "#" are skipped. The section is compared ignoring case, and the
			// key only by prefix, so "encoding" also matches "encoding2". The last matching line
			// wins. The value is returned untrimmed; null means not found or the file could not be
			// read.
			while ((lineString = in.readLine()) != null) {
				if (!lineString.startsWith("#")) {
					if (lineString.startsWith("["))
						currentItem = lineString.trim();

					equalPos = lineString.indexOf("=");
					// A line beginning with "=" has no key and is ignored.
					if (equalPos > 0) {
						currentKey = lineString.substring(0, equalPos).trim();
						if (currentItem.equalsIgnoreCase(searchItem)
								&& currentKey.startsWith(searchString))
							currentEntry = lineString.substring(equalPos + 1,
									lineString.length());
					}
				}
			}

			in.close();
			conn.close();

		} catch (IOException e) {
			System.err.println("IOException='" + e + "'");
		}
		return currentEntry;

	}

	/**
	 * fillHashtable
	 * 
	 * reads the iniFile given in @URL into the Hashtable. The key is the
	 * lowercased section marker followed by the keyword, the entry is the
	 * trimmed value.
	 * 
	 * @param url
	 */
	private void fillHashtable(URL url) {

		int equalPos = 0;
		String lineString = "";
		String item = "";
		String hashtableKey = "";
		String hashtableEntry = "";
		InputStream conn = null;
		BufferedReader in = null;

		try {
			/*
			 * open the sesam configuration file
			 */
			conn = url.openStream();
			in = new BufferedReader(new InputStreamReader(conn));

			while ((lineString = in.readLine()) != null) {
				if (!lineString.startsWith("#")) {
					// The section line is kept exactly as read, without trimming. Keys before the
					// first section get no prefix.
					if (lineString.startsWith("["))
						item = lineString;

					equalPos = lineString.indexOf("=");
					if (equalPos > 0) {
						hashtableKey = lineString.substring(0, equalPos).trim();
						hashtableEntry = lineString.substring(equalPos + 1,
								lineString.length());
						hashtableEntry = hashtableEntry.trim();

						// Section and key are joined before lowercasing, so [SERVER] and
						// sm_gui_list_max become "[server]sm_gui_list_max". Later duplicates
						// overwrite earlier ones.
						hashtableKey = item + hashtableKey;
						hashtableKey = hashtableKey.toLowerCase();

						iniHashtable.put(hashtableKey, new String(hashtableEntry));
					}
				} /* end if */
			} /* end while */
			in.close();

		} catch (IOException e) {
			// Entries read before the failure stay in the table.
			instance.setInternalError(-6); /* open config file error */
		}
	} /* *************************************************** end fillHashtable */

	/**
	 * return the one "entry" for the given "section" and "config" tuple
	 * 
	 * @param section -
	 *          section from sesam ini-file (i.e. [RemoteIni])
	 * @param config -
	 *          keyword of config (from sesam ini-file i.e.
	 *          rpcprog=sesam200_remote_0.2)
	 * @return - value for the given section/keyword or null for not existing
	 */
	public String get(String section, String config) {
		logger.debug("get info from logger with section=" + section + ",config="
				+ config);
		String returnVal = "";
		/* Ignore case */
		section = section.toLowerCase();
		config = config.toLowerCase();

		try {
			if (!section.startsWith("[")) {
				section = "[" + section + "]";
			}
			returnVal = iniHashtable.get(section + config);
		} catch (Exception e) {
		}
		return returnVal;
	} /* end get */

	/**
	 * RemoteIni.getHashtable
	 * 
	 * @param user
	 * 
	 * @return the hashtable with the ini values
	 * 
	 */
	public Hashtable<String, String> getHashtable(String user) {
		logger.debug("RemoteIni.getHashtable");
		if (iniHashtable.isEmpty()) {
			logger.debug("RemoteIni.getHashtable iniHashtable isEmpty");
			logger.debug("RemoteIni.getHashtable try init");
		}
		return iniHashtable;
	} /* end getHashtable */

	/**
	 * dumpHashtable
	 */
	public void dumpHashtable() {
		logger.debug(iniHashtable.toString());
	} /* end dumpHashtable */

	/**
	 * get the internal error value
	 * 
	 * @return internalError as int
	 */
	public int getInternalError() {
		// Reads the singleton's field, not this object's.
		return instance.internalError;
	}

	/**
	 * set the internal error in ini service
	 * 
	 * @param err
	 */
	private void setInternalError(int err) {
		instance.internalError = err;
	}

	/**
	 * getErrorText returns description oft ini setup errors.
	 * 
	 * @return String
	 */
	public String getErrorText() {
		String errorText = new String();

		/*
		 * select error type
		 */
		if (instance.internalError == 0) {
			// Codes not listed here, such as -6 and -7, get the generic text in the last branch.
			errorText = I18n.get("RemoteIni.Konfiguration_ok._55");
		} else if (instance.internalError == -1) {
			if (HostUtils.isWindowsHost())
				errorText = I18n.get("RemoteIni.Error.No_smini_in_windowsRegistry");
			else
				errorText = I18n.get("RemoteIni.Error.Config_or_smini_notFound",
						"file:////etc/sesam2000.ini");
		} else if (internalError == -3) {
			errorText = I18n.get("RemoteIni.Error.Read_config_file",
					smIniFilename);
		} else if (internalError == -31) {
			errorText = I18n.get("RemoteIni.Error.Config_file_notFound",
					smIniFilename);
		} else if (internalError == -4) {
			errorText = I18n.get("RemoteIni.Error.Read_config_file ",
					smIniFilename)
					+ "\n"
					+ I18n.get("RemoteIni.Error.Invalid_key_in_section",
							"gv_rw_ini", PATHS);
		} else if (internalError == -41) {
			errorText = I18n.get("RemoteIni.Error.Read_config_file",
					smIniFilename)
					+ "\n"
					+ I18n.get("RemoteIni.Error.Invalid_key_in_section",
							"sm_gui_inifile", SERVER);
		} else if (internalError == -42) {
			errorText = I18n.get("RemoteIni.Error.Read_config_file",
					smIniFilename)
					+ "\n"
					+ I18n.get("RemoteIni.Error.Invalid_key_in_section",
							"gv_rw_work", PATHS);
		} else {
			errorText = I18n.get("RemoteIni.Fehler_in_der_Konfiguration._80");
		}
		errorText = " \n"
				+ errorText
				+ " \n\n"
				+ I18n
						.get("RemoteIni.Bitte__u00FCberpr_u00FCfen_Sie_die_Einstellungen_oder_n_83")
				+ I18n.get("RemoteIni.wiederholen_Sie_die_Installation_der_sesam-GUI._n_84");
		return errorText;
	} /* ******************************************** end getErrorText */

	/**
	 * returns true once init has run, else returns false
	 * 
	 */
	public Boolean isInitSucessful() {
		return new Boolean(initDone);
	}

	/**
	 * public string isAvailable - returns a string if service is available e.g.
	 * for Pinging with a blank.
	 */
	public String isAvailable() {
		return "remote ini service is available.";
	}

} /* ******************************************************* end class */
/*
 * **************************************************************************
 * end RemoteIni
 * **************************************************************************
 */
