/*
 * Turns a C message table into a properties file of code=message lines. parseInputFile reads a
 * file given by path, and main passes its two arguments to it. The constructor instead reads the
 * sbc_msg.c classpath resource and keeps only lines with an E_ERROR, E_WARNING or E_INFO entry.
 * Both hand each line to parseLine. Matching lines are appended through shared static streams that
 * writeToOutputFile opens on the first write, and parseInputFile closes them at the end.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.oval.internal.util.StringUtils;

public class SBCMessagesParser{

	private static DataOutputStream dos = null;
	private static FileOutputStream fos = null;
	private static String inputFile = null;
	private static String outputFile = null;

	public static void main(String[] args) {
		try {
			parseInputFile(args[0], args[1]);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public SBCMessagesParser() {
				
		String parseStr = null;
		
		try {
			parseStr = loadTextResource("de.dorrora.sesam.vm.extensions.vmware.vsphere.resources", "sbc_msg.c");
			
		} catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
			System.exit(1);
		}
		
        StringTokenizer stringTokenizer = new StringTokenizer(parseStr, "\n");
        String line;
        while(stringTokenizer.hasMoreTokens()) {
            line = stringTokenizer.nextToken();
            // Strips carriage returns so CRLF input still matches the pattern below.
            line = line.replaceAll("\\r", "");
            
            if(line.matches(".*\\{[0-9]+, (E_ERROR|E_WARNING|E_INFO).*")) {
            	parseLine(line);      	
            }
        }
	}	

	public static String parseInputFile(String iFile, String oFile) throws IOException {
		System.out.println("Start parse log messages file: input="+iFile+",output="+oFile);
		inputFile = iFile;
		outputFile = oFile;

		String result = null;

		File f = new File(inputFile);

		FileInputStream fis = new FileInputStream(f);
		DataInputStream din = new DataInputStream(fis);

		String line = "";
		// DataInputStream.readLine turns each byte into one char, so the input is read as
		// single-byte text.
		while ((line = din.readLine()) != null) {
			parseLine(line);
		}
		din.close();
		fis.close();
		// output streams exist only if at least one message line was written
		if (dos != null) {
			dos.close();
		}
		if (fos != null) {
			fos.close();
		}

		return result;
	}

	private static void parseLine(String line) {
		//extract the code
		String key = null;
		
		// Group 1 takes four digits and group 3 the text after the opening quote up to the next
		// quote, so a line {3930, E_INFO, "Version %s"} writes 3930=Version %s.
		Pattern datePattern = Pattern.compile(".*(\\d{4}).*, ([a-zA-Z_]*), \"([^\"]*).*");
		Matcher dateMatcher = datePattern.matcher(StringUtils.replaceAll(line,"\\\"","__QUOTE__"));
		
		if (dateMatcher.find()) {		
			key = dateMatcher.group(1);			
			String message = StringUtils.replaceAll(dateMatcher.group(3),"__QUOTE__","\"");
			String propertyLine = key + "=" + message;						
			writeToOutputFile(propertyLine);
		}
	}
	
	private String loadTextResource(String pkgname, String fname) throws IOException {
		String ret = null;
		
        InputStream is = this.getResourceStream(pkgname, fname);
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            
            while (true) {
                int c = is.read();
                if (c == -1) {
                    break;
                }
                // Each byte becomes one char, so only single-byte text is read unchanged; the
                // method returns null if the resource is absent.
                sb.append((char) c);
            }
            is.close();
            ret = sb.toString();
        }
        return ret;
    }

	
	private InputStream getResourceStream(String pkgname, String fname) {
        // Package dots become slashes after a leading slash, giving an absolute classpath name.
        String resname = "/" + pkgname.replace('.', '/') + "/" + fname;

        Class<?> clazz = this.getClass();
        InputStream is = clazz.getResourceAsStream(resname);

        return is;
    }
	
	private static void writeToOutputFile(String str) {
		if (dos == null) {
			createPropertyFile();
		}
		try {
			// writeBytes keeps only the low byte of each char.
			dos.writeBytes(str + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return OutputFile
	 */
	public static File createPropertyFile() {
		File f;
		// Without a prior parseInputFile call, the default name in the working directory is used.
		if (outputFile == null) {
			f = new File("de.dorrora.sesam.vm.extensions.vmware.vsphere.testfile.properties");
		}else {
			f = new File(outputFile);
		}		
		try {
			File parent = f.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			if (!f.exists()) {
				f.createNewFile();
			}
			// Opening the stream truncates an existing file; on IOException the message is printed
			// and the streams stay null.
			fos = new FileOutputStream(f);
			dos = new DataOutputStream(fos);

		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		return f;

	}
	
	
}
