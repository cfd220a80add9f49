/*
 * Static sort and visibility preferences shared app-wide; getSortTypeByIndex maps 0, 1 and 2 to
 * name, size and date, and any other index to null.
 */
package Context;

public class Settings {
	
	public enum sortTypes {
		BY_NAME, BY_SIZE, BY_DATE
	}
	
	public static sortTypes sortType = sortTypes.BY_NAME;
	public static boolean showHidden = false;
	public static boolean isAsceding = true; 
	
	public static sortTypes getSortTypeByIndex(int ind){		
		if(ind == 0){
			return sortTypes.BY_NAME;
		}else if(ind == 1){
			return sortTypes.BY_SIZE;
		}else if(ind == 2){
			return sortTypes.BY_DATE;
		}else{
			return null;
		}	
	}

}
