/*
 * Collects an e-mail address and passes it to a listener held in a static field, which the caller
 * sets before this screen starts. A tap on the button trims and validates the text. Only a valid
 * address reaches the listener, which is then cleared so it fires at most once, and the screen
 * closes.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.quavazo.mynews360.logic.Utils

/**
 * Asks for the e-mail address that a Facebook sign-in did not give, and hands it on.
 */
class RequestEmailActivity : MyNewsActivity() {

    interface OnEmailComplete {
        fun done(email: String)
    }

    companion object {
        private var onComplete: OnEmailComplete? = null

        fun setOnCompleteListener(onCompleteListener: OnEmailComplete?) {
            onComplete = onCompleteListener
        }
    }

    private lateinit var emailBox: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithoutHeader(R.layout.activity_request_email)
        _hasAd = false

        emailBox = findViewById(R.id.emailBox)
        val emailButton = findViewById<Button>(R.id.emailButton)

        emailButton.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        val email = emailBox.text.toString().trim()
        if (!Utils.isValidEmail(email)) {
            emailBox.error = getString(R.string.invalid_email)
            return
        }

        // With no listener set, the address is dropped and the screen still closes.
        onComplete?.done(email)
        onComplete = null

        finish()
    }
}
