package com.quavazo.mynews360.logic.PopUps;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavazo.mynews360.R;
import com.quavazo.mynews360.logic.Utils;

/**
 * PIN entry dialog. build() must run before show() or hide(), because both use the pass code input
 * that build() finds.
 */
public class PinPopUpDialog extends PopUpDialog
{
    private static final String TAG = ":PinPopDialog:";

    private PinPopUpDialogCallback _callback;  // private callback instance
    private EditText _passCodeEdit;
    private PinPopUpDialog _thisDialogReference;

    private PinPopUpDialog( Activity activityContext )
    {
        super( activityContext );

        // set-up the private/hidden object variables
        _callback = null;
        _thisDialogReference = this;
    }

    public static PinPopUpDialog create( Activity activityContext )
    {
        return new PinPopUpDialog( activityContext );
    }

    public PinPopUpDialog build( String dialogText )
    {
        return build( dialogText, null, null );
    }

    public PinPopUpDialog build( String dialogText, String yesText, String noText )
    {
        // inflate the pin dialog layout
        final View popUpView = LayoutInflater.from(_activityContext).inflate(R.layout.pin_dialog, null);

        // get reference to the dialog text view, okay button text view, cancel button text view, the pass code input and the digit views
        TextView dialogTextView = (TextView) popUpView.findViewById(R.id.dialogText);
        TextView yesButton = (TextView) popUpView.findViewById(R.id.okayButton);
        TextView noButton = (TextView) popUpView.findViewById(R.id.cancelButton);
        _passCodeEdit = (EditText)popUpView.findViewById( R.id.passCode );
        final TextView codeDigit1View = (TextView) popUpView.findViewById(R.id.codeDigit1);
        final TextView codeDigit2View = (TextView)popUpView.findViewById( R.id.codeDigit2 );
        final TextView codeDigit3View = (TextView)popUpView.findViewById( R.id.codeDigit3 );
        final TextView codeDigit4View = (TextView)popUpView.findViewById( R.id.codeDigit4 );

        if( yesText != null )
        {
            yesButton.setText( yesText );
        }

        if( noText != null )
        {
            noButton.setText( noText );
        }

        dialogTextView.setText(dialogText);

        super.setCallback(new CurtainClickPopUpCallback() {
            public void onClick() {
                cancelClick();
            }
        });

        // Both the Enter key and IME DONE submit. Returning false leaves the event unconsumed, so
        // the keyboard's default handling still runs.
        _passCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || // either the enter key was pressed
                        (actionId == EditorInfo.IME_ACTION_DONE))    // or the keyboard DONE action was sent - depending on the keyboard type the KeyEvent may be null
                {
                    go( _passCodeEdit.getText().toString() );
                }

                return false;
            }
        });

        _passCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // don't need to while text is changing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // don't need to while text is changing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the first four characters in the digit boxes and "-" in empty slots, so
                // "72" shows 7, 2, -, -. Characters past the fourth are not shown but are still
                // passed to go().
                TextView digitViews[] = new TextView[]{ codeDigit1View, codeDigit2View, codeDigit3View, codeDigit4View };
                char[] digitsThatCouldBeAnything = s.toString().toCharArray();

                for( int i = 0; i < 4; i++ ) {
                    if( i >= digitsThatCouldBeAnything.length ) {
                        digitViews[ i ].setText( "-" );
                    }
                    else
                    {
                        digitViews[ i ].setText( String.valueOf( digitsThatCouldBeAnything[ i ] ) );
                    }
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                go( _passCodeEdit.getText().toString() );
            }
        });

        noButton.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                cancelClick();
            }
        } );

        super.create( popUpView );

        return this;
    }

    /**
     * Does nothing before build(). Focus is requested again so the user can retype at once.
     */
    public void clearPassCode()
    {
        if( _passCodeEdit == null )
        {
            return;
        }

        _passCodeEdit.setText( "" );
        _passCodeEdit.requestFocus();
    }

    /**
     * Passes the given values straight to onSubmitClick without checking them. Unlike go(), it
     * does not catch exceptions, does not call onComplete and does not close the dialog.
     */
    public void submit( final String passCodeString, final int passCodeInt, final int[] passCodeDigits ) {
        if(_callback != null) {
            _callback.onSubmitClick(passCodeString, passCodeInt, passCodeDigits);
        }
    }

    /**
     * Calls onCancelClick, then onComplete(CANCEL_BUTTON). The dialog closes unless onComplete
     * returns true; a throw from either is logged and the dialog still closes. With no callback it
     * always closes.
     */
    private void cancelClick()
    {
        // try the onCancelClick() callback method, if it is defined
        if( _callback != null )
        {
            try
            {
                _callback.onCancelClick();
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Invalid onCancelClick callback method. e: " + e.getMessage(), false );
            }

            // fire the general completion callback after the more specific onCancelClick()
            try
            {
                if( _callback.onComplete( ClickedItem.CANCEL_BUTTON ) )  // let the calling code say whether the keep the dialog open or not
                {
                    return;
                }
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Invalid onComplete callback method. e: " + e.getMessage(), false );
            }
        }

        // hide the keyboard
        InputMethodManager imm = (InputMethodManager)_activityContext.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( _passCodeEdit.getWindowToken(), 0 );

        // remove the dialog from the stack (call the destroy method)
        _thisDialogReference.destroy();
    }

    /**
     * Nothing happens without a callback or for input matched by Utils.isNEW.
     */
    private void go( final String passCodeString )
    {
        if(_callback == null)
        {
            return;
        }

        if( Utils.isNEW( passCodeString ) )
        {
            return;
        }

        try
        {
            // Any parse failure here or in the digit loop (letters, a minus sign, a value beyond
            // int range) goes to the outer catch, so nothing is submitted and the dialog stays
            // open.
            int passCode = Integer.parseInt( passCodeString );

            // The string and the digit array are passed along with the int because the int drops
            // leading zeros: "0042" gives 42 and {0, 0, 4, 2}.
            int[] passCodeDigits = new int[ passCodeString.length() ];

            for( int i = 0; i < passCodeString.length(); i++ )
            {
                char digitChar = passCodeString.charAt( i );

                String digitString = Character.toString( digitChar );

                passCodeDigits[ i ] = Integer.parseInt( digitString );
            }

            // try the onSubmitClick() callback method
            try
            {
                _callback.onSubmitClick( passCodeString, passCode, passCodeDigits );
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Invalid onSubmitClick callback method. e: " + e.getMessage(), false );
            }

            // fire the general completion callback after the more specific onSubmitClick()
            try
            {
                // Only a false result closes the dialog. A throw from onSubmitClick is logged and
                // onComplete still runs, but a throw from onComplete leaves the dialog open.
                if( _callback.onComplete( ClickedItem.OKAY_BUTTON ) )  // let the calling code say whether the keep the dialog open or not
                {
                    return;
                }
            }
            catch( Exception e )
            {
                Utils.log_e( TAG, "Invalid onComplete callback method. e: " + e.getMessage(), false );
                return;
            }

            // remove the dialog from the stack (call the destroy method)
            _thisDialogReference.destroy();
        }
        catch( Exception e )
        {
            Utils.log_e( TAG, "Invalid onYesClick callback method. e: " + e.getMessage(), false );
        }
    }

    /**
     * Focus and the keyboard wait for the next layout pass, so the input is laid out when they are
     * requested. selectAll lets new typing replace an earlier entry.
     */
    public void show()
    {
        super.show();

        _passCodeEdit.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Utils.removeGlobalListener( _passCodeEdit, this );

                // focus the pass code input
                _passCodeEdit.requestFocus();
                _passCodeEdit.selectAll();

                InputMethodManager imm = (InputMethodManager)_activityContext.getSystemService( Context.INPUT_METHOD_SERVICE );
                imm.showSoftInput( _passCodeEdit, InputMethodManager.SHOW_IMPLICIT );
            }
        } );
    }

    /**
     * Also dismisses the keyboard, and destroy() reaches this through _thisDialogReference.hide().
     */
    public void hide()
    {
        super.hide();

        InputMethodManager imm = (InputMethodManager)_activityContext.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( _passCodeEdit.getWindowToken(), 0 );
    }

    /**
     * The overriding hide() runs first, so the keyboard goes too. The callback is cleared before
     * the parent removes the view.
     */
    protected void destroy()
    {
        // hide the pin dialog
        _thisDialogReference.hide();

        _callback = null;

        super.destroy();  // pass-though call to the parent destroy()
    }

    public PinPopUpDialog setCallback(PinPopUpDialogCallback callback ) {
        _callback = callback;

        return this;
    }

    public enum ClickedItem {
        OKAY_BUTTON,
        CANCEL_BUTTON
    }

    public interface PinPopUpDialogCallback {
        public abstract void onSubmitClick(final String passCodeString, final int passCodeInt, final int[] passCodeDigits);
        public abstract void onCancelClick();
        public abstract boolean onComplete( final ClickedItem clickedItem ); // should return a boolean to say to keep the dialog on screen for the user to make a further choice or not

    }
}
