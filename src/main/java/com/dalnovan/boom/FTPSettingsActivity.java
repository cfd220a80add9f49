/*
 * Collects the FTP host, port, login and password and hands them to the ConnectToFTP task, which
 * does the connecting. Creating this screen switches the shared LocationMode to FTP, and Back
 * switches it to Phone and closes the screen.
 */
package com.dalnovan.boom;

import Async.ConnectToFTP;

import Context.LocationMode;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class FTPSettingsActivity extends Activity {
	private EditText etHost;
	private EditText etLogin;
	private EditText etPass;
	private EditText etPort;
	
	private ImageButton btnConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ftp);
		
		// Set as soon as the form opens, before any connection attempt; this screen resets it to
		// Phone only on Back.
		LocationMode.lMode = LocationMode.locationMode.FTP;
		
		etHost = (EditText)findViewById(R.id.et_adress);
		etLogin = (EditText)findViewById(R.id.et_Login);
		etPass = (EditText)findViewById(R.id.et_Pass);
		etPort = (EditText)findViewById(R.id.et_port);
		// Prefilled with 21, the standard FTP control port; the user may change it, and the value
		// is not validated here.
		etPort.setText("21");
		
		btnConfirm = (ImageButton)findViewById(R.id.btn_update);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String host = etHost.getText().toString();
				String port = etPort.getText().toString();
				String login = etLogin.getText().toString();
				String pass = etPass.getText().toString();
				
				// The warning appears when the host is empty; login and password may stay empty,
				// and port is never checked.
				if(host.equals("")){
					Toast.makeText(FTPSettingsActivity.this,
							getResources().getString(R.string.ftp_enter), 
							Toast.LENGTH_SHORT).show();
				}else{
					//check network connection
					if(LocationMode.isOnline(getApplicationContext())){
						// When offline, no task is started here. The four values go to the task as
						// strings, in the order host, port, login, pass.
						ConnectToFTP conn = new ConnectToFTP(FTPSettingsActivity.this,FTPSettingsActivity.this);
						conn.execute(host,port,login,pass);
					}
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() {
	     super.onStop();
	     FlurryAgent.onEndSession(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = true;
		
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Restores phone mode before closing, so the previous screen does not run with the FTP
        	// mode set in onCreate.
        	LocationMode.lMode = LocationMode.locationMode.Phone;
        	finish();
        }else{
        	resultValue = super.onKeyDown(keyCode, event);
        }
        
		return resultValue;
	}

}
