/*
 * Walks the zip's entries, making a folder for each folder entry and copying each file entry's
 * bytes to the same relative name under targetDir. The ZipFile is closed in finally, even when a
 * copy throws.
 */
package com.dalnovan.boom;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Extracts every entry of a zip, folders included, under a target folder.
 */
public class DecompressZip {

	public static void unzip(File zipFile, File targetDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// copyInputStreamToFile creates missing parent folders, so a file entry listed
				// before its folder entry is still written.
				FileUtils.copyInputStreamToFile(zip.getInputStream(entry), out);
			}
		} finally {
			zip.close();
		}
	}
}
