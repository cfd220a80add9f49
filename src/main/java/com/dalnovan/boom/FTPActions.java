package com.dalnovan.boom;

import Context.FTPconn;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Every call connects and logs in on the shared FTPconn.client. Passive mode is set after login so
 * the client opens the data connections.
 */
public class FTPActions {


	/**
	 * Lists currentFTPfolder below FTPconn.path and always disconnects in finally.
	 */
	public static ArrayList<FTPFile> GetList(String ftpAddr, String ftpUser, String ftpPass, String currentFTPfolder) {
		ArrayList<FTPFile> listResult = new ArrayList<FTPFile>();
		try {
			FTPconn.client.connect(ftpAddr, Integer.parseInt(FTPconn.port));
			FTPconn.client.login(ftpUser, ftpPass);
			FTPconn.client.changeWorkingDirectory(FTPconn.path + "/" + currentFTPfolder);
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
		// The list is empty after any IOException.
		return listResult;
	}


	public static String getPath(String ftpAddr, String ftpUser, String ftpPass) {
		String path;
		try {
		FTPconn.client.connect(ftpAddr);
		FTPconn.client.login(ftpUser, ftpPass);
		FTPconn.client.enterLocalPassiveMode();
		path = FTPconn.client.printWorkingDirectory();
		FTPconn.client.logout();
		} catch (IOException e) {
		e.printStackTrace();
		// "-" marks a failed lookup.
		path = "-";
		}
		return path;
	}

	public static void UploadFileOnFtp(String FTPADDR, String user, String Password, String filenameOnFTP,
			String filenameOnLocalMachine) {
		try {
			FTPconn.client.connect(FTPADDR);
			FTPconn.client.login(user, Password);
			FTPconn.client.enterLocalPassiveMode();

			String filename = filenameOnLocalMachine;
			FileInputStream fis = new FileInputStream(filename);
			FTPconn.client.storeFile(filenameOnFTP, fis);
			FTPconn.client.logout();
			if (fis != null) {
				fis.close();
			}
		}    catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void DownloadFileFromFTP(String FTPADDR, String user, String Password,
			String  filenameOnLocalMachine,String filenameOnFTP) {
		try {
			FTPconn.client.connect(FTPADDR, Integer.parseInt(FTPconn.port));
			FTPconn.client.login(user, Password);
			FTPconn.client.enterLocalPassiveMode();
			FTPconn.client.setFileType(FTP.BINARY_FILE_TYPE);

			FileOutputStream fos = new FileOutputStream(filenameOnLocalMachine);
			FTPconn.client.retrieveFile(filenameOnFTP, fos);
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
