package com.quavazo.mynews360;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavazo.mynews360.logic.GTracker;

//////////////////////////////////////////////////////////////////////////////////
//
// Base of the blocks of the home screen's grid (and of a list header's children).
// Its size goes to the "height" and "width" arguments that each block reads;
// a block in the second column of a row gets the grid's spacing as its left margin.
// The host activity hears the blocks' clicks.
//
//////////////////////////////////////////////////////////////////////////////////
public abstract class HomeScreenFragment extends Fragment {
	public static final String ARG_HEIGHT = "height";
	public static final String ARG_WIDTH = "width";

	public interface OnBlockClickedListener {
		void onBlockClicked(Bundle data);

		void onWeatherBlockClicked(boolean weatherNavigationEnabled);

		default void onEEditionBlockClicked(String publicationId, String rundate) {
		}
	}

	protected OnBlockClickedListener listener = null;

	private int _numberOfColumns = 1;
	private boolean _setLeftMargin = false;

	public GTracker getTrackingName() {
		return GTracker.doNotUseThis(GTracker.DO_NOT_TRACK);
	}

	public int getNumberOfColumns() {
		return _numberOfColumns;
	}

	public void setNumberOfColumns(int numberOfColumns) {
		_numberOfColumns = numberOfColumns;
	}

	public void setSize(int height, int width) {
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		args.putInt(ARG_HEIGHT, height);
		args.putInt(ARG_WIDTH, width);
		setArguments(args);
	}

	public void setSetLeftMargin(boolean setLeftMargin) {
		_setLeftMargin = setLeftMargin;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnBlockClickedListener) {
			listener = (OnBlockClickedListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	// after the block has set its own layout params in onViewCreated
	@Override
	public void onStart() {
		super.onStart();
		View view = getView();
		if (_setLeftMargin && view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin =
					(int) getResources().getDimension(R.dimen.home_screen_block_spacing);
			view.requestLayout();
		}
	}
}
