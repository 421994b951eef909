package com.quavazo.mynews360

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.quavazo.mynews360.logic.fcm.Fcm

/**
 * Asks the user to turn on push notifications.
 */
class TakeoverActivity : MyNewsActivity() {

    companion object {
        /**
         * Turns on push notifications: the user's okay, then the registration with the servers.
         */
        fun enableNote(activity: Activity) {
            Fcm.enable(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithoutHeader(R.layout.takeover_activity)
        _hasAd = false

        findViewById<TextView>(R.id.message).text = Fcm.getPromoMessage(this)

        findViewById<Button>(R.id.yesButton).setOnClickListener {
            enableNote(this)
            finish()
        }

        findViewById<Button>(R.id.noButton).setOnClickListener {
            finish()
        }
    }
}
