package com.quavazo.mynews360;

import androidx.fragment.app.Fragment;

import com.quavazo.mynews360.logic.GTracker;
import com.quavazo.mynews360.logic.Tracking;

/**
 *	base of the app's fragments: tracks the fragment's view when it comes to the front
 */
public class MyNewsFragment extends Fragment {

	/**
	 * The fragment's name for analytics; null is not tracked.
	 */
	public GTracker getTrackingName() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		Tracking.trackScreenView(getTrackingName());
	}
}
