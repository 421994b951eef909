/*
 * Builds a menu row for one subscription's edition: a caption set to the publication name, plus a
 * calendar icon on the right. Tapping the icon downloads the subscription's run dates on a
 * background thread. Back on the UI thread, it closes the main menu, builds a calendar for the
 * current month marked with those dates, and shows it through the hosting activity. Picking a date
 * formats it with the calendar fragment and hands the string to the DateClick set with
 * setOnActiveDateClick.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavazo.mynews360.MyNewsActivity;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Rundates;
import com.quavazo.mynews360.api.Subscription;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;

/**
 *	custom subitem for the edition item
 */
public class MenuSubItemEedition extends MenuSubItem {

	public interface DateClick {
		public void onActiveDateClick(String rundate);
	}
	/**
	 * The listener reads this field when a date is picked, not when the view is built, so a
	 * DateClick set after getView still gets later picks; while it is null, picks are ignored.
	 */
	protected DateClick		_onActiveDateClick	= null;
	/**
	 * Only create sets this; while it is null, tapping the calendar icon does nothing.
	 */
	protected Subscription	_subscription		= null;

	protected MenuSubItemEedition(String caption, String trackingName) {
		super(caption, trackingName);
	}

	/**
	 * create a new MenuSubItemEedition
	 * 
	 * @param subscription	the subscription
	 * @param trackingName	the tracking name
	 * @return	the MenuSubItemEedition
	 */
	public static MenuSubItemEedition create(final Subscription subscription, String trackingName) {
		// The subscription supplies the caption, so it must not be null.
		MenuSubItemEedition me = new MenuSubItemEedition(subscription.getPublication(), trackingName);
		me._subscription = subscription;
		return me;
	}

	/**
	 * inner class to store the view
	 */
	private class ViewHolder extends MenuSubItem.ViewHolder {

		protected View		_imageView = null;
		protected ViewGroup	_wrapperView = null;
	}

	@Override
	public ViewHolder getView(final Activity context) {
		ViewHolder holder = new ViewHolder();

		// The outer layout holds the wrapper followed by the divider; the wrapper holds the text
		// wrapper and the icon wrapper side by side in one RelativeLayout.
		holder._view = this.createLinearLayout(context);
		holder._textViewWrapper = this.createTextViewWrapper(context);
		// The second extra value equals the 52-unit width of the icon wrapper made by
		// createImageView.
		holder._textView = this.createTextView(context, 0, Device.getDIPInt(52), 0, 0);
		holder._dividerView = this.createDividerView(context);
		holder._imageView = this.createImageView(context);
		holder._wrapperView = this.createWrapperView(context);

		holder._textViewWrapper.addView(holder._textView);
		holder._wrapperView.addView(holder._textViewWrapper);
		holder._wrapperView.addView(holder._imageView);
		holder._view.addView(holder._wrapperView);
		holder._view.addView(holder._dividerView);

		holder._imageView.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		if (null != _subscription) {

																			new AsyncTask<Void, Void, Rundates>() {

																				@Override
																				protected Rundates doInBackground(Void... params) {
																					// Runs off the UI thread because it performs a
																					// download; whatever it returns is handed to the
																					// calendar unchanged.
																					return _subscription.downloadRundates();
																				}

																				@Override
																				protected void onPostExecute(Rundates result) {

																					((MyNewsActivity)context).closeMainMenu();

	                                                                // The context given to getView must be a
	                                                                // MyNewsActivity, since it is cast for closeMainMenu
	                                                                // and showCalendar.
	                                                                final ActiveCalendar caldroidFragment = new ActiveCalendar();
	                                                                Bundle args = new Bundle();
	                                                                Calendar cal = Calendar.getInstance();
	                                                                // Calendar.MONTH counts from zero, so one is added:
	                                                                // in March get returns 2 and the stored month is 3.
	                                                                args.putInt("month", cal.get(Calendar.MONTH) + 1);
	                                                                args.putInt("year", cal.get(Calendar.YEAR));
	                                                                caldroidFragment.setArguments(args);
	                                                                // The downloaded run dates are what the calendar
	                                                                // receives as its active dates.
	                                                                caldroidFragment.setActiveDates(result);
	                                                                caldroidFragment.setCaldroidListener(new CaldroidListener() {

	                                                                    @Override
	                                                                    public void onSelectDate(final Date date,
	                                                                            final View view) {
	                                                                        if(null != _onActiveDateClick)
	                                                                        {
	                                                                            _onActiveDateClick.onActiveDateClick(
			                                                                                     caldroidFragment.format(date));
	                                                                            
	                                                                        }
	                                                                    }
	                                                                });

																					((MyNewsActivity)context).showCalendar(caldroidFragment);

																				}
																			}.execute();
																		}
																	}
																});

		
		this.updateView(context, holder);

		return holder;
	}

	protected ViewGroup createWrapperView(final Activity context) {
		// A RelativeLayout lets the icon wrapper's ALIGN_PARENT_RIGHT rule pin it to the right
		// edge.
		RelativeLayout l = new RelativeLayout(context);
		l.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return l;
	}

	/**
	 * create the right-aligned calendar icon with its wrapper
	 * 
	 * @param context
	 * @return the wrapper holding the icon
	 */
	private View createImageView(final Activity context) {
		// Returns the wrapper, not the ImageView. The click listener in getView is attached to
		// this wrapper, so its whole 52-wide, menu-button-high area reacts, not just the 32 by 32
		// icon centred in it.
		RelativeLayout ll = new RelativeLayout(context);

		ImageView iv = new ImageView(context);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Device.getDIPInt(52), (int)context.getResources().getDimension(R.dimen.main_menu_button_height));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll.setLayoutParams(rlp);

		rlp = new RelativeLayout.LayoutParams(Device.getDIPInt(32), Device.getDIPInt(32));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv.setLayoutParams(rlp);
		iv.setImageResource(R.drawable.calendar);
		// The accessibility label comes from a string resource with the item's display text filled
		// in.
		iv.setContentDescription(context.getString(R.string.eedition_calendar, _displayText));

		ll.addView(iv);

		return ll;
	}

	public void setOnActiveDateClick(DateClick onActiveDateClick) {
		this._onActiveDateClick = onActiveDateClick;
	}
}
