package com.quavazo.mynews360

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quavazo.mynews360.api.Weather
import com.quavazo.mynews360.logic.PortalSettings
import com.quavazo.mynews360.logic.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Block showing today's weather at the portal's zip code.
 * A click opens the forecast, once the weather is known.
 *
 * @constructor Empty constructor required by the fragment manager.
 */
class WeatherBlock : HomeScreenFragment() {
    private var width: Int = 0              // Width in pixels.
    private var height: Int = 0             // Height in pixels.
    private var weather: Weather? = null    // Today's weather, once downloaded.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            width = it.getInt(ARG_WIDTH)
            height = it.getInt(ARG_HEIGHT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_weather_block, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.layoutParams = LinearLayout.LayoutParams(width, height)

        view.setOnClickListener {
            listener?.onWeatherBlockClicked(weather != null)
        }

        val zip = PortalSettings.getZipCode()
        viewLifecycleOwner.lifecycleScope.launch {
            val today = withContext(Dispatchers.IO) { Weather.getCurrentConditions(zip) }
            weather = today
            showWeather(view, today, zip)
        }
    }

    private fun showWeather(view: View, today: Weather?, zip: String) {
        val temp = view.findViewById<TextView>(R.id.txTemp)
        val place = view.findViewById<TextView>(R.id.txCityName)
        val icon = view.findViewById<ImageView>(R.id.imWeather)

        if (today == null) {
            temp.setText(R.string.WeatherUnavailable)
            place.text = zip
            return
        }

        temp.text = getString(R.string.weather_block_temp, today.temp.roundToInt())
        // the zip code instead of the city when the app is set up so
        place.text = if (MyNewsApp.ShowWeatherCity() && today.cityName.isNotBlank()) today.cityName else zip
        val iconId = Utils.getDrawableId(Weather.hmWeatherIcons[today.icon])
        if (iconId > -1) {
            icon.setImageResource(iconId)
        }
    }

    /**
     * Creates new instances of this fragment.
     */
    companion object {
        /**
         * @param width Width in pixels.
         * @param height Height in pixels.
         * @return A new instance of the fragment.
         */
        @JvmStatic
        fun newInstance(width: Int, height: Int) = WeatherBlock().apply {
            arguments = Bundle().apply {
                putInt(HomeScreenFragment.ARG_WIDTH, width)
                putInt(HomeScreenFragment.ARG_HEIGHT, height)
            }
        }
    }
}
