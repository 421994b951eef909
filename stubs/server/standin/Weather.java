package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn.Reply;
import standin.StandIn.Request;

/**
 * STAND-IN for OpenWeatherMap (the config's weather_url), in degrees Fahrenheit: weather?zip= (the current
 * conditions), forecast?zip= (the 3-hour slots of the next five days) and onecall?lat=&lon= (the alerts in force
 * at a place). An unknown zip code is "city not found" (404), as OpenWeatherMap answers it. Data: weather.json,
 * by zip code: the place, its sunrise and sunset, the current temperature and sky, and from today on each day's
 * low, high and the sky of its eight 3-hour slots (OpenWeatherMap's condition codes). A slot's temperature
 * follows the day's curve, from the low at 6 AM to the high at 3 PM; a sky is the day's or the night's by the
 * sunrise and sunset. An alert's start and end are in hours from now. Times are those of this machine's zone.
 */
public class Weather {
	private static final double[] CURVE = {0.25, 0.1, 0, 0.35, 0.8, 1, 0.6, 0.4};
	private static final Map<String, String> SKIES = Map.of("01", "clear sky", "02", "few clouds", "03", "scattered clouds",
			"04", "broken clouds", "09", "shower rain", "10", "rain", "11", "thunderstorm", "13", "snow", "50", "mist");

	private final Map<String, Object> _places;

	Weather(StandIn standIn) {
		_places = Json.object(standIn.load("weather.json"));

		standIn.route("openweathermap/data/2.5/weather", request -> {
			Map<String, Object> place = place(request);
			if (place == null)
				return notFound();
			Map<String, Object> current = Json.object(place.get("current"));
			Map<String, Object> today = Json.object(days(place).get(0));
			long now = Instant.now().getEpochSecond();
			Map<String, Object> weather = reading(now, current.get("temp"), today.get("low"), today.get("high"), sky(place, now, current.get("sky")));
			weather.put("coord", Map.of("lat", place.get("lat"), "lon", place.get("lon")));
			weather.put("sys", Map.of("sunrise", time(place, "sunrise"), "sunset", time(place, "sunset")));
			weather.put("name", place.get("name"));
			return Reply.json(weather);
		});
		standIn.route("openweathermap/data/2.5/forecast", request -> {
			Map<String, Object> place = place(request);
			if (place == null)
				return notFound();
			long now = Instant.now().getEpochSecond();
			List<Object> slots = new ArrayList<>();
			List<Object> days = days(place);
			for (int day = 0; day < days.size() && slots.size() < 40; day++) {
				Map<String, Object> data = Json.object(days.get(day));
				double low = ((Number) data.get("low")).doubleValue();
				double high = ((Number) data.get("high")).doubleValue();
				for (int slot = 0; slot < 8 && slots.size() < 40; slot++) {
					// Slots fall on this machine's local 3-hour marks, where OpenWeatherMap puts
					// them on UTC ones.
					long dt = epoch(LocalDate.now().plusDays(day).atTime(slot * 3, 0));
					double temp = Math.round((low + (high - low) * CURVE[slot]) * 10) / 10.0;
					if (dt > now)
						slots.add(reading(dt, temp, temp, temp, sky(place, dt, Json.array(data.get("sky")).get(slot))));
				}
			}
			return Reply.json(Map.of("list", slots, "city", Map.of("name", place.get("name"),
					"sunrise", time(place, "sunrise"), "sunset", time(place, "sunset"))));
		});
		standIn.route("openweathermap/data/2.5/onecall", request -> {
			Map<String, Object> answer = new LinkedHashMap<>();
			// lat and lon go back as the strings they came in as, where OpenWeatherMap answers
			// numbers. The current, hourly and daily parts of OpenWeatherMap's reply are not
			// given.
			answer.put("lat", request.param("lat"));
			answer.put("lon", request.param("lon"));
			long now = Instant.now().getEpochSecond();
			List<Object> alerts = new ArrayList<>();
			for (Object value : _places.values()) {
				Map<String, Object> place = Json.object(value);
				if (Math.abs(degrees(request, "lat") - ((Number) place.get("lat")).doubleValue()) > 0.01
						|| Math.abs(degrees(request, "lon") - ((Number) place.get("lon")).doubleValue()) > 0.01)
					continue;
				for (Object alertData : Json.array(place.get("alerts"))) {
					Map<String, Object> alert = new LinkedHashMap<>(Json.object(alertData));
					alert.put("start", now + 3600 * ((Number) alert.get("start")).longValue());
					alert.put("end", now + 3600 * ((Number) alert.get("end")).longValue());
					if ((Long) alert.get("end") > now)
						alerts.add(alert);
				}
			}
			if (!alerts.isEmpty())
				answer.put("alerts", alerts);
			return Reply.json(answer);
		});
	}

	private Map<String, Object> place(Request request) {
		return Json.object(_places.get(request.param("zip").split(",")[0].trim()));
	}

	private static Reply notFound() {
		return new Reply(404, "application/json", Json.write(Map.of("cod", "404", "message", "city not found")).getBytes());
	}

	private static List<Object> days(Map<String, Object> place) {
		return Json.array(place.get("days"));
	}

	private static double degrees(Request request, String name) {
		try {
			return Double.parseDouble(request.param(name));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static long epoch(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** today's sunrise or sunset */
	private static long time(Map<String, Object> place, String which) {
		return epoch(LocalDate.now().atTime(LocalTime.parse((String) place.get(which))));
	}

	/** the sky's icon at the time: the day's between the sunrise and the sunset, else the night's */
	private static String sky(Map<String, Object> place, long dt, Object sky) {
		LocalTime time = LocalDateTime.ofInstant(Instant.ofEpochSecond(dt), ZoneId.systemDefault()).toLocalTime();
		boolean day = !time.isBefore(LocalTime.parse((String) place.get("sunrise"))) && time.isBefore(LocalTime.parse((String) place.get("sunset")));
		return sky + (day ? "d" : "n");
	}

	private static Map<String, Object> reading(long dt, Object temp, Object low, Object high, String icon) {
		Map<String, Object> reading = new LinkedHashMap<>();
		reading.put("dt", dt);
		reading.put("main", Map.of("temp", temp, "temp_min", low, "temp_max", high));
		// OpenWeatherMap also gives each entry a condition id and main group; here it has only a
		// description and an icon.
		reading.put("weather", List.of(Map.of("description", SKIES.get(icon.substring(0, 2)), "icon", icon)));
		return reading;
	}
}
