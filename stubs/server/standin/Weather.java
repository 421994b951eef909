package standin;

/**
 * STAND-IN for OpenWeatherMap (the config's weather_url): current conditions and the 3-hour forecast for the
 * zip codes of its data, "city not found" for others. Data: weather.json.
 */
public class Weather {
	Weather(StandIn standIn) {
	}
}
