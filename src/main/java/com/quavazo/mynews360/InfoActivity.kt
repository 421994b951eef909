/*
 * Fills the screen with the version name and the status text of both back ends. Each beta switch
 * is shown only when its back end is enabled: one switch for MTS, and two for 360 (CMS and
 * MyNews). Each switch starts at the current URL choice and passes any change straight to its back
 * end's toggle.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.AppMts

/**
 * The app's version and status, with the switches between the live and the beta servers
 * (they take effect the next time the app starts).
 */
class InfoActivity : MyNewsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.info_activity)
        _hasAd = false

        findViewById<TextView>(R.id.appversion).text = MyNewsApp.getAppVersionName()
        findViewById<TextView>(R.id.debugInfo).text = App360.getStatus() + AppMts.getStatus()

        val betaButton = findViewById<Switch>(R.id.betaButton)
        val betaButtonCMS = findViewById<Switch>(R.id.betaButtonCMS)
        val betaButtonMyNews = findViewById<Switch>(R.id.betaButtonMyNews)

        if (AppMts.isEnabled()) {
            betaButton.visibility = View.VISIBLE
            betaButton.isChecked = AppMts.urlIsBeta()
            // The listener is set after isChecked, so setting the starting state does not call
            // toggleBeta; the same holds for the two switches below.
            betaButton.setOnCheckedChangeListener { _, isChecked -> AppMts.toggleBeta(this, isChecked) }
        }

        if (App360.isEnabled()) {
            betaButtonCMS.visibility = View.VISIBLE
            betaButtonCMS.isChecked = App360.urlIsBeta()
            betaButtonCMS.setOnCheckedChangeListener { _, isChecked -> App360.toggleBeta(this, isChecked) }

            betaButtonMyNews.visibility = View.VISIBLE
            betaButtonMyNews.isChecked = App360.urlMyNewsIsBeta()
            betaButtonMyNews.setOnCheckedChangeListener { _, isChecked -> App360.toggleBetaMyNews(this, isChecked) }
        }
    }
}
