/*
 * Fills a contact screen from string resources and the publisher record. The logo, name, postal
 * address and wiki text are shown as plain text. Phone, web and email become clickable views that
 * build a URI from an optional scheme prefix plus the shown text, then pass it to any app that
 * handles ACTION_VIEW.
 */
package com.quavazo.mynews360

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.quavazo.mynews360.logic.GTracker
import com.quavazo.mynews360.logic.Utils

/**
 * Shows the publisher's contact information.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ContactInfoActivity : MyNewsActivity() {
    override fun getTrackingName(): GTracker
        = GTracker.doNotUseThis("NoTracky!")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the activity layout.
        setContentView(R.layout.activity_contact_info)

        // Setup publisher logo and name.
        findViewById<ImageView>(R.id.publisherLogoView).setImageResource(R.drawable.icc_app)
        // If getPublisher(false) yields null, the safe call leaves the name view with null text.
        findViewById<TextView>(R.id.publisherName).text = MyNewsApp.getPublisher(false)?.publisher

        findViewById<TextView>(R.id.contactAddress).text = getString(R.string.contact_info_post)
        setupWebLinkedText(R.id.contactPhone, getString(R.string.contact_info_phone), "tel:")
        findViewById<TextView>(R.id.contactWiki).text = getString(R.string.contact_info_wiki)

        // No prefix is passed, so the URI is the web string exactly as written in resources.
        setupWebLinkedText(R.id.contactWeb, getString(R.string.contact_info_web))
        setupWebLinkedText(R.id.contactEmail, getString(R.string.contact_info_email), "mailto:")

    }

    /**
     * Shows the address in the given text view and opens it, with the optional prefix, when clicked.
     */
    private fun setupWebLinkedText(textViewId: Int, webAddress: String, prefix: String? = null)
    {
        // Setup URL with click listener, if valid.
        val view = findViewById<TextView>(textViewId)
        // An empty string leaves the view unclickable with its layout text, so a blank resource
        // disables that link.
        if (view != null && webAddress.isNotEmpty()) {
            view.text = webAddress
            view.isClickable = true
            view.setOnClickListener {
                val website = Intent(Intent.ACTION_VIEW)
                // The prefix is joined directly to the address with no separator added, as in
                // "mailto:" followed by the email text.
                website.data = Uri.parse((prefix ?: "") + webAddress)
                try {
                    startActivity(website)
                } catch (e: ActivityNotFoundException) {
                    Utils.log_e("ContactInfoActivity", "No app opens " + website.data + ": " + e.message, false)
                }
            }
        }
    }
}
