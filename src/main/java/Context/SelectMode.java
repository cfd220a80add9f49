/*
 * Static flags for multi-selection and grid layout, shared app-wide.
 */
package Context;

public class SelectMode {
	
	public static boolean isMulti = false;
	public static boolean isGrid = true;
}
