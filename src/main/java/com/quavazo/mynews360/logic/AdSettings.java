/*
 * Static ad configuration. initialize sets the portal's unit ids and ad frequencies, and
 * setEnhanced sets the config's spots. Each getter picks a unit and size by Device.isTablet and
 * passes them to get, where a spot with the same name wins over the portal's unit. Device must be
 * initialized before any getter is called.
 */
package com.quavazo.mynews360.logic;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////
//
// The portal's ad units (from its settings, overridden by its custom config's ad
// spots) and how often ads come; each getter returns null when no unit is set
//
//////////////////////////////////////////////////////////////////////////////////
public class AdSettings {
	private static final String SPOT_BANNER = "banner";
	private static final String SPOT_CATEGORY_LIST = "category_list";
	private static final String SPOT_NEWS_INSERT = "news_insert";
	private static final String SPOT_INTERSTITIAL = "interstitial";

	/**
	 * Zero until initialize runs.
	 */
	private static int _itemsPerAdInFeed = 0;
	private static int _photosPerAdInGrid = 0;
	private static int _pagesPerAdInEEdition = 0;
	private static int _storiesPerAdInReader = 0;
	private static String _interstitial = null;
	private static String _categoryInline = null;
	private static String _phoneBanner = null;
	private static String _tabletBanner = null;
	private static String _tabletStories = null;
	private static String _tabletReaderBlock = null;
	private static String _tabletReaderScraper = null;
	/**
	 * Never null, because setEnhanced replaces null with an empty list. A list passed in is kept,
	 * not copied.
	 */
	private static List<AdSpot> _enhanced = new ArrayList<AdSpot>();
	private static boolean _bannerTakeover = false;

	/**
	 * The arguments go by position. Swapping two of the String unit ids still compiles but sends
	 * ads to the wrong unit.
	 */
	public static void initialize(int itemsPerAdInFeed, int photosPerAdInGrid, int pagesPerAdInEEdition, int storiesPerAdInReader,
			String interstitial, String categoryInline, String phoneBanner, String tabletBanner, String tabletStories,
			String tabletReaderBlock, String tabletReaderScraper) {
		_itemsPerAdInFeed = itemsPerAdInFeed;
		_photosPerAdInGrid = photosPerAdInGrid;
		_pagesPerAdInEEdition = pagesPerAdInEEdition;
		_storiesPerAdInReader = storiesPerAdInReader;
		_interstitial = interstitial;
		_categoryInline = categoryInline;
		_phoneBanner = phoneBanner;
		_tabletBanner = tabletBanner;
		_tabletStories = tabletStories;
		_tabletReaderBlock = tabletReaderBlock;
		_tabletReaderScraper = tabletReaderScraper;
	}

	public static void setEnhanced(List<AdSpot> spots) {
		_enhanced = spots == null ? new ArrayList<AdSpot>() : spots;
	}

	// the banner takes over the top of the screen, at the large banner's size
	public static void enableBannerTakeover() {
		// No method here clears it. It changes only the phone banner's size.
		_bannerTakeover = true;
	}

	public static int getItemsPerAdInCategoryList() {
		return _itemsPerAdInFeed;
	}

	public static int getPagesPerAdInEEdition() {
		return _pagesPerAdInEEdition;
	}

	/**
	 * The first spot whose name matches is used, with its own unit and size, so on a tablet a
	 * 320x50 "banner" spot replaces the 728x90 banner. With no match, a unit that Utils.isNEW
	 * rejects gives null.
	 */
	private static Ad get(String spot, String unitId, AdSize size, Map<String, String> targets) {
		for (AdSpot adSpot : _enhanced) {
			if (spot.equals(adSpot.getSpot())) {
				return adSpot.toAd(targets);
			}
		}
		return Utils.isNEW(unitId) ? null : new Ad(unitId, size, targets);
	}

	public static Ad getBanner(Map<String, String> targets) {
		// Tablets get 728x90 whether or not the takeover is on. Phones get 320x100 with the
		// takeover and 320x50 without it.
		AdSize size = Device.isTablet() ? new AdSize(728, 90) : _bannerTakeover ? new AdSize(320, 100) : new AdSize(320, 50);
		return get(SPOT_BANNER, Device.isTablet() ? _tabletBanner : _phoneBanner, size, targets);
	}

	public static Ad getCategoryList(Map<String, String> targets) {
		// On phones the category list and the news insert both use _categoryInline. Tablets use a
		// separate unit for each.
		return get(SPOT_CATEGORY_LIST, Device.isTablet() ? _tabletStories : _categoryInline, new AdSize(300, 250), targets);
	}

	public static Ad getNewsInsert(Map<String, String> targets) {
		return get(SPOT_NEWS_INSERT, Device.isTablet() ? _tabletReaderBlock : _categoryInline, new AdSize(300, 250), targets);
	}

	public static Ad getInterstitial(Map<String, String> targets) {
		// The same unit and the 320x480 size serve phones and tablets.
		return get(SPOT_INTERSTITIAL, _interstitial, new AdSize(320, 480), targets);
	}
}
