/*
 * Models one clickable menu row: a text label inside a wrapper, with a divider below it. Setters
 * return this for chaining and only change fields. getView builds the views and applies the state
 * once through updateView, and later changes need another updateView call. The static
 * _selectedItem is shared by all instances, so select() deselects whichever item was selected
 * before. Clicks on the row and calls to click() both go through handleClick, which selects the
 * item and then calls _childOnClick or _onClick. Subclasses can change the label layout by
 * overriding createTextViewWrapper or createTextView.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavazo.mynews360.R;

public class MenuSubItem
{
    private static final String TAG = "MenuSubItem";
    /**
     * Shared across every instance, so select() and deselect() keep at most one selectable item
     * marked as selected across all menus.
     */
    protected static MenuSubItem _selectedItem = null;

    protected boolean _visible = true;
    protected OnClickListener _onClick = null;
    /**
     * When false, select and deselect return at once, so the item never becomes _selectedItem and
     * its _selected flag stays unchanged.
     */
    protected boolean _selectable = true;
    protected boolean _selected = false;
    protected boolean _enabled = true;
    protected boolean _dividerHidden = false;
    protected String _displayText = "";
    protected String _trackingName = "";
    /**
     * When set, it takes precedence over _onClick in handleClick and receives only the view. No
     * method here assigns it.
     */
    protected View.OnClickListener _childOnClick = null;

    public interface OnClickListener
    {
        void onClick(View view, Activity context);
    }

    /**
     * Holds the views from one getView call; updateView rewrites their state.
     */
    public class ViewHolder
    {
        public LinearLayout _view = null;
        protected ViewGroup _textViewWrapper = null;
        protected TextView _textView = null;
        protected View _dividerView = null;
    }

    protected MenuSubItem(String displayText, String trackingName){
        _displayText = displayText;
        _trackingName = trackingName;
    }

    public static MenuSubItem create(String displayText, String trackingName){
        return new MenuSubItem(displayText, trackingName);
    }

    public MenuSubItem visible(boolean visible){
        if(visible)
            this.show();
        else
            this.hide();

        return this;
    }
    public MenuSubItem changeDisplayText(String displayText){
        _displayText = displayText;

        return this;
    }

    /**
     * Runs the same path as a tap but passes a null view to the listener. It ignores _enabled.
     */
    public MenuSubItem click(final Activity context){
        handleClick(null, context);
        return this;
    }

    /**
     * Clears the shared selection only when this item was the selected one.
     */
    public MenuSubItem deselect(final Activity context)
    {
        if (!_selectable)
            return this;
        else
        {
            if (_selected)
            {
                _selectedItem = null;
            }

            _selected = false;
        }

        return this;
    }

    public MenuSubItem disable(){
        _enabled = false;

        return this;
    }

    public MenuSubItem enable(){
        _enabled = true;

        return this;
    }

    public String getDisplayText(){
        return _displayText;
    }

    public MenuSubItem hide(){
        _visible = false;

        return this;
    }

    public MenuSubItem hideDivider(){
        _dividerHidden = true;

        return this;
    }

    public boolean isEnabled(){
        return _enabled;
    }

    public MenuSubItem selectable(boolean selectable)
    {
        _selectable = selectable;
        return this;
    }

    /**
     * Suppose A is selected and B.select() is called: B is not selected yet, so A.deselect clears
     * A and the shared slot, then B takes it. When B is already selected, the deselect step is
     * skipped.
     */
    public MenuSubItem select(final Activity context)
    {
        if (!_selectable)
            return this;

        if (_selectedItem != null && !_selected)
        {
            _selectedItem.deselect(context);
        }

        _selected = true;

        _selectedItem = this;

        return this;
    }

    public MenuSubItem setOnClickListener(OnClickListener clickListener){
        _onClick = clickListener;

        return this;
    }

    public MenuSubItem show(){
        _visible = true;

        return this;
    }

    public MenuSubItem showDivider(){
        _dividerHidden = false;

        return this;
    }

    /**
     * Visibility, text, clickability and divider are set on the calling thread. The text colour
     * goes through runOnUiThread, which runs at once on the UI thread and is posted otherwise.
     */
    public void updateView(final Activity context, final ViewHolder viewHolder)
    {
        viewHolder._view.setVisibility(_visible ? View.VISIBLE : View.GONE);
        viewHolder._textView.setText(_displayText);
        // A non-clickable row ignores taps, but click() still reaches handleClick.
        viewHolder._view.setClickable(_enabled);
        viewHolder._dividerView.setVisibility(_dividerHidden ? View.GONE : View.VISIBLE);

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder._textView.setTextColor(ContextCompat.getColor(context,
                        _enabled ? R.color.main_menu_text_color : R.color.main_menu_text_color_disabled));
            }
        });

    }

    /**
     * The wrapper holds the text view, and the row holds the wrapper and then the divider, so the
     * divider sits below the label. The closing updateView makes the new views match the current
     * fields.
     */
    public ViewHolder getView(final Activity context)
    {
        ViewHolder mainViewHolder = new ViewHolder();

        mainViewHolder._view = createLinearLayout(context);
        mainViewHolder._textViewWrapper =createTextViewWrapper(context);
        mainViewHolder._textView = createTextView(context);
        mainViewHolder._dividerView = createDividerView(context);

        mainViewHolder._textViewWrapper.addView(mainViewHolder._textView);
        mainViewHolder._view.addView(mainViewHolder._textViewWrapper);
        mainViewHolder._view.addView(mainViewHolder._dividerView);

        updateView(context, mainViewHolder);

        return mainViewHolder;
    }

    /**
     * Selection happens before the listener runs, so the listener already sees this item as
     * selected. A null _onClick throws, and the catch logs it along with any listener exception.
     */
    protected void handleClick(final View view, final Activity context)
    {
        try {
            this.select(context);
            if(_childOnClick == null)
                _onClick.onClick(view, context);
            else
                _childOnClick.onClick(view);
        } catch(Exception ex){
            Utils.log_e(TAG, "On click event for main menu item: " + _displayText + " | e: " + ex.getMessage(), false);
        }
    }

    protected LinearLayout createLinearLayout(final Activity context)
    {
        LinearLayout mainView = new LinearLayout(context);
        // The row width comes from the main_menu_width dimension, not from the parent's width.
        mainView.setLayoutParams(new LinearLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.main_menu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.setOrientation(LinearLayout.VERTICAL);

        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                handleClick(v, context);
            }
        });

        return mainView;
    }

    protected ViewGroup createTextViewWrapper(Context context)
    {
        //Return a linear layout that holds our text view (this allows subclasses to specify their
        // own custom layouts, e.g. a RelativeLayout with two text views or a TextView with an ImageView)
        return new LinearLayout(context);
    }

    protected TextView createTextView(Context context)
    {
        // Uses zero for all four margins.
        return createTextView(context, 0, 0, 0, 0);
    }

    protected TextView createTextView(Context context, int marginTop, int marginRight, int marginBottom, int marginLeft)
    {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int)context.getResources().getDimension(R.dimen.main_menu_button_height));

        // setMargins takes left, top, right, bottom, so the top-first parameters are reordered
        // here.
        textViewParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        textView.setPadding(
                (int) context.getResources().getDimension(R.dimen.main_menu_button_padding_left),
                (int) context.getResources().getDimension(R.dimen.main_menu_button_padding_top),
                (int) context.getResources().getDimension(R.dimen.main_menu_button_padding_right),
                (int) context.getResources().getDimension(R.dimen.main_menu_button_padding_bottom));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(textViewParams);
        // Keeps the row at its fixed height by cutting long labels to one line ending in an
        // ellipsis.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.main_menu_button_text_size));

        return textView;
    }

    protected View createDividerView(Context context)
    {
        View mainMenuDivider = new View(context);
        mainMenuDivider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.main_menu_divider_height)));
        mainMenuDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.main_menu_divider_color));

        // The cast holds because the params set just above are LinearLayout.LayoutParams, a
        // MarginLayoutParams subclass. Margins set on that same object take effect without setting
        // the params again.
        ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams)mainMenuDivider.getLayoutParams();
        dividerParams.setMargins(
                (int)context.getResources().getDimension(R.dimen.main_menu_divider_margin_left),
                (int)context.getResources().getDimension(R.dimen.main_menu_divider_margin_top),
                (int)context.getResources().getDimension(R.dimen.main_menu_divider_margin_right),
                (int)context.getResources().getDimension(R.dimen.main_menu_divider_margin_bottom));

        return mainMenuDivider;
    }
}
