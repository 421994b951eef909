package com.quavazo.mynews360.logic.PopUps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Utils;

/**
 * Base for dialogs placed inside the activity's shared popUpDialog wrapper, above the shared
 * blackoutCurtain. The activity layout must contain both views.
 */
public abstract class PopUpDialog
{
    private static final String TAG = "==PopUpDialog==";

    protected Activity _activityContext;  // the activity to use in Dialog building
    private CurtainClickPopUpCallback _callback; // used to cache the user required callback and allow back-to-front communication with the PopUpDialog object through the implementing class
    private ViewGroup _dialogWrapper;
    private View _blackoutCurtain;
    private View _addedView;

    private PopUpDialog()
    {
        // set-up the private/hidden PopUpDialog object variables
        _activityContext = null;
        _dialogWrapper = null;
        _blackoutCurtain = null;
        _addedView = null;
        _callback = null;
    }

    protected PopUpDialog( Activity activityContext )
    {
        // set-up the private/hidden PopUpDialog object variables
        _dialogWrapper = null;
        _blackoutCurtain = null;
        _addedView = null;
        _callback = null;

        // store the provided activity
        _activityContext = activityContext;
    }

    protected void create( View view )
    {
        // If either view is missing, nothing is added and _addedView stays null, so show, hide and
        // destroy only log from their catch blocks.
        _dialogWrapper = (ViewGroup)_activityContext.findViewById( R.id.popUpDialog );
        _blackoutCurtain = _activityContext.findViewById( R.id.blackoutCurtain );

        if( _dialogWrapper != null && _blackoutCurtain != null )
        {
            // keep the Dialog/PopUp/View that is added to the app's single PopUp wrapper
            _addedView = view;

            // setup the Curtain OnClick listener
            _blackoutCurtain.setOnClickListener( new View.OnClickListener()
            {
                // The curtain is shared, so each create() replaces this listener and only the most
                // recently created dialog receives curtain taps.
                public void onClick( View v )
                {
                    // if the calling code has provided a callback for the Curtain click then notify it via the _callback callback, if it is set
                    if( _callback != null )
                    {
                        try
                        {
                            // _callback is read at tap time, so a later setCallback still applies
                            // and destroy() silences it.
                            _callback.onClick();
                        }
                        catch( Exception e )
                        {
                            Utils.log_e( TAG, "Invalid onClick callback method. e: " + e.getMessage(), false );
                        }
                    }
                }
            } );

            // programmatically add the Dialog/PopUp/View ready to show/pop-out
            try
            {
                _dialogWrapper.addView( _addedView );
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Unable to add view to activity e: " + e.getMessage(), false );
            }
        }
    }

    /**
     * Removes only this dialog's view. The wrapper and curtain stay as hide() left them.
     */
    protected void destroy()
    {
        // wrap in a try/catch to avoid errors
        try
        {
            // remove the child view object
            _dialogWrapper.removeView( _addedView );
        }
        catch( Exception e )
        {
            Utils.log_e( TAG, "Unable to remove view from activity e: " + e.getMessage(), false );
        }

        // clear the class callback
        _callback = null;
    }

    public void show()
    {
        // wrap in a try/catch to avoid errors
        try
        {
            // show the PopUpDialog wrapper, the added view and the curtain
            _dialogWrapper.setVisibility( View.VISIBLE );
            _addedView.setVisibility( View.VISIBLE );
            _blackoutCurtain.setVisibility( View.VISIBLE );
        }
        catch( Exception e )
        {
            Utils.log_e( TAG, "Unable to show view e: " + e.getMessage(), false );
        }
    }

    /**
     * Counts every visible child of the wrapper, including views from other dialogs.
     */
    private int getVisibleCount()
    {
        int visibleCount = 0;

        for( int i = 0; i < _dialogWrapper.getChildCount(); i++ )
        {
            View child = _dialogWrapper.getChildAt( i );

            if( child.getVisibility() == View.VISIBLE )
            {
                visibleCount++;
            }
        }

        return visibleCount;
    }

    /**
     * The count is taken after this view is hidden, so it covers other dialogs only. If one other
     * dialog is still visible, the curtain and wrapper stay shown.
     */
    public void hide()
    {
        // wrap in a try/catch to avoid errors
        try
        {
            // hide the child view, then the curtain and the root dialog view wrapper
            _addedView.setVisibility( View.GONE );

            // if the wrapper has other children that are visible then we can't fully hide the dialog in order to not hide the other visible children, so only allow this full hide action when the visible children count is zero
            if( getVisibleCount() < 1)
            {
                // hide the curtain
                _blackoutCurtain.setVisibility( View.GONE );

                // hide the PopUpDialog
                _dialogWrapper.setVisibility( View.GONE );
            }
        }
        catch( Exception e )
        {
            Utils.log_e( TAG, "Unable to hide view e: " + e.getMessage(), false );
        }
    }

    // setCallback() allows the implementing classes to register their own dialog type specific callback for standard events/interactions
    protected void setCallback( CurtainClickPopUpCallback callback )
    {
        _callback = callback;
    }

    protected interface CurtainClickPopUpCallback
    {
        public abstract void onClick();  // called when the curtain behind the dialog is tapped/clicked
    }
}
