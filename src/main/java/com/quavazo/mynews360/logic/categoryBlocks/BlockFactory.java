/*
 * Turns a list of stories into inflated block views by cycling a pattern of StoryBlock prototypes,
 * inserting ad blocks after a set number of consumed stories and, when asked, finishing with a
 * dump pattern. Callers set the patterns, either directly or through screen-width Configs, and
 * then call createBlocks, which runs loopPattern and possibly loopPatternDump. Counters such as
 * the resume index and the ad counter persist across createBlocks calls until reset.
 */
package com.quavazo.mynews360.logic.categoryBlocks;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.Dimensions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;

public class BlockFactory
{
	/**
	 * One screen-width variant of the three patterns; MinScreenWidth is converted from DIP to
	 * pixels so it compares directly with the screen width.
	 */
	public static class Config
	{
		public int MinScreenWidth;
		public Settings Settings;
		public Class<? extends StoryBlock>[] BlockPattern;
		public Class<? extends StoryBlock>[] AdPattern;
		public Class<? extends StoryBlock>[] DumpPattern;
		public Config(int minScreenWidth, Settings settings)
		{
			MinScreenWidth = Device.getDIPInt(minScreenWidth);
			Settings = settings;
		}

		public void setAdPattern(final Class<? extends StoryBlock> ... pattern)
		{
			AdPattern = pattern;
		}
		public void setBlockPattern(final Class<? extends StoryBlock> ... pattern)
		{
			BlockPattern = pattern;
		}
		public void setDumpPattern(final Class<? extends StoryBlock> ... pattern)
		{
			DumpPattern = pattern;
		}
	}

	public static class Settings
	{
		public boolean AdsDisabled;

		private Settings(){}

		public static Settings Default()
		{
			return new Settings();
		}

		public static Settings NoAds()
		{
			Settings s = Default();
			s.AdsDisabled = true;
			return s;
		}
	}

	private Settings _settings;
	private Context _context;
	private StoryBlock[] _alternatingBlocks;
	private StoryBlock[] _alternatingAdBlocks;
	private StoryBlock[] _alternatingDumpBlocks;
	/**
	 * Stories consumed since the last ad; an ad is due once this reaches _adInterval.
	 */
	private int _adCounter;
	private int _adPatternIndex;
	/**
	 * Pattern slot that last returned a null block; the next loopPattern call resumes there.
	 */
	private int _lastNullPattern;
	private int _adInterval;
	private int _storiesConsumed;
	private boolean _dumpOnComplete;
	private StoryItem.OnClickListener _onClickListener;

	public BlockFactory(Context context)
	{
		_context = context;
	}

	/**
	 * Returns a fresh default instance on each call while no settings are set, so changes made to
	 * that result are not kept.
	 */
	public Settings getSettings()
	{
		return _settings == null
				? Settings.Default()
				: _settings;
	}

	/**
	 * Builds one prototype per non-null class through its declared Dimensions constructor, with
	 * zero dimensions, and wraps any reflection failure in RuntimeExecutionException. Returns null
	 * for a null, empty or all-null pattern.
	 */
	private static StoryBlock[] initializePattern(Class<? extends StoryBlock>[] pattern)
	{
		StoryBlock[] result = null;
		if(pattern != null && pattern.length != 0)
		{
			ArrayList<StoryBlock> blocks = new ArrayList<StoryBlock>();
			for(int i = 0; i < pattern.length; i++)
			{
				Class<? extends StoryBlock> blockType = pattern[i];
				if(blockType == null)
					continue;
				StoryBlock block;
				try
				{
					Constructor c = blockType.getDeclaredConstructor(Dimensions.class);
					c.setAccessible(true);
					block = (StoryBlock)c.newInstance(new Dimensions(0, 0));
					c.setAccessible(false);
				}
				catch(Exception e)
				{
					throw new RuntimeExecutionException(e);
				}
				blocks.add(block);
			}
			if(blocks.size() != 0)
				result = blocks.toArray(new StoryBlock[blocks.size()]);
		}
		return result;
	}

	public final void setupAlternatingBlockPattern(final Config... configs)
	{
		if(configs == null)
			return;

		int width  = Device.getScreenSize().getWidth();

		Config config = null;
		for(Config c : configs)
		{
			// Keeps the largest MinScreenWidth not above the screen width, and the first config
			// stays chosen only if none fits. Example: minimums of 0, 600 and 900 px on a 720 px
			// screen pick 600.
			if(config == null || c.MinScreenWidth <= width && (config.MinScreenWidth > width || c.MinScreenWidth > config.MinScreenWidth))
				config = c;
		}
		if(config == null)
			return;

		setupAlternatingBlockPattern(config.Settings, config.BlockPattern);
		setupAlternatingAdBlockPattern(config.AdPattern);
		setupAlternatingDumpBlockPattern(config.DumpPattern);
	}

	@SafeVarargs
	public final void setupAlternatingBlockPattern(final Settings settings, final Class<? extends StoryBlock>... pattern)
	{
		_settings = settings;
		_alternatingBlocks = initializePattern(pattern);
	}

	@SafeVarargs
	public final void setupAlternatingAdBlockPattern(final Class<? extends StoryBlock>... pattern)
	{
		_alternatingAdBlocks = initializePattern(pattern);
	}

	@SafeVarargs
	public final void setupAlternatingDumpBlockPattern(final Class<? extends StoryBlock>... pattern)
	{
		_alternatingDumpBlocks = initializePattern(pattern);
	}

	/**
	 * Hands out ad prototypes round-robin, wrapping to index 0 past the end; returns null when no
	 * ad pattern is set.
	 */
	private StoryBlock getNextAd()
	{
		StoryBlock[] blocks = _alternatingAdBlocks;

		if(blocks == null || blocks.length == 0)
			return null;

		if(_adPatternIndex < 0) _adPatternIndex = 0;
		if(_adPatternIndex >= blocks.length) _adPatternIndex = 0;

		return blocks[_adPatternIndex++];
	}

	public Collection<ViewGroup> createBlocks(ArrayList<Story> stories, boolean hasMN360Stories)
	{
		final ArrayList<ViewGroup> blocks = new ArrayList<>();

		boolean interjectAds = _alternatingAdBlocks != null && _alternatingAdBlocks.length > 0;
		interjectAds = interjectAds && _adInterval > 2;

		loopPattern(blocks, interjectAds, stories, hasMN360Stories);

		// Dump blocks are added only when the main pattern produced nothing, or when
		// dump-on-complete is on and a dump pattern exists.
		if(blocks.size() != 0)
		{
			if(!_dumpOnComplete)
				return blocks;

			if(_alternatingDumpBlocks == null || _alternatingDumpBlocks.length <= 0)
				return blocks;
		}

		loopPatternDump(blocks, stories, hasMN360Stories);

		return blocks;
	}

	private int loopPattern(ArrayList<ViewGroup> blocks, boolean interjectAds, ArrayList<Story> stories, boolean hasMN360Stories)
	{
		int index = _lastNullPattern;

		if(blocks == null)
			return -1;

		StoryBlock block = null;
		int unique = 0;
		while(true)
		{
			while(index < getAlternatingBlocks().length)
			{
				// An ad is due once the stories consumed since the last ad reach the interval. For
				// example, an interval of 5 with blocks of 2 stories puts an ad after the third
				// block, when the counter is 6.
				if(interjectAds && _adCounter >= _adInterval && !getSettings().AdsDisabled)
				{
					block = getNextAd();
					if(block != null)
						block = block.createNew(_context, stories, !_dumpOnComplete, false);
					if(block != null)
					{
						// A created ad takes no pattern slot: the decrement cancels the index++
						// below, so the same pattern block is tried next.
						index--;
						_adCounter = 0;
					}
				}
				else
					block = getAlternatingBlocks()[index].createNew(
							_context, stories,
							!_dumpOnComplete || _alternatingDumpBlocks != null && _alternatingDumpBlocks.length != 0,
							hasMN360Stories
					);

				if(block == null)
					_lastNullPattern = index;
				else
				{
					// The listener must be set before inflate, since StoryItem.setOnClickListener
					// throws once a view is inflated.
					block.setOnClickListener(_onClickListener);
					block.inflate();
					_storiesConsumed += block.storiesConsumed();
					// Stories inside an ad also count here, added after the counter was reset, so
					// they count toward the next ad.
					_adCounter += block.storiesConsumed();
					unique++;
					blocks.add(block.getView());
					try {Thread.sleep(10);} catch (Exception e) {}
				}

				index++;
			}

			// Start the pattern over while the last block was still created
			if(block == null)
				return unique;
			index = 0;
		}
	}

	private void loopPatternDump(ArrayList<ViewGroup> blocks, ArrayList<Story> stories, boolean hasMN360Stories)
	{
		if(_alternatingDumpBlocks == null)
			return;
		// The story list size is checked only once. The loop then repeats the whole dump pattern
		// until its last block comes back null, even if earlier blocks in that pass produced
		// views.
		if(stories.size() > 0) do
		{
			StoryBlock block = null;
			for (int i = 0; i < _alternatingDumpBlocks.length; i++)
			{
				block = _alternatingDumpBlocks[i]
						.createNew(_context, stories, false, hasMN360Stories);
				if (block != null)
				{
					block.setOnClickListener(_onClickListener);
					block.inflate();
					_storiesConsumed += block.storiesConsumed();
					blocks.add(block.getView());
				}
			}
			if (block == null) break;
		}
		while (true);
	}

	private StoryBlock[] getAlternatingBlocks()
	{
		return _alternatingBlocks;
	}

	/**
	 * Clears the counters, resume index and listener but keeps the patterns, settings and ad
	 * interval, so the same configuration can lay out a new story list.
	 */
	public void reset()
	{
		_storiesConsumed = 0;
		_adCounter = 0;
		_lastNullPattern = 0;
		_adPatternIndex = 0;
		_dumpOnComplete = false;
		_onClickListener = null;
	}

	public void setAdInterval(int adInterval)
	{
		_adInterval = adInterval;
	}

	public void setDumpOnComplete(boolean value)
	{
		_dumpOnComplete = value;
	}

	public void setOnClickListener(StoryItem.OnClickListener onClickListener)
	{
		_onClickListener = onClickListener;
	}
}
