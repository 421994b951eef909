/*
 * Models one menu section: a header title followed by sub items in key order. getView builds a
 * vertical layout holding a header TextView and then each sub item's row, and it records each
 * row's holder under that item's key. Setters only change fields. updateView later copies the
 * current visibility, title and sub item state into an existing holder. A click on the section
 * layout goes to _childOnClick when it is set, otherwise to _onClick.
 */
package com.quavazo.mynews360.logic;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavazo.mynews360.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class MenuCategory
{
    private static final String TAG = ":MenuCat:";
    /**
     * Insertion order decides the order in which getView adds rows and which item counts as last.
     * Putting an existing key replaces the item but keeps its position.
     */
    private LinkedHashMap<String, MenuSubItem> _subItems = new LinkedHashMap<String, MenuSubItem>();
    private String _displayText = "";
    /**
     * Only a flag. The view picks it up in createLinearLayout when the view is built, or in
     * updateView afterwards.
     */
    private boolean _visible = true;

    protected View.OnClickListener _onClick = null;
    /**
     * When non-null, it takes precedence over _onClick for clicks on the layout. No method of this
     * class sets it, since it is protected.
     */
    protected View.OnClickListener _childOnClick = null;

    /**
     * Keeps the views made by one getView call so updateView can refresh them without rebuilding.
     * The keys of _itemHolders match the keys of _subItems at the time of that call.
     */
    public class ViewHolder{
        public ViewGroup _layoutView = null;
        private TextView _textView = null;
        private LinkedHashMap<String, MenuSubItem.ViewHolder> _itemHolders = new LinkedHashMap<String, MenuSubItem.ViewHolder>();
    }

    /**
     * Instances come only from createCategory.
     */
    private MenuCategory()
    {
    }

    public static MenuCategory createCategory(String displayText)
    {
        MenuCategory menuCategory = new MenuCategory();
        menuCategory._displayText = displayText;

        return menuCategory;
    }

    /**
     * Reads the real view state, which can differ from _visible until updateView runs. It needs a
     * holder filled by getView.
     */
    public boolean isVisible(ViewHolder viewHolder)
    {
        return viewHolder._layoutView.getVisibility() == View.VISIBLE;
    }

    public MenuCategory visible(boolean visible)
    {
        if (visible)
            this.show();
        else
            this.hide();

        return this;
    }

    public MenuCategory changeDisplayText(String displayText)
    {
        _displayText = displayText;
        return this;
    }
    public String getDisplayText()
    {
        return _displayText;
    }

    /**
     * Returns the live map, so changes the caller makes alter this category's items directly.
     */
    public HashMap<String, MenuSubItem> getSubItems()
    {
        return _subItems;
    }

    /**
     * A repeated key replaces the earlier item. A holder that already exists for that key then
     * gets the new item's state on the next updateView.
     */
    public MenuCategory addSubItem(String key, MenuSubItem menuSubItem)
    {
        _subItems.put(key, menuSubItem);

        return this;
    }

    public MenuCategory createSubItem(String key, String displayText, String trackingName, MenuSubItem.OnClickListener clickListener)
    {
        MenuSubItem menuSubItem = MenuSubItem.create(displayText, trackingName).setOnClickListener(clickListener);

        _subItems.put(key, menuSubItem);

        return this;
    }

    public MenuSubItem getSubItem(String key)
    {
        return _subItems.get(key);
    }

    public MenuCategory hide(){
        _visible = false;
        return this;
    }

    public MenuCategory setOnClickListener(View.OnClickListener clickListener){
        _onClick = clickListener;

        return this;
    }

    public MenuCategory show()
    {
        _visible = true;
        return this;
    }

    /**
     * Holder keys that no longer exist in _subItems are skipped. Items added after getView have no
     * holder, so they appear only in a view built later.
     */
    public void updateView(Activity context, ViewHolder viewHolder)
    {
        viewHolder._layoutView.setVisibility(_visible ? View.VISIBLE : View.GONE);
        viewHolder._textView.setText(_displayText);

        for(String itemKey: viewHolder._itemHolders.keySet()){
            if(!_subItems.containsKey(itemKey))
                continue;

            MenuSubItem subItem = _subItems.get(itemKey);
            MenuSubItem.ViewHolder subItemHolder = viewHolder._itemHolders.get(itemKey);

            subItem.updateView(context, subItemHolder);
        }
    }

    public ViewHolder getView(Activity context)
    {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder._layoutView = createLinearLayout(context);
        viewHolder._textView = createTextView(context);

        // The header is added before any row, so it stays at the top.
        viewHolder._layoutView.addView(viewHolder._textView);

        // Remembers the last item in iteration order. With keys "a", "b" and "c", only "c" gets
        // hideDivider.
        MenuSubItem lastItem = null;
        for(String itemKey: _subItems.keySet()){
            viewHolder._itemHolders.put(itemKey, _subItems.get(itemKey).getView(context));
            viewHolder._layoutView.addView(viewHolder._itemHolders.get(itemKey)._view);

            lastItem = _subItems.get(itemKey);
        }

        // Null when there are no sub items. The flag is set after that item's view has already
        // been built, so its divider disappears on the next updateView.
        if(lastItem != null)
            lastItem.hideDivider();

        return viewHolder;
    }

    protected LinearLayout createLinearLayout(final Activity context)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Applies the starting visibility the same way updateView does.
        if(!_visible)
            linearLayout.setVisibility(View.GONE);

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // If both listeners are null, the call throws a NullPointerException. The catch
                // logs it along with any listener exception, so the click does not propagate it.
                try {
                    if(_childOnClick == null)
                        _onClick.onClick(v);
                    else
                        _childOnClick.onClick(v);
                } catch(Exception ex){
                    Utils.log_e(TAG, "OnClick error: " + _displayText + " | e: " + ex.getMessage(),false);
                }
            }
        });


        return linearLayout;
    }


    protected TextView createTextView(final Activity context)
    {
        TextView mainMenuHeader = new TextView(context);
        mainMenuHeader.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.main_menu_header_height)));
        mainMenuHeader.setPadding(
                (int) context.getResources().getDimension(R.dimen.main_menu_header_padding_left),
                (int) context.getResources().getDimension(R.dimen.main_menu_header_padding_top),
                (int) context.getResources().getDimension(R.dimen.main_menu_header_padding_right),
                (int) context.getResources().getDimension(R.dimen.main_menu_header_padding_bottom));
        mainMenuHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.main_menu_header_background_color));
        mainMenuHeader.setGravity(Gravity.CENTER_VERTICAL);
        mainMenuHeader.setText(this.getDisplayText());
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so the size is not
        // scaled twice.
        mainMenuHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.main_menu_header_text_size));
        mainMenuHeader.setTypeface(Typeface.DEFAULT);
        mainMenuHeader.setTextColor(ContextCompat.getColor(context, R.color.main_menu_header_text_color));

        return mainMenuHeader;
    }
}
