/*
 * Shows how much offer credit the signed-in user has left. The user id is read on the main thread
 * before the coroutine starts. The credit is downloaded on the IO dispatcher only when offers are
 * enabled, and the coroutine resumes on the main thread to hide the progress bar and fill the
 * text.
 */
package com.quavazo.mynews360

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quavazo.mynews360.logic.User
import com.quavazo.mynews360.logic.offers.Credit
import com.quavazo.mynews360.logic.offers.Offer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The subscriber perks: the credit that the signed-in user has left to spend on the promotion's offers
 * (when the config enables the offers).
 */
class OffersActivity : MyNewsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.offers_activity)

        val userId = User.getUserId()
        // lifecycleScope cancels the coroutine when the activity is destroyed, so no views are
        // touched after that.
        lifecycleScope.launch {
            // A disabled feature and a download that returns null both end as null, so both show
            // the no-offers text.
            val credit = if (Offer.isEnabled()) withContext(Dispatchers.IO) { Credit.downloadCredit(userId) } else null
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            val creditText = findViewById<TextView>(R.id.creditsRemaining)
            if (credit != null) {
                creditText.text = getString(R.string.CreditsLeft, credit.availableFormatted)
            } else {
                creditText.setText(R.string.NoOffers)
            }
        }
    }
}
