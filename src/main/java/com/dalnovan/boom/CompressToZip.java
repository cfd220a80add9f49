package com.dalnovan.boom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Writes files and folders into one zip. Entry names are relative to each item's parent, so
 * "/sd/photos" gives "photos/a.jpg" and extracting beside it restores the same names.
 */
public class CompressToZip {

	public void zip(List<File> files, String zipPath) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			for (File f : files) {
				add(out, f, f.getName());
			}
		} finally {
			out.close();
		}
	}

	public void zip(String[] paths, String zipPath) throws IOException {
		List<File> files = new ArrayList<File>();
		for (String p : paths) {
			files.add(new File(p));
		}
		zip(files, zipPath);
	}

	private void add(ZipOutputStream out, File f, String name) throws IOException {
		if (f.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					add(out, c, name + "/" + c.getName());
				}
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			FileUtils.copyFile(f, out);
			out.closeEntry();
		}
	}
}
