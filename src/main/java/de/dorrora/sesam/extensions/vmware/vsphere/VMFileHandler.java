/*
 * Writes a CBT text file for one VM disk into a per-saveset directory under the gv_rw_tmp path
 * from the ini settings. createVMDK_CBT_File stores the VM name, datastore, saveset and directory
 * in fields and creates the directory. It then builds the file name, refuses a file that already
 * exists and writes the content. Path and file name are cached on first use, so one handler serves
 * a single file.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

public class VMFileHandler {

	private String _vmName = null;
	private String _dataStore = null;
	private String _path = null;
	private String _fullFileName = null;
	private String _saveset = null;
	private String _vmdkDirectory = null;

	boolean useNewVMConfigPath = true;

	public VMFileHandler() {
		_path = null;
		_vmName = null;
		_dataStore = null;
	}

	public String createVMDK_CBT_File(String cbtFileContent, String vmname, String dataStore, String filename, String saveset, String vmdkDirectory, SBCLogger sbcLogger) throws IOException, VMException {
		_vmName = vmname;
		_dataStore = dataStore;
		_saveset = saveset;
		_vmdkDirectory = vmdkDirectory;

		createPath();

		// Fills the cached _fullFileName; the writer below opens getFilePath(null), which returns
		// that same cached name.
		filename = getFilePath(filename);
		if (new File(filename).exists()) {
			throw new VMException("Create CBT file failed, already exist, cancel operation");
		}

		String msg = String.format(SBCStrings.get("3990"), filename);
		SBCLogger.getInstance().infoL(msg, "3990");

		try (
				BufferedWriter out = new BufferedWriter(new FileWriter(getFilePath(null)));
				) {
			if (StringUtils.isNotBlank(cbtFileContent)) {
				// Content that trims to exactly 0 0 is written as is; otherwise a leading 0 0 line
				// is cut, so "0 0\n512 1024" becomes "512 1024".
				if (!StringUtils.equals(StringUtils.trim(cbtFileContent), "0 0")) {
					if (StringUtils.startsWith(StringUtils.trim(cbtFileContent), "0 0\n")) {
						cbtFileContent = StringUtils.trim(StringUtils.removeStart(cbtFileContent, "0 0\n"));	// Remove "no blocks changed" marker from beginning of CBT file
						if (sbcLogger != null) {
							sbcLogger.info("WARNING: Removed CBT no blocks changed marker (0 0) from beginning of CBT file!");
						}
					}
				}
			}

			out.write(cbtFileContent);
		}

		return filename;
	}
	
	private String getPath() {
		String delimeter = System.getProperty("file.separator");
		if (_path == null) {
			// Built as gv_rw_tmp + _vadp_ + separator + directory + separator + saveset +
			// separator, so /tmp, disk1 and SS1 give /tmp_vadp_/disk1/SS1/ on Unix.
			String path = IniAccess.getInstance().get("PATHES", "gv_rw_tmp");
			path = path
					+ "_vadp_"
					+ delimeter
					+ _vmdkDirectory
					+ delimeter
					+ _saveset + delimeter;

			_path = path;
		}

		return _path;

	}


	private String getFilePath(String filename) {

		if (_fullFileName == null) {

			do {
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				nf.setMinimumIntegerDigits(6);
				nf.setMaximumIntegerDigits(6);


				if (filename != null) {
					// A given name takes precedence over _vmName, and the result is
					// name.cbt@datastore under getPath().
					_fullFileName = getPath() + filename + ".cbt@" + _dataStore;
					return _fullFileName;
				}

				_fullFileName = getPath() + _vmName + ".cbt@" + _dataStore;

				File f = new File(_fullFileName);

				if (!f.exists()) {
					break;
				}

			} while (false);
		}

		return _fullFileName;
	}



	private void createPath() {

		File f = new File(getPath());

		if (!f.exists()) {
			f.mkdirs();
		}
	}


}
