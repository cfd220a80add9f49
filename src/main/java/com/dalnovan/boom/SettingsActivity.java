/*
 * Shows the settings screen, where the view mode, hidden-file display, sort direction and sort
 * type are edited as local copies. Only the update button writes them into the static fields of
 * Settings and SelectMode. Each checkbox and the spinner just change a local field, and the
 * checkboxes also show a toast. Leaving by the back button, home, exit or the back key stores
 * nothing. Update and the back key reopen ExplorerActivity with the incoming path, or
 * FTPExplorerActivity when LocationMode.lMode is FTP.
 */
package com.dalnovan.boom;

import Context.LocationMode;
import Context.SelectMode;
import Context.Settings;

import Dialogs.DialogHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

public class SettingsActivity extends Activity {
	private String path;
	String[] sort_arr;
	/**
	 * These copies are read from the static settings when the activity object is built, so edits
	 * stay private to this screen until the update button copies them back.
	 */
	private boolean  glView = SelectMode.isGrid;
	private boolean shHid = Settings.showHidden;
	private boolean isAsc = Settings.isAsceding;
	
	private ImageButton btnHome;
	private ImageButton btnSettings;
	private ImageView vBackgroundSet;
	private ImageButton btnBack;
	private ImageView btnHelp;
	private ImageView btnExit;
	private ImageButton btnUpd;
	
	private CheckBox cbView;
	private CheckBox cbHidden;
	private CheckBox cbAscDesc;
	
	private Spinner sSort;
	
	private Settings.sortTypes typeSort = Settings.sortType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
				
		Intent intent = getIntent();
		// The launching intent must carry extras, since without them getExtras returns null and
		// this line throws. A missing "path" key only leaves path null, and that null is passed on
		// later as the "next" extra.
		path = intent.getExtras().getString("path");
		
		sort_arr = getResources().getStringArray(R.array.sett_sort_types_list);
		
		btnExit = (ImageView) findViewById(R.id.up_bar_MinusButton);
		// Opens the launcher home screen without finishing this activity, so it stays in its task
		// with its unsaved edits.
		btnExit.setOnClickListener(new View.OnClickListener() { 
			 
            @Override
            public void onClick(View arg0) { 
                Intent intent = new Intent( Intent.ACTION_MAIN );
                intent.addCategory( Intent.CATEGORY_HOME );
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity( intent );
            }
        });
		
		btnHelp = (ImageView) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() { 
			 
            @Override
            public void onClick(View arg0) { 
            	DialogHelp dHelp = new DialogHelp(SettingsActivity.this);
            	dHelp.show();
            }
        });
		
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() { 
			 
            @Override
            public void onClick(View arg0) { 
            	finish();
            	// In FTP mode this button only finishes, so the user lands on whatever activity
            	// lies below in the back stack, while the back key starts FTPExplorerActivity
            	// instead.
            	if(!LocationMode.lMode.equals(LocationMode.locationMode.FTP)){
			
					Intent i = new Intent(getApplicationContext(),
							ExplorerActivity.class);
					// The incoming path goes in "next" and "path" is left empty, the same pair
					// that the update button and the back key send.
					i.putExtra("path", "");
					i.putExtra("next", path);
					startActivity(i);
            	}           	
            }
        });
		
		btnHome = (ImageButton) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() { 
			 
            @Override
            public void onClick(View arg0) { 
            	finish();
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);	
            }
        });
		btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		// Shows the settings button in its active state with its background highlight visible.
		vBackgroundSet = (ImageView) findViewById(R.id.btn_background_settings);
		vBackgroundSet.setVisibility(View.VISIBLE);
		btnSettings.setBackgroundResource(R.drawable.btn_settings_active);
		
		
		
		cbView = (CheckBox)findViewById(R.id.cbview);	
		// The box is set before its listener is attached, so this initial state shows no toast.
		if(SelectMode.isGrid)
			cbView.setChecked(true);
		else cbView.setChecked(false);
		
		cbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// In FTP mode glView keeps its value and the box is forced back to checked. If
				// that call changes the box, it re-enters this listener once, takes this branch
				// again and stops because the box is already checked.
				if(LocationMode.lMode.equals(LocationMode.locationMode.FTP)){
					Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_ftp_fail),
							   Toast.LENGTH_SHORT)
							.show();
					cbView.setChecked(true);
				}
				
				else if(isChecked){
	            	glView = true;	    
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_grid_on),
							   Toast.LENGTH_SHORT)
							.show(); 							
	            }
	            else {
	            	glView = false;	   
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_list_on),
							   Toast.LENGTH_SHORT)
							.show(); 							   
	            }      
	            
			}
		});
		
		cbHidden = (CheckBox)findViewById(R.id.cbHidden);
		cbHidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
	            if(isChecked){
	            	shHid = true;	    
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_hidden_on),
							   Toast.LENGTH_SHORT)
							.show(); 							
	            }
	            else {
	            	shHid = false; 
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_hidden_off),
							   Toast.LENGTH_SHORT)
							.show(); 							   
	            }      
	            
			}
		});
		
		cbAscDesc = (CheckBox)findViewById(R.id.cb_ascdesc);
		cbAscDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
	            if(isChecked){
	            	isAsc = true;		 
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_asc_on),
							   Toast.LENGTH_SHORT)
							.show(); 							
	            }
	            
	            else {
	            	isAsc = false;
	            	Toast.makeText(SettingsActivity.this, getResources().getString(R.string.sett_desc_on),
							   Toast.LENGTH_SHORT)
							.show(); 							
	            }      
	            
			}
		});
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.page_setting_spinner,

		        sort_arr);

		sSort = (Spinner) findViewById(R.id.s_sorttypes);
		adapter.setDropDownViewResource(R.layout.page_setting_spinner);
		sSort.setAdapter(adapter);
		
		sSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			   @Override
			   public void onItemSelected(AdapterView<?> parent, View view,
			     int position, long id) {
				  // The choice only changes the local copy, and how a position maps to a type is
				  // decided by Settings.getSortTypeByIndex.
				  typeSort = Settings.getSortTypeByIndex(position);			
			   }

			   @Override
			   public void onNothingSelected(AdapterView<?> arg0) {
			   }
			  });
		
		// Positions 0, 1 and 2 must match both the order of sett_sort_types_list and
		// Settings.getSortTypeByIndex, or the spinner shows one type while another is stored. Its
		// listener is already attached, so any selection event this causes writes typeSort again
		// through that mapping.
		if(typeSort.equals(Settings.sortTypes.BY_NAME))
			sSort.setSelection(0);
		if(typeSort.equals(Settings.sortTypes.BY_SIZE))
			sSort.setSelection(1);
		if(typeSort.equals(Settings.sortTypes.BY_DATE))
			sSort.setSelection(2);
		
		// These listeners are already attached, so when setChecked changes a box its listener
		// runs, shows the matching toast and assigns shHid or isAsc the value it already holds.
		if(Settings.showHidden)
			cbHidden.setChecked(true);
		else cbHidden.setChecked(false);
		
		if(Settings.isAsceding)
			cbAscDesc.setChecked(true);
		else cbAscDesc.setChecked(false);
		
		btnUpd = (ImageButton) findViewById(R.id.btn_update);
		btnUpd.setOnClickListener(new View.OnClickListener() { 
			 
            @Override
            public void onClick(View arg0) { 
            	// Only here do the edited values reach the static settings, and all four are
            	// written together, even in FTP mode, where the view checkbox never changes
            	// glView.
            	Settings.isAsceding = isAsc;
            	Settings.showHidden = shHid;
            	Settings.sortType = typeSort;
            	SelectMode.isGrid = glView;
            	if(!LocationMode.lMode.equals(LocationMode.locationMode.FTP)){
            		finish();
            		Intent i = new Intent(getApplicationContext(),
            				ExplorerActivity.class);
            		i.putExtra("path", "");
            		i.putExtra("next", path);
            		startActivity(i);
            	}         
            	else {
            		// This branch does not call finish, so the settings screen stays beneath the
            		// FTP explorer in the back stack.
            		Intent i = new Intent(getApplicationContext(),
            				FTPExplorerActivity.class);            		
            		// "" lists the FTP folder the user was in; path here is only a marker.
            		i.putExtra("next", "");
            		startActivity(i);
            	}
            }
        });
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // A session opens here and closes in onStop, so each period during which the screen is
	    // started counts as one analytics session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	  
	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	 
	/**
	 * Performs the same navigation as the update button but saves nothing: it finishes and reopens
	 * the explorer that matches the location mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	    	if(!LocationMode.lMode.equals(LocationMode.locationMode.FTP)){
	    		Intent i = new Intent(getApplicationContext(),
	    				ExplorerActivity.class);
	    		i.putExtra("path", "");
	    		i.putExtra("next", path);
	    		startActivity(i);
	    	}
	    	else {
	    		Intent i = new Intent(getApplicationContext(),
	    				FTPExplorerActivity.class);            		
	    		i.putExtra("next", "");
	    		startActivity(i);
	    	}   	       
	        // Returning true consumes the key, so the default back handling does not also run.
	        return true;
	    }
	   
	    return super.onKeyDown(keyCode, event);
	}
	
	
}
