package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON for the stand-in: text to maps, lists, strings, numbers, booleans and null, and back. */
public final class Json {
	private final String _text;
	private int _at;

	private Json(String text) {
		_text = text;
	}

	public static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json._at < text.length())
			throw json.error("text after the value");
		return value;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> object(Object value) {
		return (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> array(Object value) {
		return (List<Object>) value;
	}

	public static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first)
					out.append(',');
				first = false;
				string(entry.getKey().toString(), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first)
					out.append(',');
				first = false;
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof String) {
			string((String) value, out);
		} else if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
			out.append(((Double) value).longValue());
		} else {
			out.append(value); // numbers, booleans, null
		}
	}

	private static void string(String s, StringBuilder out) {
		out.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				default:
					if (c < 0x20)
						out.append(String.format("\\u%04x", (int) c));
					else
						out.append(c);
			}
		}
		out.append('"');
	}

	private Object value() {
		space();
		if (_at >= _text.length())
			throw error("a value expected");
		char c = _text.charAt(_at);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			_at++;
			space();
			if (peek('}'))
				return map;
			do {
				space();
				String key = (String) value();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (peek(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			_at++;
			space();
			if (peek(']'))
				return list;
			do {
				list.add(value());
				space();
			} while (peek(','));
			expect(']');
			return list;
		}
		if (c == '"') {
			StringBuilder s = new StringBuilder();
			_at++;
			while (_text.charAt(_at) != '"') {
				char d = _text.charAt(_at++);
				if (d == '\\') {
					char e = _text.charAt(_at++);
					switch (e) {
						case 'n': s.append('\n'); break;
						case 'r': s.append('\r'); break;
						case 't': s.append('\t'); break;
						case 'b': s.append('\b'); break;
						case 'f': s.append('\f'); break;
						case 'u': s.append((char) Integer.parseInt(_text.substring(_at, _at + 4), 16)); _at += 4; break;
						default: s.append(e);
					}
				} else {
					s.append(d);
				}
			}
			_at++;
			return s.toString();
		}
		for (String word : new String[] {"true", "false", "null"}) {
			if (_text.startsWith(word, _at)) {
				_at += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = _at;
		while (_at < _text.length() && "+-0123456789.eE".indexOf(_text.charAt(_at)) >= 0)
			_at++;
		if (start == _at)
			throw error("unexpected '" + c + "'");
		String number = _text.substring(start, _at);
		if (number.matches("-?\\d+"))
			return Long.parseLong(number);
		return Double.parseDouble(number);
	}

	private void space() {
		while (_at < _text.length() && Character.isWhitespace(_text.charAt(_at)))
			_at++;
	}

	private boolean peek(char c) {
		if (_at < _text.length() && _text.charAt(_at) == c) {
			_at++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c))
			throw error("'" + c + "' expected");
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + _at);
	}
}
