/*
 * One static, app-wide list of path strings, shared by every class.
 */
package Context;

import java.util.ArrayList;

public class History {
	public static ArrayList<String> history = new ArrayList<String>();
}
