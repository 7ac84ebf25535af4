package de.dorrora.sesam.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * GUNZIPs a file $inputFile
	 *
	 * @param inputFile gzipped file to read
	 * @return byte array as representation of gunzipped input file
	 * @throws IOException
	 */
	public static byte[] gunzip(File inputFile) throws IOException {
		assert (inputFile != null);
		byte[] content=null;

		byte[] buffer = new byte[1024];
		int len;

		try(ByteArrayOutputStream out = new ByteArrayOutputStream()) {

			try (GZIPInputStream gzipper = new java.util.zip.GZIPInputStream(new FileInputStream(inputFile))) {
				// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so
				// the loop stops only at the end.
				while ((len = gzipper.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				content = out.toByteArray();
			}

		}

		return content;
	}

	/**
	 * GZIPs a file $inputFile to $outputFile
	 * <ul>
	 *         <li>If $outputFile is {@code null} then $inputFile plus ".gz" extension is used.</li>
	 * </ul>
	 *
	 * @param inputFile file to compress
	 * @param outputFile target file
	 * @throws IOException
	 */
	public static void gzip(String inputFile, String outputFile) throws IOException {
		assert (inputFile != null);
		// Default target: "data.txt" becomes "data.txt.gz"; an existing file of that name is
		// overwritten.
		if (outputFile == null) outputFile = inputFile + ".gz";
		byte[] buffer = new byte[1024];
		int len;

		try(GZIPOutputStream gzos = new GZIPOutputStream(new FileOutputStream(outputFile))){
			try (FileInputStream in = new FileInputStream(inputFile)) {
				while ((len = in.read(buffer)) > 0) {
					gzos.write(buffer, 0, len);
				}
				gzos.finish();
			}
		}
	}

	/**
	 * ZIPs multiple files $srcFiles into output file $outputFile. If $absolutePath is
	 * {@code true} the given file path is used as entry name, otherwise only the file name.
	 * Files which do not exist or are no regular files are skipped.
	 *
	 * @param srcFiles files to add
	 * @param outputFile target zip file
	 * @param absolutePath whether to keep the given path as entry name
	 * @throws IOException
	 */
	public static void zipFiles(List<String> srcFiles, String outputFile, boolean absolutePath)
			throws IOException {
		assert (srcFiles != null);
		byte[] buffer = new byte[1024];

		// The target is created or truncated before any source file is checked.
		FileOutputStream fos = new FileOutputStream(outputFile);
		ZipOutputStream zos = new ZipOutputStream(fos);
		try {
			for (String srcFile : srcFiles) {
				File f = new File(srcFile);
				// Missing paths and directories are skipped without notice.
				if (f.exists() && f.isFile()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(srcFile);
						// begin writing a new ZIP entry, positions the
						// stream to the start of the entry data
						if (absolutePath) {
							zos.putNextEntry(new ZipEntry(srcFile));
						} else {
							// Only the last path part is used, so two sources with the same file
							// name cause a ZipException for a duplicate entry.
							zos.putNextEntry(new ZipEntry(new File(srcFile).getName()));
						}
						int length;
						while ((length = fis.read(buffer)) > 0)
							zos.write(buffer, 0, length);
					} catch (IOException e) {
						throw e;
					} finally {
						zos.closeEntry();
						if (fis != null) {
							fis.close();
						}
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			// zos is closed before fos, so the central directory is written while the file is
			// still open.
			zos.close();
			fos.close();
		}
	}
}
