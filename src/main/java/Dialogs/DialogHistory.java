/*
 * Shows a title-less dialog that lists the entries of the shared History.history list. Tapping an
 * entry dismisses the dialog and opens ExplorerActivity on that entry, and the clear button
 * empties the shared list. The inner adapter reads History.history on every call instead of
 * copying it, so list positions match the list's indexes directly. A drawable is also decoded and
 * turned upside down for the dialog's light image.
 */
package Dialogs;

import Context.History;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.boom.ExplorerActivity;
import com.dalnovan.boom.R;

public class DialogHistory extends Dialog {

	private Activity activity;

	public DialogHistory(Activity a) {
		super(a);
		activity = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is added, so this must stay ahead of
		// setContentView or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_history);

		ImageView ivRotLight = (ImageView) findViewById(R.id.dialog_rot_light);

		ImageView btnClear = (ImageView) findViewById(R.id.btn_clear);
		ListView lvHis = (ListView) findViewById(R.id.history_list);
		lvHis.setAdapter(new HistoryListAdapter(activity));
		lvHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				DialogHistory.this.dismiss();
				// The adapter shows History.history in order, so the clicked position is also the
				// entry's index in that list.
				String newP = History.history.get(position);
				Intent i = new Intent(activity, ExplorerActivity.class);
				// An empty "path" with the chosen entry as "next" is the same pair of extras
				// deleteFiles in DialogMultiOptions uses to reopen a folder.
				i.putExtra("path", "");
				i.putExtra("next", newP);
				activity.startActivity(i);
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is static and shared, so every other reader of History.history also
				// sees it empty afterwards.
				History.history.clear();
				DialogHistory.this.dismiss();
			}

		});
		Bitmap myImg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.dialog_light);
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		// A 180-degree rotation keeps the width and height, so the new bitmap is the same size,
		// filtered because the last argument is true.
		Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
		ivRotLight.setImageBitmap(rotated);

	}

	class HistoryListAdapter extends BaseAdapter {
		private Context context;

		public HistoryListAdapter(Context ctx) {
			this.context = ctx;
		}

		@Override
		public int getCount() {
			return History.history.size();
		}

		@Override
		public Object getItem(int i) {
			return History.history.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the row id, as rows have no other key.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			View v = view;
			// A new row is inflated only when no recycled view is offered, but the text is always
			// set so a reused row never shows its previous entry.
			if (view == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = mInflater.inflate(R.layout.page_main_list, null);
			}

			TextView name = (TextView) v.findViewById(R.id.listText);
			name.setText(History.history.get(i));

			return v;
		}
	}

}
