package com.quavazo.mynews360.logic;

/**
 *	a request to the publisher's MyNews API (e-edition, publications, categories), at
 *	App360's MyNews url: my_news_url + publisher code
 */
public class ApiMyNews extends Api {

	public ApiMyNews(String path, boolean forUser) {
		this(path, DEFAULT_VERSION, forUser, null);
	}

	public ApiMyNews(String path, int version, boolean forUser, DownloadOptions dlOptions) {
		super(App360.getUrlMyNewsFormatted(), Long.toString(App360.getPortalId()), path, version, forUser, dlOptions);
	}
}
