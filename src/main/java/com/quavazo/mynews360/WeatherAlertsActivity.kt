/*
 * Looks up the weather alerts for the portal's zip code off the main thread and lists them, or
 * shows a message in their place. The zip is read on the main thread before the coroutine starts;
 * WeatherAlert.getAlertByZip runs on the IO dispatcher and showAlerts runs back on the main
 * thread, telling a failed lookup (null) apart from one with no alerts (empty list).
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quavazo.mynews360.api.WeatherAlert
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Tracking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The weather alerts in force at the portal's zip code: each alert's title and text; a tap opens its details.
 */
class WeatherAlertsActivity : MyNewsActivity() {

    override fun getTrackingName(): GTracker {
        return GTracker.for360(Tracking.Name360.FORCAST)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_alerts_activity)

        val zip = PortalSettings.getZipCode()
        lifecycleScope.launch {
            // The coroutine belongs to the activity's lifecycleScope, so it is cancelled when the
            // activity is destroyed.
            val alerts = withContext(Dispatchers.IO) { WeatherAlert.getAlertByZip(zip) }
            showAlerts(alerts)
        }
    }

    /**
     * Null and empty each set their own message and leave the list empty; otherwise the message is
     * hidden and one inflated item is appended per alert, in list order.
     */
    private fun showAlerts(alerts: List<WeatherAlert>?) {
        val message = findViewById<TextView>(R.id.txAlerts)
        val list = findViewById<LinearLayout>(R.id.lstAlerts)

        if (alerts == null) {
            message.setText(R.string.WeatherUnavailable)
            message.visibility = View.VISIBLE
            return
        }
        if (alerts.isEmpty()) {
            message.setText(R.string.NoWeatherAlerts)
            message.visibility = View.VISIBLE
            return
        }

        message.visibility = View.GONE
        for (alert in alerts) {
            // Inflated against the list for its layout parameters but not attached, since addView
            // below attaches it.
            val item = layoutInflater.inflate(R.layout.weather_alerts_item, list, false)
            item.findViewById<TextView>(R.id.txTitle).text = alert.title
            item.findViewById<TextView>(R.id.txBody).text = alert.description
            // a tap opens the alert on its own screen
            item.setOnClickListener {
                // The details screen receives the alert's title and text under the keys title and
                // body.
                ActivityLauncher.launchWithBackstack(this, AlertDetailsActivity::class.java,
                    Bundle().apply { putString("title", alert.title); putString("body", alert.description) })
            }
            list.addView(item)
        }
    }
}
