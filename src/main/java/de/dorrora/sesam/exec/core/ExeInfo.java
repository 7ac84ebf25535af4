/*
 * Holds the request and result of one external command run: the command as a list and as a
 * space-joined string, optional input text, standard output as text or bytes, error text, exit
 * code and a synchronous flag. setCommand must be called before getCommand or getQuotedCommand
 * return anything. The byte getter falls back to the text output when no bytes were stored.
 */
package de.dorrora.sesam.exec.core;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExeInfo implements Serializable {

    private static final long serialVersionUID = -4357509174175249619L;
    private boolean synchronous = true;
    private String _commandString = null;
    private List<String> _commandList = null;
    private String _inputString = null;
    private String _retVal = null;
    private String _errorRetVal = null;
    /**
     * Starts at -1, which getExitCode returns until setExitCode is called.
     */
    private Integer _exitCode = -1;
    private final String SP = " ";
    private final String QUOTE_MARK = "\"";
    private byte[] _outputAsByteArray;


    /**
     * Builds the command line from the input list
     *
     * @param commandList
     */
    @JsonIgnore
    public void setCommand(List<String> commandList) {
        // Checked only when assertions are enabled; otherwise a null list fails at iterator() with
        // a NullPointerException.
        assert (commandList != null);
        // The list is kept as given so getQuotedCommand can rebuild the command with each element
        // quoted separately.
        this._commandList = commandList;
        Iterator<String> it = commandList.iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            String value = it.next();
            sb.append(value);
            // A single space goes between elements and none trails, so ["sm_info", "a b"] becomes
            // sm_info a b and the boundary inside "a b" is lost in this form.
            if (it.hasNext())
                sb.append(SP);
        }
        _commandString = sb.toString();
    }

    public String getCommand() {
        return _commandString;
    }

    public void setInput(String input) {
        this._inputString = input;
    }

    public String getInput() {
        return _inputString;
    }

    public void setRetVal(String retVal) {
        this._retVal = retVal;
    }

    public String getRetVal() {
        return _retVal;
    }

    public int getExitCode() {
        return _exitCode;
    }

    public void setExitCode(int exitCode) {
        this._exitCode = exitCode;
    }

    public void setErrorMessage(String error) {
        this._errorRetVal = error;
    }

    public String getErrorMessage() {
        return _errorRetVal;
    }

    @Override
    public String toString() {
        return String.format("command='%s',exitcode='%s'", _commandString, _exitCode);
    }

    /**
     * Build quoted string from commandlist
     *
     * @return
     */
    public String getQuotedCommand() {
        StringBuilder sb = new StringBuilder();
        if (_commandList != null) {
            Iterator<String> it = _commandList.iterator();
            while (it.hasNext()) {
                String value = QUOTE_MARK + it.next() + QUOTE_MARK;
                sb.append(value);
                if (it.hasNext())
                    sb.append(SP);
            }
        }
        // An empty or unset list yields null rather than an empty string; for ["sm_info", "a b"]
        // the result is "sm_info" "a b", with each element in its own double quotes.
        return sb.length() > 0 ? sb.toString() : null;
    }

    public void setOutputAsByteArray(byte[] outputAsByteArray) {
        this._outputAsByteArray = outputAsByteArray;
    }

    public byte[] getOutputAsByteArray() {
        // With no bytes stored, non-blank text output is returned encoded in the platform default
        // charset; with blank text the stored null is returned.
        if (_outputAsByteArray == null && StringUtils.isNotBlank(_retVal))
            return _retVal.getBytes();
        return _outputAsByteArray;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public String getOutputWithError() {
        StringBuilder sb = new StringBuilder();
        // Error text comes first, then a blank line, then standard output.
        sb.append(getErrorMessage());
        sb.append("\n\n");
        sb.append(getRetVal());
        return sb.toString();
    }
}
