/*
 * Dialog listing the app's help entries, each a fixed icon beside a string from the dialog_help
 * array. It reuses the options dialog layout and fills its list with HelpDialogAdapter.
 */
package Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.boom.R;

public class DialogHelp extends Dialog{

	private Activity curAct;
	
	public DialogHelp(Activity activity) {
		super(activity);
		curAct = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_options);
		
		ListView list = (ListView) findViewById(R.id.lv_options_dialog);
		HelpDialogAdapter adapter = new HelpDialogAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * The field initializers read curAct, which the outer constructor sets before onCreate builds
	 * this adapter. Icons and texts pair by index, so entry 0 gets the first icon.
	 */
	class HelpDialogAdapter extends BaseAdapter {
		int[] icons = { R.drawable.btn_back_press, R.drawable.btn_choose_press, R.drawable.btn_home_press, R.drawable.btn_search_press, R.drawable.btn_settings_press, R.drawable.btn_up_press, R.drawable.btn_history, R.drawable.btn_minus };
		String[] text = curAct.getResources().getStringArray(R.array.dialog_help);	

		class HelpHolder {
			ImageView imgIcon;
			TextView txtTitle;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HelpHolder holder = null;
			View row = convertView;
			// Recycled rows keep their HelpHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (row == null) {
				row = curAct.getLayoutInflater().inflate(R.layout.page_options_dialog, parent, false);
				holder = new HelpHolder();
				holder.imgIcon = (ImageView) row.findViewById(R.id.iv_icon);
				holder.txtTitle = (TextView) row.findViewById(R.id.tv_action);
				row.setTag(holder);
			} else {
				holder = (HelpHolder) row.getTag();
			}
			
			holder.txtTitle.setText(text[position]);
			holder.imgIcon.setImageResource(icons[position]);

			return row;
		}

		@Override
		public int getCount() {
			// The row count comes from the string array alone, and each position also indexes
			// icons.
			return text.length;
		}

		@Override
		public Object getItem(int position) {
			return text[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

}
