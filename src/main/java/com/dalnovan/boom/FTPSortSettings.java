/*
 * Sorts an FTP listing in place with Collections.sort, using one anonymous comparator per method;
 * getFiles in the explorer picks one from the sort type and direction settings. Each comparator
 * maps its comparison to -1, 0 or 1. The "asceding" date and size methods put newest and largest
 * first, and the "desceding" ones put oldest and smallest first. The name pair sorts
 * alphabetically and in reverse. Collections.sort is stable, so equal entries keep the server's
 * order.
 */
package com.dalnovan.boom;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.net.ftp.FTPFile;

public class FTPSortSettings {
	
	public static void ascedingSortByName(ArrayList<FTPFile> fileList){	
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//ascending by name
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
				 String name1 = lhs.getName();
				 String name2 = rhs.getName();
				 
				 // String.compareTo compares UTF-16 code units, so the order is case-sensitive:
				 // "Zeta" comes before "alpha" because "Z" (90) is below "a" (97).
				 int restult = name1.compareTo(name2);
				 
				 return restult < 0 ? -1 // lhs goes first
		                    : restult  == 0 ? 0    // same 
		                    : 1;
	        }     
	   });
	}
	
	public static void descedingSortByName(ArrayList<FTPFile> fileList){
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//descending by name
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
				 String name1 = lhs.getName();
				 String name2 = rhs.getName();
				 
				 // The same comparison with the signs swapped gives reverse order: names a, c, b
				 // become c, b, a.
				 int restult = name1.compareTo(name2);
				 
				 return restult < 0 ? 1 // rhs goes first
		                    : restult  == 0 ? 0    // same 
		                    : -1;
	        }     
	   });
	}
	
	public static void ascedingSortByDate(ArrayList<FTPFile> fileList){
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//newest first
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
	        	//convert from calendar 
	        	long datetime1 =  lhs.getTimestamp().getTimeInMillis();
	        	// Every entry needs a non-null getTimestamp() or the sort throws. The Date
	        	// wrappers compare whole milliseconds, so after and equals agree with comparing
	        	// datetime1 and datetime2.
	        	Date d1= new Date (datetime1);
	        	long datetime2 =  rhs.getTimestamp().getTimeInMillis();
	        	Date d2= new Date (datetime2);
			        	      
	        	// A later lhs returns -1 and goes first: timestamps 1000, 3000, 2000 become 3000,
	        	// 2000, 1000.
	        	return d1.after(d2) ? -1 // lhs goes first
		                    : d1.equals(d2)  ? 0    // same 
		                    : 1;
	        }     
	   });
	}
	
	public static void descedingSortByDate(ArrayList<FTPFile> fileList){
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//oldest first
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
	        	//convert from calendar 
	        	long datetime1 =  lhs.getTimestamp().getTimeInMillis();
	        	Date d1= new Date (datetime1);
	        	long datetime2 =  rhs.getTimestamp().getTimeInMillis();
	        	Date d2= new Date (datetime2);
			        	      
	        	// The signs are reversed from ascedingSortByDate: 1000, 3000, 2000 become 1000,
	        	// 2000, 3000.
	        	return d1.after(d2) ? 1 // rhs goes first
		                    : d1.equals(d2)  ? 0    // same 
		                    : -1;
	        }     
	   });
	}
	
	public static void ascedingSortBySize(ArrayList<FTPFile> fileList){
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//largest first
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
	        	long size1 = lhs.getSize();
	        	long size2 = rhs.getSize();
				 
				 // Sizes 10, 300, 5 become 300, 10, 5. The longs are compared rather than
				 // subtracted, so large sizes cannot overflow the int result.
				 int restult = size1 > size2 ? -1 // lhs goes first
		                    : size1 == size2 ? 0    // same 
		                    : 1;
				 return restult;
	        }     
	   });
	}
	
	public static void descedingSortBySize(ArrayList<FTPFile> fileList){
		Collections.sort(fileList, new Comparator<FTPFile>() {

	    		//smallest first
	        public int compare(FTPFile lhs, FTPFile rhs) 
	        {
	        	long size1 = lhs.getSize();
	        	long size2 = rhs.getSize();
				 
				 // Sizes 10, 300, 5 become 5, 10, 300.
				 int restult = size1 < size2 ? -1 // lhs goes first
		                    : size1 == size2 ? 0    // same 
		                    : 1;
				 return restult;
	        }     
	   });
	}
}
