package Context;

import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Static FTP connection details shared by every FTP screen and task. ConnectToFTP stores them
 * after a successful login; path is the current remote folder, "" until the first listing.
 */
public class FTPconn {
	public static FTPClient client = new FTPClient();

	public static String host;
	public static String port;
	public static String login;
	public static String pass;
	public static String path = "";

	/**
	 * Logs each line of the server's last reply.
	 */
	public static void showServerReply(FTPClient ftpClient) {
		String[] replies = ftpClient.getReplyStrings();
		if (replies != null) {
			for (String reply : replies) {
				Log.v("FTP Reply", "SERVER: " + reply);
			}
		}
	}
}
