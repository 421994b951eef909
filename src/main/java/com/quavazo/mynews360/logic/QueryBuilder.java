/*
 * Collects name/value pairs in insertion order and renders them as URL-encoded text, either alone
 * through toString or appended to a URL.
 */
package com.quavazo.mynews360.logic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *	URL-encoded name=value pairs, for a query string or a form body
 */
public class QueryBuilder {
	private final LinkedHashMap<String, String> _params = new LinkedHashMap<String, String>();

	public QueryBuilder addParam(String name, String value) {
		// A null value becomes empty and renders as name=; adding a name again replaces its value
		// but keeps its first position.
		_params.put(name, value == null ? "" : value);
		return this;
	}

	public String appendTo(String url) {
		if (_params.isEmpty()) {
			return url;
		}
		// Uses & when the URL already has a query, e.g. x?a=1 with b=2 added gives x?a=1&b=2.
		return url + (url.contains("?") ? "&" : "?") + toString();
	}

	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : _params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				// URLEncoder turns spaces into + and escapes & and = inside names and values, so
				// they cannot split a pair.
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
