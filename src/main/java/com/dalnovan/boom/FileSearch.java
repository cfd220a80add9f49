package com.dalnovan.boom;

import Context.Mime;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Recursive, case-insensitive file name search, optionally limited to one top-level MIME type.
 */
public class FileSearch {
	private boolean isMime = false;
	private String mimeType;
	
	public FileSearch(String mt){
		this.mimeType = mt;
		
		// "all" turns off MIME filtering. Any other value must equal the part before "/", for
		// example "image" for "image/png", or the whole type, as "application/zip" for archives.
		if(!mimeType.equals("all")){
			isMime = true;
		}
	}
	
	/**
     * Recursively search for files in a given directory and all of its sub-directories.
     *
     * @param root     The path to start searching from.
     * @param filename The text to search for in file names.
     * @return A list of all files inside root whose name contains filename.
     */
    public ArrayList<File> searchFiles(File root, String filename) {
        // all files inside root
        List<File> result ; 
        if(root.exists() && root.isDirectory()) {
            Log.i("fileSearch", "search in directory " + root.getAbsolutePath());
            File[] files = root.listFiles();
            
            if (files != null)
                result = new ArrayList<File>(Arrays.asList(files));
            else
                result = new ArrayList<File>();
        } else {
            // A missing root or a plain file gives no entries, which ends the recursion.
            result = Collections.emptyList();
        }
        
        ArrayList<File> filteredResult = new ArrayList<File>();
        for (File file: result) 	{

                        // text-based search => toLowerCase()
            if (file.getName().toLowerCase().contains(filename.toLowerCase())) {
            	if(isMime){
					String mType = Mime.getMimeType(file.getAbsolutePath());
					if (!mType.equals("") && !mType.equals(mimeType)) {
						mType = mType.split("/")[0];
					}
					if(mType.equals(mimeType)){
						filteredResult.add(file);
					}
            	}else{
                	filteredResult.add(file);
            	}
            }
        }
        
        ArrayList<File> furtherResults = new ArrayList<File>();
        for (File file: result) {
            if (file.isDirectory()) {
                furtherResults.addAll(searchFiles(file, filename));
            }
        }

        // Matches in this folder come before those found in subfolders.
        filteredResult.addAll(furtherResults);
        return filteredResult;
    }
}
