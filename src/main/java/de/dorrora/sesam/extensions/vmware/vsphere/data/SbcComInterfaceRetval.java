package de.dorrora.sesam.extensions.vmware.vsphere.data;

import java.util.StringTokenizer;

/**
 * Holds the key=value fields read from the output of "sbc_com_interface". Fields without a
 * matching line stay null.
 */
public class SbcComInterfaceRetval {
	String saveset;
	String jobname;
	String tape;
	String media;
	String drive;
	String tapeserver;
	String segment;
	String reply;
	String message;
	String format;
	String fditype;
	String subtype;

	public SbcComInterfaceRetval() {
		
	}
	
	public SbcComInterfaceRetval(String data) {
		fill(data);
	}

	/**
	 * Parse the data from the retval string given from the binary "sbc_com_interface"
	 * 
	 * @param data the retval string given from "sbc_com_interface"
	 */
	private void fill(String data) {
		// Both newline and comma end a field, so a value containing a comma is cut there. The rest
		// becomes its own token and is dropped unless it starts with a known key. '\r' is not a
		// delimiter, so CRLF output leaves it at the end of values.
		StringTokenizer st = new StringTokenizer(data, "\n,");
		StringBuilder sbSaveset = new StringBuilder();
		
		while(st.hasMoreTokens()) {
			String line = st.nextToken();
			// A key seen twice keeps its last value. Only savesets accumulate.
			if(line.startsWith("jobname=")) {
				setJobname(parseValue(line));
			}
			else if(line.startsWith("tape=")) {
				setTape(parseValue(line));
			}
			else if(line.startsWith("media=")) {
				setMedia(parseValue(line));
			}
			else if(line.startsWith("drive=")) {
				setDrive(parseValue(line));
			}
			else if(line.startsWith("savesetname=") || line.startsWith("saveset=")) {
				// Every saveset line is collected, e.g. "saveset=A\nsaveset=B" gives "A,B".
				String answer = parseValue(line);
				sbSaveset.append(answer);
				sbSaveset.append(",");
			}
			else if(line.startsWith("tape_server=")) {
				setTapeServer(parseValue(line));
			}
			else if(line.startsWith("segment=")) {
				setSegment(parseValue(line));
			}
			else if(line.startsWith("reply=")) {
				setReply(parseValue(line));
			}
			else if(line.startsWith("message=")) {
				setMessage(parseValue(line));
			}
			else if(line.startsWith("format=")) {
				setFormat(parseValue(line));
			}
			else if(line.startsWith("fdi_type=")) {
				setFditype(parseValue(line));
			}
			else if(line.startsWith("sub_type=")) {
				setSubtype(parseValue(line));
			}
		}
		// With no saveset line, saveset stays null rather than "".
		if(sbSaveset.length() > 0) {
			// Drops the comma appended after the last entry.
			String saveset = sbSaveset.toString().substring(0, sbSaveset.length() - 1);
			setSaveset(saveset);
		}
	}
	
	private String parseValue(String line) {
		// Only the first '=' separates key and value, so "message=a=b" yields "a=b". Callers have
		// already matched "key=", so indexOf never returns -1 here.
		return line.substring(line.indexOf("=") + 1);
	}

	/**
	 * @return the saveset
	 */
	public String getSaveset() {
		return saveset;
	}

	/**
	 * @param saveset the saveset to set
	 */
	public void setSaveset(String saveset) {
		this.saveset = saveset;
	}

	/**
	 * @return the jobname
	 */
	public String getJobname() {
		return jobname;
	}

	/**
	 * @param jobname the jobname to set
	 */
	public void setJobname(String jobname) {
		this.jobname = jobname;
	}

	/**
	 * @return the tape
	 */
	public String getTape() {
		return tape;
	}

	/**
	 * @param tape the tape to set
	 */
	public void setTape(String tape) {
		this.tape = tape;
	}

	/**
	 * @return the media
	 */
	public String getMedia() {
		return media;
	}

	/**
	 * @param media the media to set
	 */
	public void setMedia(String media) {
		this.media = media;
	}

	/**
	 * @return the drive
	 */
	public String getDrive() {
		return drive;
	}

	/**
	 * @param drive the drive to set
	 */
	public void setDrive(String drive) {
		this.drive = drive;
	}

	/**
	 * @return the tapeserver
	 */
	public String getTapeserver() {
		return tapeserver;
	}

	/**
	 * @param tapeserver the tapeserver to set
	 */
	public void setTapeServer(String tapeserver) {
		this.tapeserver = tapeserver;
	}

	/**
	 * @return the segment
	 */
	public String getSegment() {
		return segment;
	}

	/**
	 * @param segment the segment to set
	 */
	public void setSegment(String segment) {
		this.segment = segment;
	}

	/**
	 * @return the reply
	 */
	public String getReply() {
		return reply;
	}

	/**
	 * @param reply the reply to set
	 */
	public void setReply(String reply) {
		this.reply = reply;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return the fditype
	 */
	public String getFditype() {
		return fditype;
	}

	/**
	 * @param fditype the fditype to set
	 */
	public void setFditype(String fditype) {
		this.fditype = fditype;
	}

	/**
	 * @return the subtype
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * @param subtype the subtype to set
	 */
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
}
