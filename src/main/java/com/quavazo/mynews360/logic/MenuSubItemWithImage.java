/*
 * Builds a menu row with a caption and a tappable image on its right, whose drawable can be
 * changed after rows exist. Each holder built by getView is kept, so setImage updates the image in
 * every copy already built, and later copies start from the stored id. Tapping the image first
 * calls the registered ImageClick, if any, then runs the base item's click with the same activity.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavazo.mynews360.R;

import java.util.ArrayList;

public class MenuSubItemWithImage extends MenuSubItem {
	
	public interface ImageClick {
		public void onImageClick();
	}
	
	/**
	 * Checked on each tap, so it may be set or replaced after getView.
	 */
	protected ImageClick						_onImageClick = null;
	protected int								_imageId = 0;
	/**
	 * Grows by one holder for each getView call and is not pruned here, so setImage reaches every
	 * view built for this item.
	 */
	protected ArrayList<ViewHolder>		 	 _viewHoldersWithImage = new ArrayList<ViewHolder>();
	
	protected MenuSubItemWithImage(String caption, String trackingName, Activity context){
		super(caption, trackingName);
	}
	/**
	 * create
	 * 
	 * @param caption
	 * @param trackingName
	 * @param context
	 * @return the new item
	 */
	public static MenuSubItemWithImage create(final String caption, 
											  final String trackingName, 
											  final Activity context) {
		MenuSubItemWithImage item = new MenuSubItemWithImage(caption, 
															trackingName,
															context);
		return item;
	}
	/**
	 * The id is stored first so views built later use it, then existing images are updated;
	 * holders without an image are skipped.
	 */
	public void setImage(int imageId) {
		this._imageId = imageId;
		for(MenuSubItemWithImage.ViewHolder holder : this._viewHoldersWithImage){
			if(holder != null && holder._image != null){
				holder._image.setImageResource(imageId);
			}
		}
	}
	/**
	 * inner class to store the view
	 */
	private class ViewHolder extends MenuSubItem.ViewHolder {

		protected ViewGroup	_imageView = null;
		protected ViewGroup	_wrapperView = null;
		protected ImageView _image = null;
	}

	@Override
	public ViewHolder getView(final Activity context) {
		ViewHolder holder = new ViewHolder();
		//add view holder to container
		this._viewHoldersWithImage.add(holder);
		
		holder._view = this.createLinearLayout(context);
		holder._textViewWrapper = this.createTextViewWrapper(context);
		holder._textView = this.createTextView(context);
		holder._dividerView = this.createDividerView(context);
		holder._imageView = this.createImageViewWrapper(context);
		holder._image = this.createImageView(context);
		holder._wrapperView = this.createWrapperView(context);

		holder._textViewWrapper.addView(holder._textView);
		holder._wrapperView.addView(holder._textViewWrapper);
		holder._wrapperView.addView(holder._imageView);
		holder._view.addView(holder._wrapperView);
		holder._view.addView(holder._dividerView);

		holder._imageView.addView(holder._image);
		
		holder._imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(_onImageClick != null){
					_onImageClick.onImageClick();
				}
				// The base click runs after the callback, with the activity passed to getView.
				MenuSubItemWithImage.super.click(context);
			}
		});

		return holder;
	}

	protected ViewGroup createWrapperView(final Activity context) {
		LinearLayout l = new LinearLayout(context);
		l.setOrientation(LinearLayout.HORIZONTAL);
		l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return l;
	}

	/**
	 * create imageWrapperView
	 * 
	 * @param context
	 * @return the right-aligned wrapper for the image
	 */
	private ViewGroup createImageViewWrapper(final Activity context) {
		// A fixed box 52 wide and as high as a main menu button; the image is centred in it, and
		// the whole box is the tap target set up in getView.
		RelativeLayout l = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Device.getDIPInt(52), (int)context.getResources().getDimension(com.quavazo.mynews360.R.dimen.main_menu_button_height));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		l.setLayoutParams(rlp);
		return l;
	}
	private ImageView createImageView(final Activity context){
		ImageView image = new ImageView(context);
		
		RelativeLayout.LayoutParams rlp  = new RelativeLayout.LayoutParams(Device.getDIPInt(32), Device.getDIPInt(32));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(rlp);
		// Uses the id stored when the view is built, which is 0 until setImage is called.
		image.setImageResource(_imageId);
		
		return image;
	}
	public int getImageId(){
		return _imageId;
	}
	public void setOnImageClick(ImageClick onImageClick) {
		this._onImageClick  = onImageClick;
	}
}
