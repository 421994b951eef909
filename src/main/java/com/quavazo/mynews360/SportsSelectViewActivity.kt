package com.quavazo.mynews360

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.quavazo.mynews360.databinding.ActivitySportsSelectViewBinding
import com.quavazo.mynews360.logic.ActivityLauncher
import com.quavazo.mynews360.logic.Device
import com.quavazo.mynews360.mtsapi.Sport
import com.quavazo.mynews360.mtslogic.FilterGender

/**
 * A grid of the portal's sports, two blocks a row. A tap makes the sport the app's sport
 * filter and opens the scores.
 */
class SportsSelectViewActivity : MyNewsActivity(),
        HomeScreenFragment.OnBlockClickedListener {

    private lateinit var binding: ActivitySportsSelectViewBinding
    private var imageSize: Int = 0
    private var spacing: Int = 4
    private val blocks = ArrayList<HomeScreenFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // the blocks are made again, in new rows, so none is restored before them
        super.onCreate(null)
        // the layout goes under the header, into the content frame
        setContentView(R.layout.activity_sports_select_view)
        // setContentView put the layout inside the content frame, so the binding is made from that
        // frame's first child.
        binding = ActivitySportsSelectViewBinding.bind(findViewById<ViewGroup>(R.id.content)!!.getChildAt(0))

        spacing = resources.getDimension(R.dimen.home_screen_block_spacing).toInt()

        binding.llBlocks.removeAllViews()

        // Each block is half the screen wide, less the spacing and 2 dp. A screen 1080 pixels wide
        // with spacing 8 and 2 dp = 6 pixels gives 540 - 14 = 526.
        imageSize = (Device.getScreenSize().width * 0.5f).toInt() -
                (spacing + Device.getDIPInt(2))

        for (sport in Sport.getSportsList()) {
            val data = Bundle()
            data.putLong("sportId", sport.sportId)
            // A sport is found again only by its ID and gender together.
            data.putInt("genderFilter", sport.gender.intValue)
            // a sport is one gender's: "Boys Basketball"
            val block = BlockFragment.newInstance(
                (sport.gender.toString() + " " + sport.name).trim(),
                imageSize,
                imageSize,
                0,
                data,
                BlockType.SPORT,
                sport.sportId)
            block.numberOfColumns = 2
            blocks.add(block)
        }

        drawBlocks()
    }

    private fun drawBlocks() {
        var linearLayout = createRow()
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        //Turn the blocks into rows.
        var current = 0
        for (block in blocks) {
            // The row was added to llBlocks in createRow, so its ID can be found when the
            // transaction commits.
            transaction.add(linearLayout.id, block)
            current++
            if (current == 2) {
                //The row is full, start a new one.
                current = 0
                linearLayout = createRow()
            }
        }
        // A commit after the state is saved throws IllegalStateException. The blocks are then not
        // added.
        if (!fragmentManager.isStateSaved) {
            transaction.commit()
        }
    }

    private fun createRow(): LinearLayout {
        val linearLayout = LinearLayout(this)
        // A generated ID gives each row its own container for the fragments.
        linearLayout.id = ViewCompat.generateViewId()
        linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayout.orientation = LinearLayout.HORIZONTAL
        (linearLayout.layoutParams as LinearLayout.LayoutParams).setMargins(spacing, spacing, 0, 0)
        binding.llBlocks.addView(linearLayout)
        return linearLayout
    }

    override fun onBlockClicked(data: Bundle) {
        // If no sport matches the ID and gender, the tap does nothing.
        val sport = Sport.getSportById(data.getLong("sportId"), FilterGender.from(data.getInt("genderFilter"))) ?: return
        MyNewsApp.setSportFilter(sport)
        ActivityLauncher.launchWithBackstack(this, ScoresActivity::class.java)
    }

    override fun onWeatherBlockClicked(weatherNavigationEnabled: Boolean) {
    }
}
