/*
 * Shows one alert's title, body and optional received date, all read from the launching intent's
 * "title", "body" and "date" extras, with the body text sized by the story reader font setting.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Tracking

class AlertDetailsActivity: MyNewsActivity() {
    override fun getTrackingName(): GTracker
        = GTracker.for360(Tracking.Name360.ALERT)


    /**
     * Where the magic begins.
     *
     * @param savedInstanceState Previously saved state. Unused.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate this activity's view.
        setContentView(R.layout.activity_alert_details)

        val alertTitle = intent.getStringExtra("title")
        val alertBody = intent.getStringExtra("body")
        val alertDate: String? = intent.getStringExtra("date")

        val titleTV = findViewById<TextView>(R.id.title)
        val bodyTV = findViewById<TextView>(R.id.body)
        val dateTV = findViewById<TextView>(R.id.date)


        // The body uses the story reader's font size setting in SP units, so it scales with that
        // preference and the system font scale.
        bodyTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, PortalSettings.getStoryReaderFontSizeSP().toFloat())

        titleTV.text = alertTitle
        bodyTV.text = alertBody

        // If the date extra is missing or blank, the date view keeps whatever text the layout
        // gives it.
        if (!alertDate.isNullOrBlank()) {
            dateTV.text = getString(R.string.received_date, alertDate)
        }



    }

}
