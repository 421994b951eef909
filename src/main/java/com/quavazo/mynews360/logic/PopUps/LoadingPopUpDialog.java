package com.quavazo.mynews360.logic.PopUps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Utils;

/**
 * Progress dialog whose only handler here is the curtain tap. With no callback and isCancelable
 * never set to true, tapping the curtain does nothing.
 */
public final class LoadingPopUpDialog extends PopUpDialog
{
    private static final String TAG = "==LoadingPopUpDialog==";

    private LoadingPopUpCallback _callback;  // private callback instance
    private boolean _cancelable;    // privately cached boolean for determining whether dialog is cancelable - defaults to false
    private LoadingPopUpDialog _thisDialogReference;

    private LoadingPopUpDialog( Activity activityContext )
    {
        super( activityContext );

        // set-up the private/hidden object variables
        _callback = null;
        _cancelable = false;
        _thisDialogReference = this;
    }

    public static LoadingPopUpDialog create( Activity activityContext )
    {
        return new LoadingPopUpDialog( activityContext );
    }

    public LoadingPopUpDialog build( String loadingText )
    {
        // inflate the loading dialog layout
        final View popUpView = LayoutInflater.from( _activityContext ).inflate( R.layout.loading_dialog, null );

        // get reference to the Loading text (message) view
        TextView loadingView = (TextView)popUpView.findViewById( R.id.dialogText );

        // set the message (text) View
        loadingView.setText( loadingText );

        // set the PopUpDialog callback for the Curtain tap/click; the dialog is only closed when cancelable or when the callback says so
        super.setCallback( new CurtainClickPopUpCallback()
        {
            public void onClick()
            {
                // This default is used when no callback is set or when the callback throws: close
                // only if cancelable. A callback's answer replaces it, so with a working callback
                // _cancelable has no effect.
                boolean shouldKeepDialog = !_cancelable;

                // if the calling code has provided a callback for our progress dialog event then they are wanting to respond in some way to the user cancelling/moving-on from the process in question, so call the onCancelClick() method
                if( _callback != null )
                {
                    try
                    {
                        shouldKeepDialog = _callback.onCancelClick();
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onCancelClick callback method. e: " + e.getMessage(), false );
                    }
                }

                if( !shouldKeepDialog )
                {
                    // remove the dialog from the stack (call the destroy method)
                    _thisDialogReference.destroy();
                }
            }
        } );

        super.create( popUpView );

        return this;
    }

    /**
     * Hide first, while the view is still in the wrapper. Then clear the callback so late taps
     * have nothing to call, and let the parent remove the view.
     */
    protected void destroy()
    {
        // hide the loading dialog
        _thisDialogReference.hide();

        _callback = null;

        super.destroy();  // pass-though call to the parent destroy()
    }

    /**
     * Only read when no callback is set or when the callback throws.
     */
    public LoadingPopUpDialog isCancelable( boolean cancelable )
    {
        _cancelable = cancelable;

        return this;
    }

    public LoadingPopUpDialog setCallback( LoadingPopUpCallback callback )
    {
        _callback = callback;

        return this;
    }

    public interface LoadingPopUpCallback
    {
        public abstract boolean onCancelClick(); // should return a boolean to keep the dialog open after the cancel operation is initiated or not
    }
}
