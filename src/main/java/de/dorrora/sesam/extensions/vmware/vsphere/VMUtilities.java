package de.dorrora.sesam.extensions.vmware.vsphere;

import com.vmware.vim25.deprecated.mo.ManagedEntity;

import de.dorrora.sesam.extensions.vmware.vsphere.VIJava.ManagedEntityByNameSorter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class VMUtilities {

	private static SBCLogger sbcLogger = SBCLogger.getInstance();
	/**
	 * Joins a target and a source disk in one string, target first, as parseVMDK reads it and
	 * buildURLDecodedVMDK writes it.
	 */
	protected final static String VMDK_DELIMETER = "==::==";

	/**
	 * Define the maximum length of a header log line
	 */
	public final static int MAX_HEADER_LOG_LINE_LENGTH = 64;

	/**
	 * The ManagedEntity sorter
	 */
	@SuppressWarnings("rawtypes")
	private final static ManagedEntityByNameSorter SORTER = new ManagedEntityByNameSorter();

	/**
	 * Sort a ManagedEntity array
	 * 
	 * @param <T>   the managed entity type
	 * @param array the array to sort
	 */
	public static <T extends ManagedEntity> void sort(T[] array) {
		// A null array is left as is; otherwise the array is sorted in place with SORTER.
		if (array == null) {
			return;
		}
		Arrays.sort(array, SORTER);
	}

	/**
	 * Parse the given vmdk string
	 * 
	 * @param currentString the string to parse
	 * @return a parsed vmdk
	 */
	public static VMDKContainer parseVMDK(String currentString) {
		// [datastore] folder/file.vmdk
		String source = null;
		String target = null;
		// split takes a regex, but the delimiter holds no metacharacters, so it splits on the
		// literal text. Only exactly two parts yield a source. Otherwise the whole string is the
		// target, including "a==::==", whose trailing empty part split drops.
		String[] elem = currentString.split(VMDK_DELIMETER);
		if (elem.length == 2) {
			target = elem[0];
			source = elem[1];
		} else {
			target = currentString;
		}
		VMDKContainer retVal = new VMDKContainer();
		retVal.parsedString = currentString;
		String[] vmdkInfo = parseVMDKPath(target);
		if (vmdkInfo != null) {
			retVal.targetDatastore = vmdkInfo[0];
			retVal.targetPath = vmdkInfo[1];
			retVal.targetVMDK = vmdkInfo[2];
			if (vmdkInfo[1] != null && vmdkInfo[2] != null) {
				retVal.targetPathVMDK = vmdkInfo[1] + "/" + vmdkInfo[2];
			}
			retVal.targetFullName = target;
			retVal.targetVMDKPos = vmdkInfo[3];
		}
		// source is null when there was no delimiter; parseVMDKPath then returns null and all
		// source fields stay null.
		vmdkInfo = parseVMDKPath(source);
		if (vmdkInfo != null) {
			retVal.sourceDatastore = vmdkInfo[0];
			retVal.sourcePath = vmdkInfo[1];
			retVal.sourceVMDK = vmdkInfo[2];
			if (vmdkInfo[1] != null && vmdkInfo[2] != null) {
				retVal.sourcePathVMDK = vmdkInfo[1] + "/" + vmdkInfo[2];
			}
			retVal.sourceFullName = source;
			retVal.sourceVMDKPos = vmdkInfo[3];
		}
		return retVal;
	}

	private static String[] parseVMDKPath(String vmdkItem) {
		if (vmdkItem == null) {
			return null;
		}
		// The patterns are tried in this order and the first one found wins, so a string with a
		// slash is never read as a position. The (.*) groups are greedy: "[ds] a/b/c.vmdk" gives
		// datastore "ds", path "a/b" and vmdk "c.vmdk".
		String patternStrDSPATHVMDK = "\\[(.*)\\] (.*)/(.*)";
		String patternStrDSWITHOUTPATHVMDK = "\\[(.*)\\] (.*)";
		String patternStrPATHVMDK = "(.*)/(.*)";
		String patternStrDSVMDKPos = "\\[(.*)\\] VMDK([0-9]*)";
		String patternStrVMDKPos = "VMDK([0-9]*)";
		String[] retVal = null;
		// Slots are datastore, path, vmdk and position. A slot whose pattern did not match stays
		// null, and for non-null input the array itself is never null.
		retVal = new String[4];
		Pattern pattern = Pattern.compile(patternStrDSPATHVMDK);
		Matcher matcher = pattern.matcher(vmdkItem);
		if (matcher.find()) {
			retVal[0] = matcher.group(1);
			retVal[1] = matcher.group(2);
			retVal[2] = matcher.group(3);
		} else {
			pattern = Pattern.compile(patternStrPATHVMDK);
			matcher = pattern.matcher(vmdkItem);
			if (matcher.find()) {
				retVal[1] = matcher.group(1);
				retVal[2] = matcher.group(2);
			} else {
				pattern = Pattern.compile(patternStrDSVMDKPos);
				matcher = pattern.matcher(vmdkItem);
				if (matcher.find()) {
					retVal[0] = matcher.group(1);
					retVal[3] = matcher.group(2);
				} else {
					pattern = Pattern.compile(patternStrVMDKPos);
					matcher = pattern.matcher(vmdkItem);
					if (matcher.find()) {
						retVal[3] = matcher.group(1);
					} else {
						pattern = Pattern.compile(patternStrDSWITHOUTPATHVMDK);
						matcher = pattern.matcher(vmdkItem);
						if (matcher.find()) {
							retVal[0] = matcher.group(1);
							retVal[2] = matcher.group(2);
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * The VMDKContainer is used to split a String into its pieces to make it
	 * useable
	 */
	public static class VMDKContainer {
		String parsedString = null;
		String sourceDatastore = null;
		String targetDatastore = null;
		String sourcePath = null;
		String targetPath = null;
		String sourceVMDK = null;
		String targetVMDK = null;
		String sourceVMDKPos = null;
		String targetVMDKPos = null;
		String sourcePathVMDK = null;
		String targetPathVMDK = null;
		String sourceFullName = null;
		String targetFullName = null;

		/**
		 * @return the sourceDatastore
		 */
		public String getSourceDatastore() {
			return sourceDatastore;
		}

		/**
		 * @return the targetDatastore
		 */
		public String getTargetDatastore() {
			return targetDatastore;
		}

		/**
		 * @return the sourcePath
		 */
		public String getSourcePath() {
			return sourcePath;
		}

		/**
		 * @return the targetPath
		 */
		public String getTargetPath() {
			return targetPath;
		}

		/**
		 * @return the sourceVMDK
		 */
		public String getSourceVMDK() {
			return sourceVMDK;
		}

		/**
		 * @return the targetVMDK
		 */
		public String getTargetVMDK() {
			return targetVMDK;
		}

		/**
		 * @return the sourceVMDKPos
		 */
		public String getSourceVMDKPos() {
			return sourceVMDKPos;
		}

		/**
		 * @return the targetVMDKPos
		 */
		public String getTargetVMDKPos() {
			return targetVMDKPos;
		}

		/**
		 * @return the sourcePathVMDK
		 */
		public String getSourcePathVMDK() {
			return sourcePathVMDK;
		}

		/**
		 * @return the targetPathVMDK
		 */
		public String getTargetPathVMDK() {
			return targetPathVMDK;
		}

		/**
		 * @return the sourceFullName
		 */
		public String getSourceFullName() {
			return sourceFullName;
		}

		/**
		 * @return the targetFullName
		 */
		public String getTargetFullName() {
			return targetFullName;
		}

		/**
		 * Returns a string representation of the parsed vmdk
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("parse=" + parsedString);
			sb.append("targetDS=" + targetDatastore + ",");
			sb.append("targetPath=" + targetPath + ",");
			sb.append("targetVMDK=" + targetVMDK + ",");
			sb.append("targetVMDKPos=" + targetVMDKPos + ",");
			sb.append("sourceDS=" + sourceDatastore + ",");
			sb.append("sourcePath=" + sourcePath + ",");
			sb.append("sourceVMDK=" + sourceVMDK + ",");
			sb.append("sourceVMDKPos=" + sourceVMDKPos);
			return sb.toString();
		}

		/**
		 * Returns a url encoded string representation of the vmdk
		 * 
		 * @return the url encoded string representation
		 */
		public String buildURLDecodedVMDK() {
			StringBuilder sb = new StringBuilder();
			// Everything up to and including the first space, the "[datastore] " prefix, is kept
			// unencoded. Path and vmdk are encoded separately so the slash between them stays
			// literal. Needs targetFullName, which parseVMDK sets.
			sb.append(targetFullName.substring(0, targetFullName.indexOf(" ") + 1));
			if (targetPath != null) {
				sb.append(urlEncode(targetPath));
				sb.append("/");
			}
			sb.append(urlEncode(targetVMDK));
			// The source half is written only when a source datastore was parsed.
			if (sourceDatastore != null) {
				sb.append(VMDK_DELIMETER);
				sb.append(sourceFullName.substring(0, sourceFullName.indexOf(" ") + 1));
				if (sourcePath != null) {
					sb.append(urlEncode(sourcePath));
					sb.append("/");
				}
				sb.append(urlEncode(sourceVMDK));
			}
			String retVal = sb.toString();
			return retVal;
		}
	}

	/**
	 * URL encoding based on {@link URLEncoder#encode(String, String)} that encodes
	 * spaces as <i>%20</i> and writes escape sequences in lower case
	 * 
	 * @param item the item to encode
	 * @return the encoded item
	 */
	public static String urlEncode(String item) {
		String urlEncoded = null;
		try {
			// URLEncoder writes a space as '+', which becomes %20; a literal '+' in the input is
			// already %2B at this point. The loop then lowercases each escape, e.g. "a b/c"
			// becomes "a%20b%2fc".
			urlEncoded = URLEncoder.encode(item, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {

		}
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < urlEncoded.length(); i++) {
			char c = urlEncoded.charAt(i);
			if (c == '+') {
				retVal.append(" ");
			} else if (c == '%' && urlEncoded.length() >= i + 2) {
				// add %
				String sub = urlEncoded.substring(i, i + 3);
				sub = sub.toLowerCase();
				retVal.append(sub);
				i += 2;
			} else {
				retVal.append(c);
			}
		}
		return retVal.toString();
	}

	/**
	 * This method does the same as {@link VMUtilities#urlEncode(String)}, but the
	 * encoded special characters are transformed back to their original charakter
	 * 
	 * @param item the item to encode
	 * @return the encoded item
	 * @deprecated Replaced by {@link #urlEncode(String)}
	 */
	@Deprecated
	public static String urlEncodeOld(String item) {
		String urlEncoded = null;
		try {
			urlEncoded = URLEncoder.encode(item, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < urlEncoded.length(); i++) {
			char c = urlEncoded.charAt(i);
			// Unlike urlEncode, spaces come back as spaces, and %2f, %5b and %5d are restored to
			// '/', '[' and ']'.
			if (c == '+') {
				retVal.append(" ");
			} else if (c == '%' && urlEncoded.length() >= i + 2) {
				String sub = urlEncoded.substring(i, i + 3);
				sub = sub.toLowerCase();
				if (sub.equals("%2f")) {
					retVal.append("/");
				} else if (sub.equals("%5b")) {
					retVal.append("[");
				} else if (sub.equals("%5d")) {
					retVal.append("]");
				} else {
					if (sub.equals("%3d")) {
						// need to check whether this is the encoded vmdk delimeter
						if (i + 18 < urlEncoded.length()) {
							String test = urlEncoded.substring(i, i + 18);
							// URLEncoder turns "==::==" into these 18 characters. The comparison
							// is case-sensitive because test comes from the raw encoder output,
							// not from the lowercased sub.
							if ("%3D%3D%3A%3A%3D%3D".equals(test)) {
								// add vmdk seperator
								retVal.append(VMDK_DELIMETER);
							}
						}
						// skip the rest of the encoded delimeter, the loop adds one
						i += 17;
						continue;
					}
					retVal.append(sub);
				}
				i += 2;
			} else {
				retVal.append(c);
			}
		}
		return retVal.toString();
	}

	/**
	 * This method encodes correctly a string that is part of a XML Element like a
	 * HREF url
	 * 
	 * @param item the item to encode
	 * @return the encoded item
	 * @deprecated use urlEncode(String) instead
	 */
	@Deprecated
	public static String urlVMDKEncode(String item) {
		// StringTokenizer splits on each of the characters '=' and ':', not on the whole
		// delimiter, and drops empty tokens. The full delimiter is written back between tokens.
		StringTokenizer st = new StringTokenizer(item, VMDK_DELIMETER);
		StringBuffer retVal = new StringBuffer();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			String pre = null;
			String urlEncoded = token;
			// A "[datastore] " prefix is copied unencoded; only the text after the first space is
			// encoded.
			if (token.matches("\\[.*\\] .*")) {
				// don't encode datastore
				pre = token.substring(0, token.indexOf(" ") + 1);
				// encode only path and vmdk
				urlEncoded = token.substring(token.indexOf(" ") + 1);
			}
			try {
				urlEncoded = URLEncoder.encode(urlEncoded, "UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
			if (StringUtils.isNotBlank(pre)) {
				retVal.append(pre);
			}
			for (int i = 0; i < urlEncoded.length(); i++) {
				char c = urlEncoded.charAt(i);
				if (c == '+') {
					retVal.append(" ");
				} else if (c == '%' && urlEncoded.length() >= i + 2) {
					String sub = urlEncoded.substring(i, i + 3);
					sub = sub.toLowerCase();
					retVal.append(sub);
					i += 2;
				} else {
					retVal.append(c);
				}
			}
			if (st.hasMoreTokens()) {
				retVal.append(VMUtilities.VMDK_DELIMETER);
			}
		}
		return retVal.toString();
	}

	/**
	 * Simple UTF_8 decoder
	 * 
	 * @param url the url to decode
	 * @return the decoded url
	 */
	public static String urlDecoder(String url) {
		String retVal = null;
		try {
			retVal = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return retVal;
	}

	/**
	 * Display a header log line
	 * 
	 * @param log the log message
	 */
	public static void logAsHeadLine(String log) {
		final String delimeter = "-";
		// A null or empty message prints a full line of 64 dashes with no spaces.
		if (log == null) {
			log = "";
		}
		int logLength = log.length();
		StringBuilder sb = new StringBuilder();
		// A message of at most 61 characters leaves room for two spaces and at least one dash.
		// Example "abc": 61 characters of fill, 31 before (the odd one goes left) and 30 after.
		// One of each becomes a space, giving 30 dashes, " abc ", then 29 dashes: 64 in total.
		if (logLength > MAX_HEADER_LOG_LINE_LENGTH - 3) {
			sb.append(log);
		} else {
			int requiredLines = MAX_HEADER_LOG_LINE_LENGTH - logLength;
			int prelineCount = requiredLines / 2;
			int postlineCont = requiredLines / 2;
			if (requiredLines % 2 == 1) {
				prelineCount++;
			}
			for (int i = 0; i < prelineCount; i++) {
				if (i == prelineCount - 1 && logLength > 0) {
					sb.append(" ");
				} else {
					sb.append(delimeter);
				}
			}
			sb.append(log);
			for (int i = 0; i < postlineCont; i++) {
				if (i == 0 && logLength > 0) {
					sb.append(" ");
				} else {
					sb.append(delimeter);
				}
			}
		}
		String message = sb.toString();
		// Messages containing "finished" get the blank line after them and all others before, so a
		// blank line sits before opening headers and after closing ones.
		if (message.contains("finished")) {
			sbcLogger.info(message);
			sbcLogger.info("");
		} else {
			sbcLogger.info("");
			sbcLogger.info(message);
		}
	}

	/**
	 * Test
	 * 
	 * @param args arguments
	 */
	public static void main(String[] args) {
		logAsHeadLine(null);
	}

	public static String[] parseDataStoreFromVMDK(String vmdk) {
		// Only CRLF pairs are removed. '.' does not match line terminators, so a remaining '\n' or
		// '\r' makes the match fail and null is returned.
		vmdk = vmdk.replaceAll("\r\n", "");
		if (!vmdk.matches("\\[.*\\].*")) {
			return null;
		}
		// format is [datastore] /folder/disc.vmdk
		String[] retVal = new String[2];
		// Uses the first '[' (index 0 after the match) and the first ']'. The remainder keeps its
		// leading space: "[ds1] folder/disc.vmdk" gives {"ds1", " folder/disc.vmdk"}.
		retVal[0] = vmdk.substring(vmdk.indexOf("[") + 1, vmdk.indexOf("]"));
		retVal[1] = vmdk.substring(vmdk.indexOf("]") + 1);
		return retVal;
	}

	/**
	 * <pre>
	 *       Exclude=vmdk1,vmdk2,etc.
	 *       </pre>
	 *
	 * @param exclude The exclude String from ResTree
	 * @return Vector A vector with the exluded VM from One VM Object
	 */
	public static Vector<String> parseExcludeList(String exclude) {
		Vector<String> vRetVal = new Vector<>();
		if (exclude == null)
			return vRetVal;
		StringTokenizer st = new StringTokenizer(exclude, ",");
		while (st.hasMoreTokens()) {
			String elem = st.nextToken().trim();
			// Entries starting with "vmdk" in any case become the uppercased text with every
			// "VMDK" removed: "vmdk0, VMDK1,[ds] a.vmdk" gives "0", "1" and "[ds] a.vmdk". Empty
			// entries are skipped by the tokenizer.
			if (elem.toUpperCase().startsWith("VMDK")) {
				vRetVal.addElement(elem.toUpperCase().replace("VMDK", ""));
			} else {
				vRetVal.addElement(elem);
			}
		}
		return vRetVal;
	}

	/**
	 * encode the [, ] and . characters for the regular expression. If this encode
	 * is not done the result of matcher is not valid because of the unclose group
	 *
	 * @param elem the vmdk to encode
	 * @return encoded vmdk
	 */
	public static String encodeVMDK(String elem) {
		String retVal = elem;
		// Makes the name usable as a regex literal: "[ds] a.vmdk" becomes "\[ds\] a\.vmdk".
		// isDiscExcluded also looks for this form in the list.
		retVal = retVal.replaceAll("\\[", "\\\\[");
		retVal = retVal.replaceAll("\\]", "\\\\]");
		retVal = retVal.replaceAll("\\.", "\\\\.");
		return retVal;
	}

	/**
	 * Return whether the given disk is excluded
	 * 
	 * @param pos      The position of the disk
	 * @param vmdk     the name of the disk
	 * @param vmdkOfVM the vmdks of the vm
	 * @return true or false whether the disk is excluded
	 */
	public static boolean isDiscExcluded(int pos, String vmdk, List<String> vmdkOfVM) {
		// [test] VirtualMachineTests\VirtualMachineTests_1.vmdk
		// vmdkOfVM is vmdk from ResTree, like vmdk0 or vmdk1 or
		// explizit path like from VMFB in format
		// [test] VirtualMachineTests\VirtualMachineTests_1.vmdk
		String elem = vmdk.replaceAll("-[0-9]{6}", "");
		String encodedVMDK = encodeVMDK(elem);
		if (vmdkOfVM.contains(elem) || vmdkOfVM.contains(encodedVMDK)) {
			return true;
		} else {
			Iterator<String> it = vmdkOfVM.iterator();
			while (it.hasNext()) {
				String vmdkp = it.next();
				// Position entries must carry the position digits exactly. With pos 2, "vmdk2" and
				// "VMDK2" match, but "vmdk02" and "vmdk2a" do not.
				if (vmdkp.matches("^vmdk[0-9]*.*")) {
					String discNumber = vmdkp.replaceAll("vmdk", "");
					if (discNumber.equals(String.valueOf(pos))) {
						return true;
					}
				} else if (vmdkp.matches("VMDK[0-9]*")) {
					String discNumber = vmdkp.replaceAll("VMDK", "");
					if (discNumber.equals(String.valueOf(pos))) {
						return true;
					}
				}
			}
			return false;
		}
	}

	static int getCharCountOfString(String string, char seek) {
		int count = 0;
		char[] array = string.toCharArray();
		for (char c : array) {
			if (c == seek) {
				count++;
			}
		}
		return count;
	}

	public static String toRootVMDK(String vmdk) {
		// Only a name ending in a hyphen, six digits and ".vmdk" is changed, and then every
		// hyphen-and-six-digits run in it is removed.
		if (vmdk.matches(".*-[0-9]{6}\\.vmdk$")) {
			vmdk = vmdk.replaceAll("-[0-9]{6}", "");
		}
		return vmdk;
	}

	/**
	 * Creates a file for the given file path and insert the given content
	 * 
	 * @param filePath the path of the file to create
	 * @param content  the content to write into the file
	 * @throws IOException
	 */
	public static void createFile(String filePath, String content) throws IOException {
		// FileOutputStream replaces an existing file's content, and the writer is closed even when
		// write throws.
		try (OutputStreamWriter fstream = new OutputStreamWriter(new FileOutputStream(filePath),
				StandardCharsets.UTF_8)) {
			fstream.write(content);
		}
	}
}
