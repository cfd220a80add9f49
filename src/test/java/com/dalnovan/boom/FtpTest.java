/*
 * Before each test it gives FTPconn a new FTPClient, so no connection carries over between tests.
 * It then starts an Apache FtpServer on a free loopback port, with one user who has write
 * permission and whose home is a fresh temporary folder. After the test it stops the server and
 * deletes that folder. remote and remoteDir write straight into the home, so tests arrange server
 * files without FTP. form fills in and submits FTPSettingsActivity as a user would, and connect
 * uses the right password and follows the explorer it starts.
 */
package com.dalnovan.boom;

import static org.robolectric.Shadows.shadowOf;

import Context.FTPconn;

import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Runs a real FTP server on 127.0.0.1 at a free port, with user "ann" whose home is a fresh
 * temporary folder, and reaches it through the app's own FTP form.
 */
public abstract class FtpTest extends AppTest {
	FtpServer server;
	File home;
	int port;

	@Before
	public void startServer() throws Exception {
		FTPconn.client = new FTPClient();
		home = Files.createTempDirectory("ftphome").toFile();
		// Binding to port 0 lets the system pick a free port; its number is read and the socket
		// closed so the listener can bind it.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser ann = new BaseUser();
		ann.setName("ann");
		ann.setPassword("secret");
		ann.setHomeDirectory(home.getAbsolutePath());
		// WritePermission lets the user store, delete, rename and create folders, which the cut,
		// paste, delete, rename and create tests need.
		ann.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		users.save(ann);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		FileUtils.deleteDirectory(home);
	}

	File remote(String relative, String content) throws Exception {
		File f = new File(home, relative);
		FileUtils.writeStringToFile(f, content, "UTF-8");
		return f;
	}

	File remoteDir(String relative) {
		File d = new File(home, relative);
		d.mkdirs();
		return d;
	}

	/** MainActivity's FTP row, then the form filled in as a user would. */
	FTPSettingsActivity form(String password) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Row 6 is the FTP row, the first one past the six folder rows in MainActivity.
		shadowOf((ListView) main.findViewById(R.id.MemoryList)).performItemClick(6);
		FTPSettingsActivity form = follow(main, FTPSettingsActivity.class);
		((EditText) form.findViewById(R.id.et_adress)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.et_port)).setText(String.valueOf(port));
		((EditText) form.findViewById(R.id.et_Login)).setText("ann");
		((EditText) form.findViewById(R.id.et_Pass)).setText(password);
		// click idles, so the connect task has run by now and has started its screen or shown its
		// failure toast.
		click(form, R.id.btn_update);
		return form;
	}

	FTPExplorerActivity connect() {
		return follow(form("secret"), FTPExplorerActivity.class);
	}
}
