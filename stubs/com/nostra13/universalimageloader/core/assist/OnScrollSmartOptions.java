// Stand-in for the image loader's OnScrollSmartOptions, which no served version of the loader has:
// it carries the display options for a list and pauses the loader while the list flings.
package com.nostra13.universalimageloader.core.assist;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OnScrollSmartOptions implements AbsListView.OnScrollListener {
	private final DisplayImageOptions options;

	public OnScrollSmartOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			return;
		}
		if (scrollState == SCROLL_STATE_FLING) {
			loader.pause();
		} else {
			loader.resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
