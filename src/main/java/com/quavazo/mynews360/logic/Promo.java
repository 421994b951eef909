/*
 * Base for promotional views whose dismissals are tracked by name in one static in-memory list
 * shared across all promos. dismiss records the name and then notifies the listener; isDismissed
 * checks the same list.
 */
package com.quavazo.mynews360.logic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class Promo {
    protected static List<String> _dismissedPromos = new ArrayList<>();

    protected ViewGroup _promo;
    protected String _message;
    protected String _name;
    protected OnDismissListener _onDismissListener;
    protected Dimensions _dimensions;

    public abstract void setDimensions(Dimensions dims);
    public abstract ViewGroup createPromo(LayoutInflater inflater);
    public abstract ViewGroup getPromo();
    public abstract void show();
    public abstract void hide();

    public abstract String getMessage();

    public void setName(String name) {
        _name = name;
    }

    public void dismiss() {
        dismissPromo(_name);
        if(_onDismissListener != null) {
            _onDismissListener.onDismiss(this);
        }
    }

    public boolean isDismissed() {
        return promoDismissed(_name);
    }

    public void setOnDismissListener(OnDismissListener onDismiss) {
        _onDismissListener = onDismiss;
    }

    public static void dismissPromo(String name) {
        // A blank or null name is never recorded, so such a promo never reports itself dismissed;
        // duplicate names are added again.
        if(Utils.isNullEmptyOrWhiteSpace(name)) {
            return;
        }

        _dismissedPromos.add(name);
    }

    public static boolean promoDismissed(String name) {
        // Linear scan; a null name matches nothing and returns false.
        for(String s : _dismissedPromos) {
            if(s.equals(name)) {
                return true;
            }
        }

        return false;
    }

    public interface OnDismissListener {
        void onDismiss(final Promo promo);
    }
}
