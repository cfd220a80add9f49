/*
 * Static clipboard state for cut, copy and paste, shared by every screen: local and FTP source
 * paths plus cut flags.
 */
package Context;

import java.util.ArrayList;

public class FileCache {
	public static boolean isFTPCut = false;
	public static boolean isCut = false;
	public static boolean hasMultiFiles = false;
	
	public static String filePath;
	public static String FTPPath;
	public static String FTPFileName;
	public static ArrayList<String> multiPath = new ArrayList<String>();
	
	
	public static boolean isMultiCut = false;
}
