package Context;

import android.webkit.MimeTypeMap;

/**
 * MIME type of a file from its path's extension, the same rule as FTPOpenFile's getMimeType.
 */
public class Mime {

	/**
	 * Returns "" rather than null for an unknown type, so callers can compare and split it.
	 */
	public static String getMimeType(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type == null ? "" : type;
	}
}
