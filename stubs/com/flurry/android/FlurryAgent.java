// Stand-in for the Flurry analytics service, which is not rebuilt here: the screens start and end
// their sessions through it, and it sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
