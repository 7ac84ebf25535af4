/*
 * Runs one external command on its own thread and scans its merged output line by line for tagged
 * message codes. It records paths and file names from that output, and turns the exit code into a
 * result or a VMException. The constructor fixes the command, mode, shared parameter map and
 * termination flag; run dispatches on the mode and stores any exception instead of throwing it.
 * Callers read getException, getRetVal or getRetValAsString once run has finished. The per-run
 * flags are reset at the start of each run method and read afterwards by the retry loop and by
 * isCallDisconnectOnFailure.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import de.dorrora.sesam.common.util.Joiner;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance runs a single command once; results are set only inside run, so they are
 * meaningful only after the thread has finished.
 */
public final class Executor extends Thread {

    private SBCLogger sbcLogger = SBCLogger.getInstance();

    /**
     * Selects which run method run dispatches to: plain exit code, captured output, captured
     * output with one retry, or exit code with up to three attempts.
     */
    public static enum MODE {
        EXEC, EXEC_WITH_RETVAL, EXEC_WITH_RETVAL_AND_RETRY, EXEX_WITH_RETRY
    };

    /**
     * Set when any command argument equals "sbc"; runCommand clears it again only on a normal
     * return, so it stays true after runCommand throws.
     */
    private boolean runSBC;
    /**
     * These flags are cleared at the start of each run method and set when a matching code appears
     * anywhere in an output line; sbc1xxx is set by any line containing "sbc-1".
     */
    private boolean sbc3003;
    private boolean sbc3934;
    private boolean sbc3923;
    private boolean sbc1xxx;
    /**
     * True at the start of each run and false once any output line contains "sbc-3996".
     */
    private boolean callDisconnectOnFailure;
    /**
     * Filled at most once per instance, from the first qualifying line, and never reset.
     */
    private String savesetFromSBCOutput;

    /**
     * Shared with every clone; output lines write the dm_ovf_path, dm_original_ovf_path,
     * dm_conf_path and dm_vmx_path entries, and a later matching line overwrites an earlier one.
     */
    private final Hashtable<String, String> hParameter;
    @SuppressWarnings("unchecked")
    private Vector<String> vMetaData = new Vector<String>();
    @SuppressWarnings("unchecked")
    private Vector<String> vXMLData = new Vector<String>();
    @SuppressWarnings("unchecked")
    private Vector<String> vConfigFilesFromDS = new Vector<String>();
    /**
     * When false, runCommand returns a failing exit code instead of throwing, which also means
     * runCommandWithRetry never retries.
     */
    private boolean executeFromShell = true;

    private List<String> cmd;
    private Exception exception;
    private int retVal;
    private String retValAsString;
    private final MODE mode;
    /**
     * When true, exit code 1 is treated as acceptable and only logged.
     */
    private final boolean warningMessageIsValid;

    /**
     * Checked only by runCommandWithRetVal; once set, the one allowed retry is skipped.
     */
    private final AtomicBoolean terminationSignal;

    /**
     * Set by a VixDiskLib "file not found" line and cleared before runCommand restarts itself.
     */
    private boolean retryCmd;

    /**
     * Names the thread after the first three arguments at most, e.g.
     * ["sbc","-c","backup","-a","x"] gives "sbc -c backup...". The asserts only take effect when
     * assertions are enabled.
     */
    public Executor(List<String> cmd, boolean warningMessageIsValid, boolean executeFromShell, MODE mode, Hashtable<String, String> hParameter,
                    AtomicBoolean terminationSignal) {
        assert cmd != null;
        assert !cmd.isEmpty();
        this.cmd = cmd;
        this.executeFromShell = executeFromShell;
        this.warningMessageIsValid = warningMessageIsValid;
        assert mode != null;
        this.mode = mode;
        assert hParameter != null;
        this.hParameter = hParameter;
        assert terminationSignal != null;
        this.terminationSignal = terminationSignal;
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < cmd.size() && i < 3; i++) {
            parts.add(cmd.get(i));
        }
        Joiner joiner = Joiner.on(" ");
        setName(joiner.join(parts) + "...");
    }

    /**
     * Builds a new, unstarted executor that shares the flags, parameter map and termination
     * signal; a null mode keeps this executor's mode.
     */
    public Executor clone(List<String> cmd, MODE mode) {
        return new Executor(cmd, warningMessageIsValid, executeFromShell, mode != null ? mode : this.mode, hParameter, terminationSignal);
    }

    /**
     * Only one of retVal and retValAsString is set, depending on the mode; any exception is kept
     * for getException and not rethrown.
     */
    @Override
    public void run() {
        try {
            switch (mode) {
                case EXEC:
                    retVal = runCommand(cmd, warningMessageIsValid, false);
                    break;
                case EXEC_WITH_RETVAL:
                    retValAsString = runCommandWithRetVal(cmd, warningMessageIsValid, false);
                    break;
                case EXEC_WITH_RETVAL_AND_RETRY:
                    retValAsString = runCommandWithRetVal(cmd, warningMessageIsValid, true);
                    break;
                case EXEX_WITH_RETRY:
                    retVal = runCommandWithRetry(cmd, warningMessageIsValid);
                    break;
            }
        } catch (Exception e) {
            this.exception = e;
        }
    }

    /**
     * Executes given command.
     *
     * @param cmd Command
     *
     * @return Exit code of executed command.
     *
     * @throws IOException
     * @throws InterruptedException
     * @throws VMException In case of a failed command.
     */
    private int runCommand(List<String> cmd, boolean warningMessageIsValid, boolean retry) throws IOException, InterruptedException, VMException {
        this.runSBC = false;
        StringBuilder sb = new StringBuilder();

        // Build mirror of given commands
        Iterator<String> it = cmd.iterator();
        StringBuilder sbError = new StringBuilder();
        String statusErrorLog = null;
        Vector<String> vErrorLog = new Vector<String>();
        // The command name used in messages defaults to the first argument, but becomes "sbc" or
        // "sbc_com_interface" if either appears as any argument.
        String command = cmd.get(0);

        // Prepare command string
        while (it.hasNext()) {
            String elem = it.next();
            // Quoting is only for the log line; ProcessBuilder receives the raw argument list.
            sb.append("\"");
            sb.append(elem);
            sb.append("\" ");

            if (elem != null && elem.equals("sbc")) {
                this.runSBC = true;
                command = elem;
            } else if (elem != null && elem.equals("sbc_com_interface")) {
                command = "sbc_com_interface";
            }
        }

        if (this.runSBC) {
            VMUtilities.logAsHeadLine("Start sbc");
        }

        // Log command string
        sbcLogger.infoL(String.format(SBCStrings.get("3902"), sb.toString()), "3902");

        // Flags are reset here so that a recursive restart or a retry does not see the previous
        // attempt's codes; the exit code starts at 2, an error.
        String line = "";
        this.sbc3003 = false;
        this.sbc3934 = false;
        this.sbc3923 = false;
        this.sbc1xxx = false;
        callDisconnectOnFailure = true;
        int retsbcValue = 2;
        boolean successMessageFound = false;

        // Create ProcessBuilder with command
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Ensure output and error stream are mixed
        pb.redirectErrorStream(true);

        // Execute process
        Process p = pb.start();

        // Closing the child's standard input means it sees end of input instead of waiting for
        // input that never comes.
        OutputStream stdOutput = p.getOutputStream();
        stdOutput.close();

        // Get result stream
        InputStream is = p.getInputStream();
        // Get error stream
        InputStream errIs = p.getErrorStream();

        // Holds the distinct "sbc-1" lines; prepareErrorMessages turns them into the exception
        // text.
        Set<String> sbcErrors = new HashSet<String>();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(is)); BufferedReader errBr = new BufferedReader(new InputStreamReader(errIs))) {

            // Blank lines are skipped entirely; every other line is echoed to standard error and
            // then tested against each pattern below.
            while ((line = br.readLine()) != null) {
                if (StringUtils.isBlank(line)) {
                    continue;
                }

                // The regex matches "sbc-1" anywhere, so any code starting with 1, such as
                // sbc-1002, counts.
                if (line.matches(".*sbc-1.*")) {
                    this.sbc1xxx = true;
                    sbcErrors.add(line);
                }

                // output error
                System.err.println(line);

                if ((line.contains("sbc-3008") || line.contains("sbc-3108")) && line.contains(".ovf")
                    && savesetFromSBCOutput == null) {
                    savesetFromSBCOutput = parseSavesetFromLogLine(line);
                }
                if (line.contains("sbc-3003")) {
                    this.sbc3003 = true;
                }
                if (line.contains("sbc-3923")) {
                    this.sbc3923 = true;
                }
                if (line.contains("sbc-3934")) {
                    this.sbc3934 = true;
                }
                if (StringUtils.contains(line, "sbc-3996")) {
                    callDisconnectOnFailure = false;
                }
                // The path is the text between the first "[" and the first "]", e.g. "sbc-3008
                // [/d/_vadp_/s/vm.ovf] done" stores "/d/_vadp_/s/vm.ovf". Lines ending in
                // "_original.ovf]" are excluded here and stored under their own key below.
                if (line.matches(".*(sbc-3008|sbc-3108).*_vadp_.*\\.ovf].*") && !line.contains("_original.ovf]")) {
                    // Get VM config from log
                    String ovf = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    hParameter.put("dm_ovf_path", ovf);
                    sbcLogger.debug("Retrieve VM config path '" + ovf + "' from command output");
                }

                if (line.matches(".*(sbc-3008|sbc-3108).*_vadp_.*\\_original.ovf].*")) {
                    // Get VM config from log
                    String ovf = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    hParameter.put("dm_original_ovf_path", ovf);
                    sbcLogger.debug("retrieve VM config path '" + ovf + "' from command output");
                }

                // Unlike the other path patterns, this one does not require "]" right after the
                // extension.
                if (line.matches(".*(sbc-3008|sbc-3108).*\\.conf.*")) {
                    String conf = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    hParameter.put("dm_conf_path", conf);
                    sbcLogger.debug("retrieve VM config path '" + conf + "' from command output");
                }
                if (line.matches(".*(sbc-3008|sbc-3108).*\\.vmx].*")) {
                    // Get VMX path from log
                    String vmx = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    hParameter.put("dm_vmx_path", vmx);
                }
                if (line.matches(".*(sbc-3008|sbc-3108).*\\.meta@.*].*")) {
                    String meta = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    vMetaData.add(meta);
                }
                if (line.matches(".*(sbc-3008|sbc-3108).*\\.xml@.*].*")) {
                    String xml = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    vXMLData.add(xml);
                }
                if (line.matches(".*(sbc-3008|sbc-3108).*Processing item.*].*")) {
                    String data = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                    if (!vConfigFilesFromDS.contains(data)) {
                        vConfigFilesFromDS.add(data);
                    }
                }

                // Because matches tests the whole string, the line must begin with the VixDiskLib
                // text and end with "A file was not found".
                if (line.matches("VixDiskLib_Open\\(\\) failed:.*A file was not found")) {
                    retryCmd = true;
                }
                // The success code only counts when the command runs sbc.
                if (this.runSBC && line.contains("sbc-3007")) {
                    successMessageFound = true;
                }
                // For commands other than sbc, each line is debug-logged and any msg= or message=
                // part is kept as an error candidate.
                if (!this.runSBC) {
                    String ret = logErrorStreamOfCommand(line);
                    if (ret != null && !ret.isEmpty()) {
                        vErrorLog.addElement(ret);
                    }
                }
                // The last line containing "status=error", in any case, wins.
                if (line.toLowerCase().contains("status=error")) {
                    statusErrorLog = line;
                }
            }

            // The restart happens before waitFor, so this process's exit code is never collected;
            // the recursive call resets the flags and starts a new process, and it restarts again
            // whenever the line reappears.
            if (retryCmd) {
                retryCmd = false;
                sbcLogger.info("Run command failed, restart command after 10 seconds");
                Thread.sleep(10000);
                return runCommand(cmd, warningMessageIsValid, retry);
            }

            // Wait for the execution to end
            retsbcValue = p.waitFor();
            sbcLogger.info("Execute command finished with exit code '" + retsbcValue + "'");

            if (this.runSBC) {
                VMUtilities.logAsHeadLine("Start sbc finished");
            }

            // A "sbc-3934" line turns any failing exit code into success and discards the
            // collected "sbc-1" lines.
            if (this.sbc3934 && retsbcValue != 0) {
                sbcLogger.info("Message 'sbc-3934' found in command output. The operation completed successfully.");
                retsbcValue = 0;
                sbcErrors.clear();
            }

            // For sbc, a "sbc-3007" line has the same effect; without it the failing code is kept.
            if (this.runSBC && retsbcValue != 0) {
                if (successMessageFound) {
                    sbcLogger.info("Message 'sbc-3007' found in command output. The operation completed successfully.");
                    retsbcValue = 0;
                    sbcErrors.clear();
                } else if (retsbcValue != 3 || retsbcValue != 139) {
                    sbcLogger.info("sbc success message (sbc-3007) not found. Set exit code to error.");
                }
            }

            // Applied last, so it overrides both success rules, e.g. exit 0 plus a "sbc-1..." line
            // gives 2. Clearing sbc3934 also stops runCommandWithRetry from forcing success.
            if (this.sbc1xxx) {
                retsbcValue = 2;
                this.sbc3934 = false;
            }

            while ((line = errBr.readLine()) != null) {
                // output error
                System.err.println(line);
                sbError.append(line + "\n");
            }
        }

        String sbcMessage = "";
        if (retsbcValue == 0) {
            sbcMessage = "success";
        } else if (retsbcValue == 1) {
            sbcMessage = "warning";
        } else if (retsbcValue == 2) {
            sbcMessage = "error";
        } else if (retsbcValue == 3) {
            sbcMessage = "error";
        } else {
            sbcMessage = "error";
        }

        // For codes above 1 the generic word is replaced by the first extracted error line, else
        // the last status=error line, else the error stream text.
        if (retsbcValue > 1) {
            if (vErrorLog != null && !vErrorLog.isEmpty()) {
                sbcMessage = vErrorLog.get(0);
            } else if (statusErrorLog != null) {
                sbcMessage = statusErrorLog;
            } else if (sbError.length() > 0) {
                sbcMessage = sbError.toString();
            }
        }

        // An accepted warning is only logged, and the method returns 1.
        if (warningMessageIsValid && retsbcValue == 1) {
            sbcLogger.infoL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
            if (vErrorLog.size() > 0) {
                logError(vErrorLog);
            }
        } else if (retsbcValue != 0) {
            if (vErrorLog.size() > 0) {
                logError(vErrorLog);
            }
            // When the message is still the word "error", prepareErrorMessages substitutes the
            // "sbc-1" lines.
            String msg = String.format(SBCStrings.get("3905"), command, retsbcValue, prepareErrorMessages(sbcMessage, sbcErrors));
            // Without shell execution, no exception is thrown and the failing code is returned.
            if (this.executeFromShell) {
                throw new VMException(msg, "3905", retsbcValue);
            }
        } else {
            sbcLogger.infoL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
        }

        // Reached only on a normal return; a thrown exception leaves the field as it was.
        this.runSBC = false;
        return retsbcValue;
    }

    /**
     * Executes given command.
     *
     * @param cmd Command
     *
     * @return Output of executed command.
     *
     * @throws IOException
     * @throws InterruptedException
     * @throws VMException In case of a failed command.
     */
    private String runCommandWithRetVal(List<String> cmd, boolean warningMessageIsValid, boolean retry) throws IOException, InterruptedException, VMException {
        // Only the field is cleared; the local runSBC declared below shadows it, so isRunSBC stays
        // false throughout this mode.
        this.runSBC = false;
        StringBuilder sb = new StringBuilder();

        // Build mirror of given commands
        Iterator<String> it = cmd.iterator();
        boolean runSBC = false;
        // Prepare command string
        String command = cmd.get(0);
        StringBuilder sbError = new StringBuilder();
        String statusErrorLog = null;
        Vector<String> vErrorLog = new Vector<String>();
        while (it.hasNext()) {
            String elem = it.next();
            sb.append("\"");
            sb.append(elem);
            sb.append("\" ");

            if (elem != null && elem.equals("sbc")) {
                runSBC = true;
                command = elem;
            } else if (elem != null && elem.equals("sbc_com_interface")) {
                command = "sbc_com_interface";
            }
        }

        String line = "";
        this.sbc3003 = false;
        this.sbc3934 = false;
        this.sbc3923 = false;
        this.sbc1xxx = false;
        callDisconnectOnFailure = true;
        boolean errorLine = false;

        if (runSBC) {
            VMUtilities.logAsHeadLine("Start sbc");
        }

        // Log command string
        sbcLogger.infoL(String.format(SBCStrings.get("3902"), sb.toString()), "3902");

        int retsbcValue = 2;

        // Create ProcessBuilder with command
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Ensure output and error stream are mixed
        pb.redirectErrorStream(true);

        // Execute process
        Process p = pb.start();

        OutputStream stdOutput = p.getOutputStream();
        stdOutput.close();

        // Get result stream
        InputStream is = p.getInputStream();
        // Get error stream
        InputStream errIs = p.getErrorStream();

        // Collects every output line, blank ones included, each followed by "\n"; this text is the
        // method's result.
        StringBuilder sb2 = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new InputStreamReader(is)); BufferedReader errBr = new BufferedReader(new InputStreamReader(errIs));) {
            while ((line = br.readLine()) != null) {
                // Lines with this marker are error candidates even when the command is sbc.
                if (line.contains("E007-SBC_COM")) {
                    vErrorLog.addElement(line);
                }

                if (line.contains("sbc-3934")) {
                    this.sbc3934 = true;
                }

                if (line.contains("sbc-3923")) {
                    this.sbc3923 = true;
                }
                if (StringUtils.contains(line, "sbc-3996")) {
                    callDisconnectOnFailure = false;
                }

                // Collect sub process output
                sb2.append(line + "\n");

                if (!runSBC) {
                    String ret = logErrorStreamOfCommand(line);
                    if (ret != null && !ret.isEmpty()) {
                        vErrorLog.addElement(ret);
                    }
                }
                // Any "sbc-1" line later forces exit code 2.
                if (line.matches(".*sbc-1.*")) {
                    errorLine = true;
                }
                if (line.matches(".*message=sm_sbc_com-E.*")) {
                    vErrorLog.addElement(line);
                }
                if (line.toLowerCase().contains("status=error")) {
                    statusErrorLog = line;
                }
            }

            while ((line = errBr.readLine()) != null) {
                // output error
                System.err.println(line);
                sbError.append(line + "\n");
            }

            // Wait for the execution to end
            retsbcValue = p.waitFor();

            if (runSBC) {
                VMUtilities.logAsHeadLine("Start sbc finished");
            }
            // Codes above 3 leave the message empty until an error line, status line or error text
            // replaces it.
            String sbcMessage = "";
            if (retsbcValue == 0) {
                sbcMessage = "success";
            } else if (retsbcValue == 1) {
                sbcMessage = "warning";
            } else if (retsbcValue == 2) {
                sbcMessage = "error";
            } else if (retsbcValue == 3) {
                sbcMessage = "error";
            }

            if (retsbcValue > 1) {
                if (vErrorLog != null && !vErrorLog.isEmpty()) {
                    sbcMessage = vErrorLog.get(0);
                } else if (statusErrorLog != null) {
                    sbcMessage = statusErrorLog;
                } else if (sbError.length() > 0) {
                    sbcMessage = sbError.toString();
                }
            }

            // The message was chosen before this override, so a success forced here still carries
            // any error text picked above.
            if (this.sbc3934 && retsbcValue != 0) {
                sbcLogger.info("Message 'sbc-3934' found in command output. The operation completed successfully.");
                retsbcValue = 0;
            }

            if (errorLine) {
                retsbcValue = 2;
                this.sbc3934 = false;
            }

            // Retries once, and with retry=false, so a second "sbc-3923" failure falls through to
            // the checks below.
            if (this.sbc3923 && retsbcValue != 0 && retry && !this.terminationSignal.get()) {
                sbcLogger.info("Wait 10 seconds until restart command");
                return runCommandWithRetVal(cmd, warningMessageIsValid, false);
            } else if (retsbcValue == 1 && !StringUtils.equals(command, "sbc_com_interface")) {
                if (warningMessageIsValid) {
                    sbcLogger.infoL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
                } else {
                    sbcLogger.warnL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
                    if (vErrorLog.size() > 0) {
                        logError(vErrorLog);
                    }
                }
            } else if (retsbcValue != 0 || vErrorLog.size() > 0) {
                sbcLogger.infoL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
                if (vErrorLog.size() > 0) {
                    logError(vErrorLog);
                    retsbcValue = 2;
                    sbcMessage = "error";
                }
                throw new VMException(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905", retsbcValue);
            } else {
                sbcLogger.infoL(String.format(SBCStrings.get("3905"), command, retsbcValue, sbcMessage), "3905");
            }

            // Catches exit 1 when warnings are not valid, with a generic message, after the 3905
            // warning has been logged.
            if ((retsbcValue == 1 && !warningMessageIsValid) || retsbcValue > 1) {
                String error = String.format("Executed command failed with exitcode '%s'", retsbcValue);
                throw new VMException(error);
            }
        }

        runSBC = false;
        return sb2.toString();
    }

    /**
     * Makes up to three attempts, waiting 10 s and then 20 s. Count 1 fails and appends
     * ",retry=1:10", then waits 10 s; count 2 fails and appends ",retry=2:20", then waits 20 s.
     * When count 3 fails, count is greater than maxRetries and the exception is rethrown.
     */
    private int runCommandWithRetry(List<String> newCommand, boolean warningMessageIsValid) throws VMException, InterruptedException, IOException {
        int maxRetries = 2;
        int retryDelay = 10;

        int retVal = -1;
        int count = 1;
        while (true) {
            long waitTime = retryDelay * count;

            try {
                boolean retry = (count < 2);
                // Only a VMException triggers a retry, so with executeFromShell false the first
                // exit code is returned as is.
                retVal = runCommand(newCommand, warningMessageIsValid, retry);
            } catch (VMException e) {
                if (count > maxRetries) {
                    sbcLogger.info("Try to invoke operation failed, maximum of tries reached. Cancel operation.");
                    throw e;
                }
                // A missing exit code in the exception counts as -1.
                retVal = e.getExitCode() == null ? -1 : e.getExitCode();
                if (this.sbc3934 && retVal != 0) {
                    sbcLogger.info("Message 'sbc-3934' found in command output. Enforce successful operation.");
                    retVal = 0;
                    break;
                } else {
                    sbcLogger.info("Exception: " + e.getMessage());
                    String error = "Message '%s' found in command output, stop retry command";
                    // A "sbc-1" or "sbc-3003" line in the failed run ends the retries at once.
                    if (this.sbc1xxx) {
                        sbcLogger.info(String.format(error, "sbc-1..."));
                        throw e;
                    }
                    if (this.sbc3003) {
                        sbcLogger.info(String.format(error, "sbc-3003"));
                        throw e;
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("Information from failed command: return_value=");
                    sb.append(retVal);
                    sb.append(",try=");
                    sb.append(count);
                    sb.append("/");
                    sb.append(maxRetries + 1);
                    sbcLogger.info(sb.toString());
                    // Exit codes 3 and 139 on the first attempt additionally log message 3991.
                    if ((retVal == 3 || retVal == 139) && !this.sbc3003 && count < 2) {
                        String message = String.format(SBCStrings.get("3991"), retVal);
                        sbcLogger.infoL(message, "3991");
                    }
                    // The command list is changed in place, and this is the same list returned by
                    // getCmd. Additions accumulate, so the third attempt's argument reads
                    // "x,retry=1:10,retry=2:20".
                    if (!this.sbc3923) {
                        addRetryToCommand(newCommand, count, waitTime);
                    } else if (this.sbc3923) {
                        throw e;
                    }
                    if (count > 2) {
                        throw e;
                    }

                    sbcLogger.info("Wait " + waitTime + " seconds before retrying operation");
                    Thread.sleep(waitTime * 1000);
                    count++;
                    continue;
                }
            }
            break;
        }

        return retVal;
    }

    /**
     * Appends retry information (",retry=&lt;count&gt;:&lt;waitTime&gt;") to the argument following "-a".
     *
     * @param newCommand
     * @param count
     * @param waitTime
     */
    private static void addRetryToCommand(List<String> newCommand, int count, long waitTime) {
        // Add retry information
        boolean paramA = false;
        // Only the argument right after the first "-a" is changed, e.g. ["sbc","-a","mode:x"] with
        // count 1 and wait 10 becomes "mode:x,retry=1:10". If "-a" is the last argument, nothing
        // changes. The list must support set.
        for (int i = 0; i < newCommand.size(); i++) {
            String param = newCommand.get(i);
            if (paramA && param != null) {
                newCommand.set(i, param += ",retry=" + count + ":" + waitTime);
                break;
            } else if (param.equals("-a")) {
                paramA = true;
            }
        }
    }

    /**
     * Logs a line of command output and extracts its error message, if any.
     *
     * @param line
     * @throws IOException
     */
    private String logErrorStreamOfCommand(String line) throws IOException {
        // Every line is debug-logged. "message=" is checked after "msg=", so it wins: "a msg=x
        // message=y" yields "message=y".
        String retVal = null;
        sbcLogger.debug(line);
        if (line != null && !line.isEmpty()) {
            if (line.contains("msg=")) {
                retVal = line.substring(line.indexOf("msg="));
            }
            if (line.contains("message=")) {
                retVal = line.substring(line.indexOf("message="));
            }
        }
        // Lines whose text after the last "=" is all digits give null, e.g. "x msg=rc=3" is
        // dropped while "x msg=failed" yields "msg=failed".
        if (line.contains("=")) {
            String[] array = line.split("=");
            if (array.length > 0 && array[array.length - 1].matches("[0-9]*")) {
                retVal = null;
            }
        }
        return retVal;
    }

    /**
     * Used only when no more specific message was found; each "sbc-1" line is cut from its first
     * "sbc", e.g. "[t] sbc-1001 fail" gives "sbc-1001 fail". The lines come in HashSet order, and
     * an empty set gives an empty string.
     */
    private String prepareErrorMessages(String sbcMessage, Set<String> errors) {
        if ("error".equals(sbcMessage)) {
            return errors.stream().map(err -> err.substring(err.indexOf("sbc"))).collect(Collectors.joining("\n"));
        }
        return sbcMessage;
    }

    private String parseSavesetFromLogLine(String line) {
        String saveset = null;
        boolean success = false;
        // Captures the directory that directly holds the .ovf file, with at least one directory
        // between _vadp_ and it, e.g. "\_vadp_\job\sset\vm.ovf]" gives "sset".
        String winPatternStr = ".*\\\\_vadp_\\\\.*\\\\(.*)\\\\.*\\.ovf\\].*";

        sbcLogger.info("Parse saveset from sbc output line '" + line + "' for VM config directory'");

        Pattern pattern = Pattern.compile(winPatternStr);
        Matcher matcher = pattern.matcher(line);

        boolean matchFound = matcher.find();
        if (matchFound) {
            saveset = matcher.group(1);
            success = true;
        } else {
            // Same capture with forward slashes: "/_vadp_/job/sset/vm.ovf]" gives "sset". If
            // neither pattern matches, null is returned.
            String linuxPatternStr = ".*/_vadp_/.*/(.*)/.*\\.ovf\\].*";
            pattern = Pattern.compile(linuxPatternStr);
            matcher = pattern.matcher(line);
            matchFound = matcher.find();
            if (matchFound) {
                saveset = matcher.group(1);
                success = true;
            }
            if (success) {
                sbcLogger.info("Parse saveset from sbc output line '" + line + "' completed successfully -> '" + saveset + "'");
            }
        }
        return saveset;
    }

    /**
     * Logs each collected error line at error level, in the order it was found.
     */
    private void logError(Vector<String> vErrorLog) {
        Iterator<String> it = vErrorLog.iterator();
        while (it.hasNext()) {
            sbcLogger.error(it.next());
        }
    }

    /**
     * @return the exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * @return the retVal
     */
    public int getRetVal() {
        return retVal;
    }

    /**
     * @return the retValAsString
     */
    public String getRetValAsString() {
        return retValAsString;
    }

    /**
     * @return the runSBC
     */
    public boolean isRunSBC() {
        return runSBC;
    }

    /**
     * Checks if the command belongs to a close job
     *
     * @return true if any command argument contains "closejob:"
     */
    public final boolean isCloseJobRunning() {
        // Matches "closejob:" anywhere inside any argument, not only at its start.
        return cmd.stream().filter(p -> StringUtils.contains(p, "closejob:")).count() > 0;
    }

    /**
     * Checks if the command belongs to an open job
     *
     * @return true if any command argument contains "openjob:"
     */
    public final boolean isOpenJobRunning() {
        return cmd.stream().filter(p -> StringUtils.contains(p, "openjob:")).count() > 0;
    }

    public boolean isCallDisconnectOnFailure() {
        return callDisconnectOnFailure;
    }

    /**
     * Returns the live list, including any retry text appended by runCommandWithRetry.
     */
    public List<String> getCmd() {
        return cmd;
    }

}
