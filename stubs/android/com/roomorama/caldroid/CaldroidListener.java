/* Stand-in for Caldroid's CaldroidListener (com.roomorama.caldroid), see README. */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);
}
