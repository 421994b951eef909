/*
 * Drives a story list screen split into subcategory tabs. A ViewPager-backed tab strip shows one
 * tab per SubCategory. Choosing a tab by tap, page change or horizontal swipe calls
 * goToSubCategory, which downloads stories in the background when needed and then passes a
 * PopulateDirectives to populateList. populateList builds views with a BlockFactory on a worker
 * thread and attaches them one at a time on the UI thread. Reaching the bottom triggers an
 * appended load, and refresh timers report through OnRefreshListener. onCreate must run before
 * setSubCategories, which uses the views and adapter it looks up.
 */
package com.quavazo.mynews360.logic.categoryBlocks;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.quavazo.mynews360.R;
import com.quavazo.mynews360.api.Story;
import com.quavazo.mynews360.logic.Device;
import com.quavazo.mynews360.logic.HiderScrollView;
import com.quavazo.mynews360.logic.SubCategory;
import com.quavazo.mynews360.logic.SubCategory360;
import com.quavazo.mynews360.logic.TabStripAdapter;
import com.quavazo.mynews360.logic.categoryBlocks.items.AllTabImageItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class BlockActivityHelper 
{
	private final static String TAG = ":BlockActHelper:";
	private Activity _activity;
	private ArrayList<SubCategory> _subCategories;
	private PagerSlidingTabStrip _tabStrip;
	private TabStripAdapter _tabStripAdapter;
	private ViewPager _tabStripPager;
	private BlockFactory _blockFactory;
	private ArrayList<Story> _stories;
	private HiderScrollView _itemScrollView;
	private ViewGroup _itemList;
	private View _progressBar;
	private TextView _noItems;
	private View _newStoriesButton;
	private TextView _storyButtonText;
	/**
	 * Story to open once, right after the next populateList starts; cleared after use.
	 */
	private String _openToStoryId;
	/**
	 * While true, page changes reported by the tab strip do not reload the list.
	 */
	private boolean _autoTabSwitch;
	/**
	 * Set when a bottom load starts and cleared when it finishes, so a second bottom event while
	 * one is running cancels itself.
	 */
	private boolean _bottomDownloading;
	private View _progressBarBottom;
	/**
	 * Kept so a newer populate can cancel the one still adding blocks.
	 */
	private AsyncTask<Void,Void,Void> _populateTask;
	private AsyncTask<Void,Void,Boolean> _goToDownloadTask;
	/**
	 * False while a subcategory's list is still being built; bottom loading is ignored until a
	 * populate task has attached every block.
	 */
	private boolean _listReady = false;
	
	public BlockActivityHelper(Activity activity) {
		_activity = activity;
	}
	
	/**
	 * updateList returns early if onCreate has not run; timers are touched only once subcategories
	 * exist.
	 */
	public void onResume() {
		updateList();
		if(_subCategories != null && _subCategories.size() > 0)
		{
			for(SubCategory subCategory : _subCategories) {
				subCategory.resumeRefreshTimer();
			}
		}
	}
	
	public void onPause()
	{
		if(_subCategories != null && _subCategories.size() > 0)
		{
			for(SubCategory subCategory : _subCategories) {
				subCategory.pauseRefreshTimer();
			}
		}
	}
	
	public void onCreate(final View contentView, final FragmentManager fragMan)
	{
		_progressBar = contentView.findViewById(R.id.progressBar);
		_tabStrip = (PagerSlidingTabStrip)contentView.findViewById(R.id.tabStrip);
		_tabStripPager = (ViewPager)contentView.findViewById(R.id.tabStripPager);
		_itemScrollView = (HiderScrollView)contentView.findViewById(R.id.itemScrollView);
		_noItems = (TextView)contentView.findViewById(R.id.noItems);
		_itemList = (ViewGroup)contentView.findViewById(R.id.itemList);
		
		_newStoriesButton = contentView.findViewById(R.id.newStoriesButton);
		_storyButtonText = (TextView)contentView.findViewById(R.id.newStoriesButtonText);
		// The button background must be a GradientDrawable or this cast throws; it is tinted
		// semi-transparent black.
		GradientDrawable storyButtonGradient = (GradientDrawable)_newStoriesButton.getBackground();
		storyButtonGradient.setColor(Color.parseColor("#CC000000"));
		
		_tabStripAdapter = new TabStripAdapter(fragMan);
		_blockFactory = new BlockFactory(_activity);
		
		// Horizontal swipes move the pager one page, clamped at both ends; the page change then
		// reloads the list through onPageSelected. For example, from tab 0 a swipe from the left
		// gives -1 and is ignored.
		_itemScrollView.setOnSwipe(new HiderScrollView.iOnSwipeListener() 
		{
			@Override
			public void fromRight()
			{
				int newTab = _tabStripPager.getCurrentItem()+1;
				if(newTab >= _tabStripAdapter.getCount()) {
					return;
				}
				
				_tabStripPager.setCurrentItem(newTab);
			}
			@Override
			public void fromLeft()
			{
				int newTab = _tabStripPager.getCurrentItem()-1;
				
				if(newTab < 0) {
					return;
				}
				
				_tabStripPager.setCurrentItem(newTab);
			} 
		});
	}
	
	/**
	 * Wraps a single subcategory in a one-element list.
	 */
	public void setSubCategories(SubCategory subCategory)
	{
		ArrayList<SubCategory> categories = new ArrayList<SubCategory>();
		categories.add(subCategory);
		setSubCategories(categories);
	}
	
	public void setSubCategories(ArrayList<SubCategory> subCategories)
	{
		// Rejects null or empty input with IllegalArgumentException.
		if(subCategories == null || subCategories.size() == 0) 
		{
			throw new IllegalArgumentException("You must specify at least one subCategory");
		}
		
		_subCategories = subCategories;

		// With several subcategories, the first entry is flagged as having children.
		if(subCategories.size() > 1
				&& _subCategories.get(0) != null) {
			_subCategories.get(0).setHasChildren(true);
		}
		
		for(SubCategory subCategory : subCategories) 
		{
			if(subCategory == null) continue;
			
			// updateList touches views, so each update request is posted to the UI thread.
			subCategory.setOnUpdateRequestListener(new SubCategory.OnUpdateRequestListener() {
				@Override
				public void onUpdateRequest() {
					if(_activity == null) return;
					
					_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateList();
						}
					});
				}
			});
		}
		
		setupTabStrip();
		// Loads whichever page the pager currently shows.
		goToSubCategory(_tabStripPager.getCurrentItem());
	}
	
	private void setupTabStrip()
	{
		// A lone subcategory with no title gets no tabs, and the strip keeps its layout
		// visibility.
		if(_subCategories.size() == 1 && (
				_subCategories.get(0) == null || _subCategories.get(0).getTitle() == null)) {
			return;
		}
		
		_tabStrip.setVisibility(View.VISIBLE);
		ViewGroup parent = (ViewGroup)_tabStrip.getParent();
		Space spacer = null;
		// The first Space sibling of the strip gets weight 0, so it stops taking up the strip's
		// share of the row.
		for(int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if(child instanceof Space) {
				spacer = (Space)child;
				break;
			}
		}
		if(spacer != null) {
			ViewGroup.LayoutParams params = spacer.getLayoutParams();
			spacer.setLayoutParams(new LinearLayout.LayoutParams(params.width, params.height, 0));
		}
		
		for(int i = 0; i < _subCategories.size(); i++) {
			_tabStripAdapter.addItem(_subCategories.get(i).getTitle());
		}
		_tabStripPager.setAdapter(_tabStripAdapter);

		// Tabs use 12sp text; the first child of the strip, if it is a TextView, is then set to
		// 14sp.
		_tabStrip.setTextSize(Device.getPxFromSp(12));
		_tabStrip.setViewPager(_tabStripPager);
		_tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
			{
				
			}
			@Override
			public void onPageSelected(int position) 
			{
				if(_autoTabSwitch) return;
				
				goToSubCategory(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) 
			{
				
			}
		});

		View tabText = _tabStrip.getChild(0);
		if(tabText != null && tabText instanceof TextView) {
			((TextView)tabText).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
	}
	
	private void goToSubCategory(final int position)
	{
		// Each switch starts a fresh story list and factory, so blocks from the previous tab are
		// not mixed in.
		final SubCategory subCategory = _subCategories.get(position);
		subCategory.track();
		_stories = new ArrayList<Story>();
		_blockFactory = new BlockFactory(_activity);
		
		// A still-running first download for another tab is cancelled before this one starts.
		if(_goToDownloadTask != null) {
			_goToDownloadTask.cancel(true);
		}
		
		subCategory.reset();

		if(!subCategory.hasStories())
		{
			_noItems.setVisibility(View.GONE);
			_itemList.setVisibility(View.GONE);
			_progressBar.setVisibility(View.VISIBLE);
			
			_goToDownloadTask = new AsyncTask<Void,Void,Boolean>() {
				@Override
				protected Boolean doInBackground(Void... none) {
					Boolean more = false;
					// Downloads pages until downloadStories returns false or null, or the story
					// count reaches getGrabAmount. For example, with a grab amount of 20 and 8
					// stories per page, counts go 8, 16, 24, and the loop stops after the third
					// call.
					do {
						if(isCancelled()) return null;
						more = subCategory.downloadStories();
					} while(more != null && more && subCategory.numStories() < subCategory.getGrabAmount());
					
					return more;
				}
				
				@Override
				protected void onPostExecute(Boolean hasMoreStories)
				{
					if(isCancelled()) return;
					
					_progressBar.setVisibility(View.GONE);
					// Results are dumped only when the last call explicitly reported no more
					// stories; a null result leaves dumpResults false.
					populateList(new PopulateDirectives(subCategory, true).dumpResults((hasMoreStories != null && !hasMoreStories)));
					_itemScrollView.setScrollY(0);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else 
		{
			populateList(new PopulateDirectives(subCategory, true));
			_itemScrollView.setScrollY(0);
		}

		// Reset before the new bottom listener is registered, so this subcategory waits for its
		// own populate to finish.
		_listReady = false;
		_itemScrollView.setOnReachedBottomListener(new HiderScrollView.iOnReachedBottomListener() {
			@Override
			public void onReachedBottom() 
			{
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() 
					{
						// Does nothing while the list is still building, for an overview
						// subcategory, or when nothing more can be downloaded.
						if(!_listReady || subCategory.isCategoryOverview() 
								|| !subCategory.canDownloadMore()) {
							return;
						}
						
						new AsyncTask<Void,Void,Boolean>() {
							@Override
							protected void onPreExecute() 
							{
								// A task cancelled in onPreExecute still runs doInBackground,
								// which returns at its isCancelled check, and AsyncTask skips
								// onPostExecute for cancelled tasks.
								if(_bottomDownloading) {
									cancel(true);
									return;
								}
								
								// Appends a 75dp spinner, centred with 10dp top and bottom
								// margins, at the end of the list.
								int dim = Device.getDIPInt(75);
								_progressBarBottom = new ProgressBar(_activity);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dim, dim);
								params.topMargin = Device.getDIPInt(10);
								params.bottomMargin = Device.getDIPInt(10);
								params.gravity = Gravity.CENTER_HORIZONTAL;
								_progressBarBottom.setLayoutParams(params);
								if(_itemList != null) {
									_itemList.addView(_progressBarBottom);
								}
								
								_bottomDownloading = true;
							}
							
							@Override
							protected Boolean doInBackground(Void... none) 
							{
								if(isCancelled()) return null;
								return subCategory.downloadStories();
							}
							
							@Override
							protected void onPostExecute(Boolean hasMoreStories) 
							{
								if(isCancelled()) return;
								
								_bottomDownloading = false;
								
								if(_itemList != null && _progressBarBottom != null) {
									_progressBarBottom.setVisibility(View.INVISIBLE);
								}
								
								// Null means the download gave no result, so the spinner is
								// removed. Otherwise new blocks are appended without clearing, and
								// the populate task removes the spinner once it adds a view.
								if(hasMoreStories != null) 
								{
									populateList(new PopulateDirectives(subCategory)
										.dumpResults(!hasMoreStories)
										.scrollMore());
									
									if(!hasMoreStories) {
										_itemList.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
									}
								}
								else if(_itemList != null && _progressBarBottom != null) {
									_itemList.removeView(_progressBarBottom);
								}
							}
						}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
			}
		});
	}
	
	private void updateList() 
	{
		// Returns early if onCreate has not run.
		if(_itemList == null) return;
		
		// Only children tagged with a StoryBlock are updated; dividers and the bottom spinner have
		// no such tag.
		for(int i = 0; i < _itemList.getChildCount(); i++) 
		{
			View child = _itemList.getChildAt(i);
			StoryBlock block = null;
			if(child.getTag() instanceof StoryBlock) {
				block = (StoryBlock)child.getTag();
			}
			if(block != null) {
				block.update();
			}
		}
	}
	
	private void populateList(final PopulateDirectives directives) 
	{
		// cancel(true) interrupts the old task, so its semaphore wait or sleep ends early, and its
		// isCancelled checks stop it adding more views.
		if(_populateTask != null) {
			_populateTask.cancel(true);
		}
		
		// Each populate restarts the subcategory's refresh timer with a new listener.
		directives.SubCategory.startRefreshTimer(new OnRefreshListener());
		_storyButtonText.setText(directives.SubCategory.getNewButtonText());
		_newStoriesButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				_activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// Near the top (under 100px) the refresh runs at once. Otherwise the view
						// scrolls to 0 over 750ms, then a one-shot Timer waits 250ms and posts the
						// refresh to the UI thread.
						if(_itemScrollView.getScrollY() < 100) {
							// refresh() changes this same directives object, so later populates
							// from it also clear and reload.
							populateList(directives.refresh());
							return;
						}
						
						ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(_itemScrollView, "scrollY", 0).setDuration(750);
						scrollAnimator.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {}
							@Override
							public void onAnimationRepeat(Animator animation) {}
							@Override
							public void onAnimationCancel(Animator animation) {}
							@Override
							public void onAnimationEnd(Animator animation) {
								final Timer refreshTimer = new Timer();
								refreshTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										// Cancelling the Timer ends its background thread after
										// this single run.
										refreshTimer.cancel();
										_activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												populateList(directives.refresh());	
											}
										});
									}
								}, 250);
							}
						});
						scrollAnimator.start();
					}
				});
			}
		});
		
		// With no stories, the empty message replaces the list and no populate task starts.
		if(!directives.SubCategory.hasStories())
		{
			_noItems.setText(directives.SubCategory.getEmptyMessage(_activity));
			_noItems.setVisibility(View.VISIBLE);
			_itemList.setVisibility(View.GONE);
			return;
		}

		_noItems.setVisibility(View.GONE);
		_itemList.setVisibility(View.VISIBLE);
		
		// On a reload, story indices, the story list and the factory are all reset, so
		// fillStoriesNext starts again from the first story.
		if(directives.ClearList) 
		{
			_itemList.removeAllViews();
			_itemScrollView.setScrollY(0);
			
			if(directives.ReloadOnly) 
			{
				directives.SubCategory.resetStoryIndices();
				_stories = new ArrayList<Story>();
				_blockFactory = new BlockFactory(_activity);
			}
			
			_newStoriesButton.setVisibility(View.GONE);
		}
		else 
		{
			// When appending, a divider separates the new blocks from those already shown.
			if(directives.SubCategory.divideViews()) {
				_itemList.addView(StoryBlock.horizontalDivider(_activity.getApplicationContext()));
			}
		}
		
		_blockFactory.setDumpOnComplete(directives.DumpResults);
		_blockFactory.setOnClickListener(new StoryItem.OnClickListener() {
			@Override
			public void onClick(BlockData data) {
				if(data == null) {
					return;
				}
				Story story = data.Story;
				// For AllTabImageItem blocks only a title click does anything: it switches to the
				// tab whose link item id and title match the story's category. Other clicks on
				// that block are ignored.
				if(story != null && data.BlockType == AllTabImageItem.class) {
					if(data.ClickedItem == null) {
						return;
					}
					if(data.ClickedItem.equalsIgnoreCase("title")) {
						for(int i = 0; i < _subCategories.size(); i ++) {
							if(_subCategories.get(i).getLinkItemId() == data.Story.getCategoryId()
									&& _subCategories.get(i).getTitle().compareTo(data.Story.getCategoryTitle()) == 0) {
								_tabStripPager.setCurrentItem(i);
								break;
							}
						}
					}
					return;
				}
				// Other block types forward the click to the subcategory.
				directives.SubCategory.onItemClick(_activity, data, false);
			}
		});
		
		// the task keeps its own list and factory: a later one (another tab, a refresh) gets new ones
		final ArrayList<Story> stories = _stories;
		// Captured before the task starts, because goToSubCategory and reloads replace the fields.
		final BlockFactory blockFactory = _blockFactory;
		_populateTask = new AsyncTask<Void,Void,Void>() {
			@Override
			protected Void doInBackground(Void... none) 
			{
				if(super.isCancelled()) return null;

				// The next stories are gathered and the views are built here, off the UI thread.
				directives.SubCategory.fillStoriesNext(stories);
				directives.SubCategory.setupBlockFactory(blockFactory);
				
				// This removal is posted before any block is posted, so it runs first on the UI
				// thread.
				if(directives.ClearList) {
					_activity.runOnUiThread(() ->  {
						_itemList.removeAllViews();
					});
				}

				boolean firstBlock = true;
				boolean isBreaking = false;
				if(directives.SubCategory instanceof SubCategory360) {
					isBreaking = ((SubCategory360)directives.SubCategory).isBreaking();
				}
				
				for(final View view : blockFactory.createBlocks(stories, isBreaking)) 
				{
					if(super.isCancelled()) return null;
					
					// The worker blocks until the UI thread has attached this view, so blocks
					// appear in order, one at a time.
					final Semaphore waitOnMe = new Semaphore(0);
					
					final boolean firstFinal = firstBlock;
					
					_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							// The first block hides the main spinner; each later block gets a
							// divider before it when divideViews is true.
							if(firstFinal) {
								_progressBar.setVisibility(View.GONE);
							}
							else if(directives.SubCategory.divideViews()) {
								_itemList.addView(StoryBlock.horizontalDivider(_activity.getApplicationContext()));
							}

							_itemList.addView(view);
							
							// Once new content is attached, the bottom spinner is taken out.
							if(_progressBarBottom != null) {
								_itemList.removeView(_progressBarBottom);
							}
							
							if(firstFinal && directives.ScrollMore) {
							}

							waitOnMe.release();
						}
					});
					
					try {
						waitOnMe.acquire();
					} catch(Exception ex) {}
					
					if(super.isCancelled()) return null;
					
					try {
						// A 10ms pause between blocks leaves the UI thread room for other work.
						Thread.sleep(10);
					} catch(Exception ex) {}
					
					firstBlock = false;
				}
				
				// Reached only if no cancellation check returned early.
				_listReady = true;
				
				return null;
			}
		};
		_populateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// The requested story opens while the list is still being filled.
		if(_openToStoryId != null) {
			directives.SubCategory.openStory(_activity, _openToStoryId, false);
			_openToStoryId = null;
		}
	}
	
	/**
	 * Clears the shown list and the subcategory list; the list cleared is the same one passed to
	 * setSubCategories.
	 */
	public void reset()
	{
		_progressBar.setVisibility(View.VISIBLE);
		_itemList.removeAllViews();
		_itemScrollView.setScrollY(0);
		_stories = new ArrayList<Story>();
		_blockFactory = new BlockFactory(_activity);
		_newStoriesButton.setVisibility(View.GONE);
		_subCategories.clear();
	}
	
	public void setOpenToStory(String storyId) {
		_openToStoryId = storyId;
	}
	
    /**
     * Options for one populateList call; the setters return this so they can be chained.
     */
    private class PopulateDirectives
    {
    	public SubCategory SubCategory;
    	/**
    	 * Passed to the factory's setDumpOnComplete.
    	 */
    	public boolean DumpResults = false;
    	/**
    	 * Remove existing views and scroll to the top before adding blocks.
    	 */
    	public boolean ClearList = false;
    	/**
    	 * Set for bottom loads; read only on the first added block.
    	 */
    	public boolean ScrollMore = false;
    	/**
    	 * With ClearList, also reset story indices, the story list and the factory.
    	 */
    	public boolean ReloadOnly = false;
    	
    	public PopulateDirectives(SubCategory subCategory) {
    		SubCategory = subCategory;
    	}
    	
    	public PopulateDirectives(SubCategory subCategory, boolean clearList) {
    		SubCategory = subCategory;
    		ClearList = clearList;
    	}
    	
    	public PopulateDirectives dumpResults() {
    		DumpResults = true;
    		return this;
    	}
    	
    	public PopulateDirectives dumpResults(boolean dumpResults) {
    		DumpResults = dumpResults;
    		return this;
    	}
    	
    	/**
    	 * Turns these directives into a full reload from the first story.
    	 */
    	public PopulateDirectives refresh() 
    	{
    		ClearList = true;
    		DumpResults = false;
    		ScrollMore = false;
    		ReloadOnly = true;
    		return this;
    	}
    	
    	public PopulateDirectives scrollMore() {
    		ScrollMore = true;
    		return this;
    	}
    	
    	public PopulateDirectives scrollMore(boolean scrollMore) {
    		ScrollMore = scrollMore;
    		return this;
    	}
    }
    
    public class OnRefreshListener implements SubCategory.OnRefreshListener 
    {
    	public OnRefreshListener() {
    		
    	}
    	
    	@Override
		public void onRefresh(final SubCategory subCategory, 
				final Collection<Story> newStories, final Collection<Story> deletedStories, 
				final Collection<Story> updatedStories)  
    	{
			// On a tab other than 0, refreshes from subcategories whose title differs from the
			// current tab's are ignored. For example, on tab 2 titled "X", a refresh from "Y" is
			// dropped; on tab 0 any refresh passes.
			if(_tabStripPager.getCurrentItem() != 0 
					&& !subCategory.getTitle().equals(_subCategories.get(_tabStripPager.getCurrentItem()).getTitle())) {
				return;
			}
			
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					// New stories only reveal the button; the list changes when the user taps it.
					// Updated stories refresh the blocks already shown.
					if(newStories != null && newStories.size() > 0)
					{
						_newStoriesButton.setVisibility(View.VISIBLE);
					}

					if(updatedStories != null && updatedStories.size() > 0)
					{
						updateList();
					}
				}
			});
		}
    }
}
