package com.quavazo.mynews360.logic.PopUps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Utils;

/**
 * Single-button notice. The okay button and the curtain tap take the same path through
 * handleClick().
 */
public final class OkayPopUpDialog extends PopUpDialog
{
    private static final String TAG = ":OkayPopUpDialog:";

    private OkayPopUpDialogCallback _callback;  // private callback instance
    private TextView _dialTextView;
    private OkayPopUpDialog _thisDialogReference;

    private OkayPopUpDialog(Activity activityContext)
    {
        super(activityContext);

        // set-up the private/hidden object variables
        _callback = null;
        _dialTextView = null;
        _thisDialogReference = this;
    }

    public static OkayPopUpDialog create( Activity activityContext )
    {
        return new OkayPopUpDialog(activityContext);
    }

    public OkayPopUpDialog build( String dialogText )
    {
        return build( dialogText, null );
    }

    public OkayPopUpDialog build( String dialogText, String okayText )
    {
        // inflate the okay dialog layout
        final View popUpView = LayoutInflater.from( _activityContext ).inflate( R.layout.okay_dialog, null );

        // get reference to the okay text view
        _dialTextView = (TextView)popUpView.findViewById( R.id.dialogText );

        TextView okayButton = (TextView)popUpView.findViewById( R.id.okayButton );

        // A null okayText keeps the label from the layout.
        if( okayText != null )
        {
            okayButton.setText( okayText );
        }

        _dialTextView.setText( dialogText );

        okayButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                handleClick();
            }
        } );

        super.setCallback( new CurtainClickPopUpCallback()
        {
            public void onClick()
            {
                handleClick();
            }
        } );

        super.create( popUpView );

        return this;
    }

    /**
     * Does nothing before build(). A null message shows as empty text.
     */
    public void updateText( String message )
    {
        if(_dialTextView == null)
        {
            return;
        }

        if(message == null)
        {
            message = "";
        }

        _dialTextView.setText( message );
    }

    /**
     * The dialog closes unless a callback returns true. With no callback, or with one that throws,
     * it closes.
     */
    private void handleClick()
    {

        boolean shouldKeepDialog = false;

        // if the calling code has provided a callback for our dialog event then call the onOkayClick() method
        if( _callback != null )
        {
            try
            {
                shouldKeepDialog = _callback.onOkayClick();
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Invalid onOkayClick callback method. e: " + e.getMessage(), false );
            }
        }

        if( !shouldKeepDialog )
        {
            // remove the dialog from the stack (call the destroy method)
            _thisDialogReference.destroy();
        }
    }

    /**
     * Hide while the view is still attached, clear the callback so further clicks are ignored,
     * then let the parent remove the view.
     */
    protected void destroy()
    {
        // hide the okay dialog
        _thisDialogReference.hide();

        _callback = null;

        super.destroy();  // pass-though call to the parent destroy()
    }

    public OkayPopUpDialog setCallback( OkayPopUpDialogCallback callback )
    {
        _callback = callback;

        return this;
    }

    public interface OkayPopUpDialogCallback
    {
        public abstract boolean onOkayClick(); // should return a boolean to say to keep the dialog on screen for the user to make a further choice or not
    }
}
