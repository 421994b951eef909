package com.quavazo.mynews360.logic.PopUps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Utils;

/**
 * Question dialog with three outcomes: yes, no, or a curtain tap. Each outcome calls its own
 * callback method, then onComplete with the matching ClickedItem.
 */
public final class YesNoPopUpDialog extends PopUpDialog
{
    private static final String TAG = ":YesNoDialog:";

    private YesNoPopUpDialogCallback _callback;  // private callback instance
    private YesNoPopUpDialog _thisDialogReference;

    private YesNoPopUpDialog( Activity activityContext )
    {
        super( activityContext );

        // set-up the private/hidden object variables
        _callback = null;
        _thisDialogReference = this;
    }

    public static YesNoPopUpDialog create( Activity activityContext )
    {
        return new YesNoPopUpDialog( activityContext );
    }

    public YesNoPopUpDialog build( String dialogText )
    {
        return build( dialogText, null, null );
    }

    public YesNoPopUpDialog build( String dialogText, String yesText, String noText )
    {
        // inflate the yes/no dialog layout
        final View popUpView = LayoutInflater.from( _activityContext ).inflate( R.layout.yes_no_dialog, null );

        // get reference to the dialog text view, yes button text view, and no button text view
        TextView dialogTextView = (TextView)popUpView.findViewById( R.id.dialogText );
        TextView yesButton = (TextView)popUpView.findViewById( R.id.yesButton );
        TextView noButton = (TextView)popUpView.findViewById( R.id.noButton );

        if( yesText != null )
        {
            yesButton.setText( yesText );
        }

        if( noText != null )
        {
            noButton.setText( noText );
        }

        // setup the curtain to trigger the onOffClick() callback
        super.setCallback( new CurtainClickPopUpCallback()
        {
            // With no callback set, a curtain tap does nothing and the dialog stays open.
            public void onClick()
            {
                // if the calling code has provided a callback for our dialog event then they are wanting to respond in some way to the user moving-on from the question, so call the onOffClick() method
                if( _callback != null )
                {
                    // try the onOffClick() callback method, if it is defined
                    try
                    {
                        _callback.onOffClick();
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onOffClick callback method. e: " + e.getMessage(), false );
                    }

                    // fire the general completion callback after the more specific onYesClick(), onNoClick(), or onOffClick()
                    try
                    {
                        // true keeps the dialog open, while false or a throw closes it. A throw
                        // from onOffClick is logged and onComplete still runs.
                        if( _callback.onComplete( ClickedItem.OFF_BUTTON ) )  // let the calling code say whether the keep the dialog open or not
                        {
                            return;
                        }
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onComplete callback method. e: " + e.getMessage(), false );
                    }

                    // remove the dialog from the stack (call the destroy method)
                    _thisDialogReference.destroy();
                }
            }
        } );

        // set the dialog text/question
        dialogTextView.setText( dialogText );

        // setup the yes button OnClickListener
        yesButton.setOnClickListener( new View.OnClickListener()
        {
            // With no callback set, this button does nothing. None of the yes, no or curtain paths
            // closes the dialog without a callback.
            public void onClick( View v )
            {
                // if the calling code has provided a callback for our dialog event then they are wanting to respond in some way to the user, so call the onYesClick() method
                if( _callback != null )
                {
                    // try the onYesClick() callback method, if it is defined
                    try
                    {
                        _callback.onYesClick();
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onYesClick callback method. e: " + e.getMessage(), false );
                    }

                    // fire the general completion callback after the more specific onYesClick(), onNoClick(), or onOffClick()
                    try
                    {
                        // The same rule as the curtain: only a true result keeps the dialog open.
                        if( _callback.onComplete( ClickedItem.YES_BUTTON ) )  // let the calling code say whether the keep the dialog open or not
                        {
                            return;
                        }
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onComplete callback method. e: " + e.getMessage(), false );
                    }

                    // remove the dialog from the stack (call the destroy method)
                    _thisDialogReference.destroy();
                }
            }
        } );

        // setup the no button OnClickListener
        noButton.setOnClickListener( new View.OnClickListener()
        {
            // With no callback set, this button does nothing.
            public void onClick( View v )
            {
                // if the calling code has provided a callback for our dialog event then they are wanting to respond in some way to the user, so call the onNoClick() method
                if( _callback != null )
                {
                    // try the onNoClick() callback method, if it is defined
                    try
                    {
                        _callback.onNoClick();
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onNoClick callback method. e: " + e.getMessage(), false );
                    }

                    // fire the general completion callback after the more specific onYesClick(), onNoClick(), or onOffClick()
                    try
                    {
                        if( _callback.onComplete( ClickedItem.NO_BUTTON ) )  // let the calling code say whether the keep the dialog open or not
                        {
                            return;
                        }
                    }
                    catch( Exception e )
                    {
                        Utils.log_e( TAG, "Invalid onComplete callback method. e: " + e.getMessage(), false );
                    }

                    // remove the dialog from the stack (call the destroy method)
                    _thisDialogReference.destroy();
                }
            }
        } );

        super.create( popUpView );

        return this;
    }

    /**
     * Hide while the view is still attached, clear the callback so late clicks are ignored, then
     * let the parent remove the view.
     */
    protected void destroy()
    {
        // hide the yes/no dialog
        _thisDialogReference.hide();

        _callback = null;

        super.destroy();  // pass-though call to the parent destroy()
    }

    /**
     * Can be set after build(), because the listeners read _callback at click time.
     */
    public YesNoPopUpDialog setCallback( YesNoPopUpDialogCallback callback )
    {
        _callback = callback;

        return this;
    }

    /**
     * OFF_BUTTON is the value a curtain tap reports.
     */
    public enum ClickedItem
    {
        YES_BUTTON,
        NO_BUTTON,
        OFF_BUTTON
    }

    public interface YesNoPopUpDialogCallback
    {
        public abstract void onYesClick();

        public abstract void onNoClick();

        public abstract void onOffClick();

        public abstract boolean onComplete( final ClickedItem clickedItem ); // should return a boolean to say to keep the dialog on screen for the user to make a further choice or not
    }
}
