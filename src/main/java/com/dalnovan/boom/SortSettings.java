/*
 * Sorts a list of files in place with Collections.sort, which is stable, so files with equal keys
 * keep their input order. Name order uses File's own comparison of abstract paths or its reverse,
 * and the date and size orders use anonymous comparators.
 */
package com.dalnovan.boom;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortSettings {
  public static void ascedingSortByName(ArrayList<File> fileList){   
	  Collections.sort(fileList);
  }

  public static void descedingSortByName(ArrayList<File> fileList){
	 Comparator<? super File> comparator = Collections.reverseOrder();

	 Collections.sort(fileList, comparator);
  }
  public static void ascedingSortByDate(ArrayList<File> fileList){
	 Collections.sort(fileList, new Comparator<File>() {
	    @Override
	    public int compare(File file1, File file2) {
	    		    	
	        // A file that does not exist or cannot be read reports 0, so it sorts as the oldest.
	        long datetime1 = file1.lastModified();	   
	        Date d1 = new Date(datetime1);
	        long datetime2 = file2.lastModified();
	        Date d2 = new Date(datetime2);
	        // Returns -1 when file1 was modified later, so the newest file comes first: times 200
	        // and 100 put the 200 file first.
	        return d1.after(d2)?-1 : (d1.equals(d2)?0:1);
	    }
	});	
  }
  public static void descedingSortByDate(ArrayList<File> fileList){
		 Collections.sort(fileList, new Comparator<File>() {
		    @Override
		    public int compare(File file1, File file2) {
		    	
		        long datetime1 = file1.lastModified();	   
		        Date d1 = new Date(datetime1);
		        long datetime2 = file2.lastModified();
		        Date d2 = new Date(datetime2);
		        // Oldest first: times 100 and 200 give -1, which puts the 100 file first.
		        return d1.before(d2)?-1 : (d1.equals(d2)?0:1);

		    }
		});	
	  }
  public static void ascedingSortBySize(ArrayList<File> fileList){   
		 Collections.sort(fileList, new Comparator<File>() {
		    @Override
		    public int compare(File file1, File file2) {
		    	
		        long size1 = file1.length();	   
		        long size2 = file2.length();
		        // Larger files come first: sizes 10 and 5 give -1, so the 10-byte file leads.
		        return size1 > size2?-1 : (size1 == size2?0:1);
		    }
		});	  
  }
  public static void descedingSortBySize(ArrayList<File> fileList){
		 Collections.sort(fileList, new Comparator<File>() {
		    @Override
		    public int compare(File file1, File file2) {
		    	
		    	long size1 = file1.length();	   
		        long size2 = file2.length();
		        // Smaller files come first: sizes 5 and 10 give -1.
		        return size1 < size2?-1 : (size1 == size2?0:1);

		    }
		});	
	  }
}
