/*
 * Shows the main_list strings as rows, and a tap maps the row's position to a storage folder. For
 * a folder row it sets the shared location mode to Phone and opens ExplorerActivity on that
 * folder. Position 6, or any position past the six folder rows, opens FTPSettingsActivity instead.
 */
package com.dalnovan.boom;

import Context.LocationMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Launcher: the rows of main_list open the phone's folders in ExplorerActivity, and the last row
 * opens the FTP form.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		ListView list = (ListView) findViewById(R.id.MemoryList);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.page_main_list, R.id.listText,
				getResources().getStringArray(R.array.main_list)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows: Phone, SD card, Gallery, Downloads, Movies, Music, FTP.
				File folder;
				// Only positions 0 to 5 pick a folder; every other position falls to default and
				// returns before the explorer code runs.
				switch (position) {
				case 0: folder = new File("/"); break;
				case 1: folder = Environment.getExternalStorageDirectory(); break;
				case 2: folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); break;
				case 3: folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); break;
				case 4: folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES); break;
				case 5: folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC); break;
				default:
					startActivity(new Intent(getApplicationContext(), FTPSettingsActivity.class));
					return;
				}
				// Set before the start so the explorer sees Phone mode even when the user last
				// browsed the FTP server.
				LocationMode.lMode = LocationMode.locationMode.Phone;
				Intent i = new Intent(getApplicationContext(), ExplorerActivity.class);
				// AppTest.explorer sends this same pair, an empty "path" and the absolute folder
				// as "next", so the tests open screens the way this row does.
				i.putExtra("path", "");
				i.putExtra("next", folder.getAbsolutePath());
				startActivity(i);
			}
		});
	}
}
