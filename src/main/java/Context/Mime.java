package Context;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * MIME type of a file from its path's extension, read from the path as a file URI so that spaces
 * don't hide it.
 */
public class Mime {

	/**
	 * Extension of a path or name, read as a file URI: "my song.mp3" gives "mp3", "Makefile" "".
	 */
	public static String getExtension(String path) {
		return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
	}

	/**
	 * Returns "" rather than null for an unknown type, so callers can compare and split it.
	 */
	public static String getMimeType(String path) {
		String extension = getExtension(path);
		String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type == null ? "" : type;
	}
}
