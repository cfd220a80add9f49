package com.dalnovan.boom;

import Context.FTPconn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Every call connects and logs in on the shared FTPconn.client and disconnects it again. Passive
 * mode is set after login so the client opens the data connections.
 */
public class FTPActions {


	/**
	 * Lists currentFTPfolder below FTPconn.path and always disconnects in finally.
	 */
	public static ArrayList<FTPFile> GetList(String ftpAddr, String ftpUser, String ftpPass, String currentFTPfolder) {
		ArrayList<FTPFile> listResult = new ArrayList<FTPFile>();
		try {
			FTPconn.client.connect(ftpAddr, Integer.parseInt(FTPconn.port));
			// A refused login or a missing folder ends in the catch below, so nothing is listed
			// and FTPconn.path keeps the folder that was last listed.
			if (!FTPconn.client.login(ftpUser, ftpPass)) throw new IOException("login refused");
			if (!FTPconn.client.changeWorkingDirectory(FTPconn.path + "/" + currentFTPfolder)) throw new IOException("no folder " + currentFTPfolder);
			FTPconn.client.enterLocalPassiveMode();
			// The server's absolute working directory is stored so the next call resolves
			// currentFTPfolder relative to it.
			FTPconn.path = FTPconn.client.printWorkingDirectory();
			FTPFile[] RESULT = FTPconn.client.listFiles();
			listResult = new ArrayList<FTPFile>(Arrays.asList(RESULT));
			FTPconn.client.logout();
		}    catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				FTPconn.client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		// The list is empty after any IOException, a refused login or a missing folder.
		return listResult;
	}


	public static String getPath(String ftpAddr, String ftpUser, String ftpPass) {
		String path;
		try {
		FTPconn.client.connect(ftpAddr, Integer.parseInt(FTPconn.port));
		FTPconn.client.login(ftpUser, ftpPass);
		FTPconn.client.enterLocalPassiveMode();
		path = FTPconn.client.printWorkingDirectory();
		FTPconn.client.logout();
		} catch (IOException e) {
		e.printStackTrace();
		// "-" marks a failed lookup.
		path = "-";
		} finally {
			try {
				FTPconn.client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Returns true only when the server stored the whole file; binary type keeps its bytes.
	 */
	public static boolean UploadFileOnFtp(String FTPADDR, String user, String Password, String filenameOnFTP,
			String filenameOnLocalMachine) {
		boolean stored = false;
		FileInputStream fis = null;
		try {
			FTPconn.client.connect(FTPADDR, Integer.parseInt(FTPconn.port));
			FTPconn.client.login(user, Password);
			FTPconn.client.enterLocalPassiveMode();
			FTPconn.client.setFileType(FTP.BINARY_FILE_TYPE);

			fis = new FileInputStream(filenameOnLocalMachine);
			stored = FTPconn.client.storeFile(filenameOnFTP, fis);
			FTPconn.client.logout();
		}    catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				FTPconn.client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stored;
	}

	/**
	 * Returns true only when the whole file arrived; otherwise the local file is removed.
	 */
	public static boolean DownloadFileFromFTP(String FTPADDR, String user, String Password,
			String  filenameOnLocalMachine,String filenameOnFTP) {
		boolean retrieved = false;
		FileOutputStream fos = null;
		try {
			FTPconn.client.connect(FTPADDR, Integer.parseInt(FTPconn.port));
			FTPconn.client.login(user, Password);
			FTPconn.client.enterLocalPassiveMode();
			FTPconn.client.setFileType(FTP.BINARY_FILE_TYPE);

			fos = new FileOutputStream(filenameOnLocalMachine);
			retrieved = FTPconn.client.retrieveFile(filenameOnFTP, fos);
			FTPconn.client.logout();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				FTPconn.client.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!retrieved) {
			new File(filenameOnLocalMachine).delete();
		}
		return retrieved;
	}
}
