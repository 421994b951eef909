/*
 * Runs a rotating banner of Promo views inside a container it adds to the caller's wrapper.
 * addPromo collects promos, then startCampaign builds, measures and attaches their views, shows
 * the first and, with two or more, starts a repeating timer. Each tick posts slide to the main
 * looper, which picks the next undismissed promo through setNextSliderIndex and animates the
 * current one out while the next comes in. Dismissing a promo stops the timer and either slides on
 * and restarts it or, with none left, animates the container up and hides it. Promos must be added
 * before startCampaign, since only those already listed get views and listeners.
 */
package com.quavazo.mynews360.logic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PromoSlider {
   private Context _context;
   private int _width;
   private List<Promo> _promos;
   /**
    * Null whenever no rotation is scheduled; cancelTimer always resets it to null.
    */
   private Timer _promoTimer;
   /**
    * Position in _promos of the promo on screen; starts at 0, is changed only by
    * setNextSliderIndex and becomes -1 once every promo is dismissed.
    */
   private int _sliderIndex;
   /**
    * The inner RelativeLayout from createPromoContainer, not the wrapper passed to the
    * constructor; promo views, the detach listener and the hide animation all act on it.
    */
   private ViewGroup _promoWrapper;

   private final static String TAG = ":PromoSlider:";
   /**
    * Milliseconds used as both the first delay and the repeat period of the rotation timer.
    */
   private static final int SLIDE_INTERVAL_MIL = 8000;

   public PromoSlider(Context context, ViewGroup promoWrapper) {
      _context = context;
      _promos = new ArrayList<>();
      // The caller's wrapper must already have layout params, because they are fetched and edited
      // in place rather than replaced.
      ViewGroup.LayoutParams wrapperLayoutParams = promoWrapper.getLayoutParams();
      wrapperLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      wrapperLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

      _promoWrapper = createPromoContainer(context);
      promoWrapper.addView(_promoWrapper);
      // the slides stop when the screen that shows them closes
      _promoWrapper.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
         @Override
         public void onViewAttachedToWindow(View view) {
         }

         @Override
         public void onViewDetachedFromWindow(View view) {
            cancelTimer();
         }
      });
   }

   /**
    * Builds the inner container: a full-width RelativeLayout sized to its content with a fixed
    * background colour; startCampaign later fixes its height.
    */
   private ViewGroup createPromoContainer(Context context) {
      RelativeLayout promoContainer = new RelativeLayout(context);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
      );
      promoContainer.setLayoutParams(params);
      promoContainer.setBackgroundColor(Color.parseColor("#ffffcc"));
      promoContainer.setVisibility(View.VISIBLE);

      return promoContainer;
   }

   /**
    * A blank name throws and a null promo is skipped; returning this lets calls be chained before
    * startCampaign.
    */
   public PromoSlider addPromo(String promoName, Promo promo) {
      if (Utils.isNullEmptyOrWhiteSpace(promoName)) {
         throw new InvalidParameterException("PromoSlider.addPromo() - promoName must be unique, not null!");
      }

      // dismissed promos are not added again
      if (promo != null && !Promo.promoDismissed(promoName)) {
         promo.setName(promoName);
         _promos.add(promo);
      }

      return this;
   }

   /**
    * An empty list returns before any view is created, so the container is left as built.
    */
   public void startCampaign() {
      log("Start");
      if (_promos.size() == 0) {
         return; // there are no promos to show
      }

      LayoutInflater layoutInflater = LayoutInflater.from(_context);
      Dimensions displayDimensions = Device.getScreenSize();
      // Each view is measured at exactly the screen width with an unconstrained height, so its
      // measured height is what its content needs at that width.
      int width = View.MeasureSpec.makeMeasureSpec(displayDimensions.getWidth(), View.MeasureSpec.EXACTLY);
      int height = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.UNSPECIFIED);
      int maxHeight = 0;
      for (final Promo promo : _promos) {
         View promoView = promo.createPromo(layoutInflater);
         promoView.measure(width, height);
         // Keeps the tallest promo, e.g. measured heights 120, 300 and 180 give maxHeight 300.
         if (promoView.getMeasuredHeight() > maxHeight) {
            maxHeight = promoView.getMeasuredHeight();
         }
         promo.setDimensions(new Dimensions(promoView.getMeasuredWidth(), promoView.getMeasuredHeight()));
         _promoWrapper.addView(promoView);
         // Every promo gets its own listener, but all share _promos and _sliderIndex, so whichever
         // promo is dismissed, the choice starts from the current slider position.
         promo.setOnDismissListener(new Promo.OnDismissListener() {
            @Override
            public void onDismiss(Promo p) {
               log("onDismiss");
               cancelTimer();
               // Any undismissed promo, including the one on screen, keeps the banner open.
               for (Promo pp : _promos) {
                  if (!pp.isDismissed()) {
                     // there's another one, slide to it
                     slide(_sliderIndex); // MUST BE BEFORE RESCHEDULE!!!
                     // slide can call cancelTimer when it finds nowhere to move; because it has
                     // already run, the timer created here stays active.
                     rescheduleTimer();
                     return;
                  }
               }

               // there are no promos left, hide the promoWrapper
               Handler mainHandler = new Handler(_context.getMainLooper());
               // The hide animation is posted to the main looper so the layout changes run on the
               // UI thread.
               mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     // Animates the top margin from its current value to minus the container's
                     // height, e.g. 0 to -300 for a 300 px banner, over 250 ms; the cast requires
                     // the container's params to be MarginLayoutParams.
                     ValueAnimator marginAnimator = ValueAnimator.ofInt(((ViewGroup.MarginLayoutParams)_promoWrapper.getLayoutParams()).topMargin, -_promoWrapper.getHeight());
                     marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                           Integer value = (Integer)valueAnimator.getAnimatedValue();
                           ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)_promoWrapper.getLayoutParams();
                           params.topMargin = value;
                           // Reassigning the params on each frame makes the new margin take effect
                           // in layout.
                           _promoWrapper.setLayoutParams(params);
                        }
                     });
                     marginAnimator.setDuration(250);
                     marginAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                           // After the container has moved up out of view it is removed from
                           // layout with GONE.
                           _promoWrapper.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                     });
                     marginAnimator.start();
                  }
               });
            }
         });
      }
      // Fixing the height to the tallest promo keeps the banner the same size as promos rotate.
      _promoWrapper.getLayoutParams().height = maxHeight;

      // Index 0 matches the initial _sliderIndex, so the first slide moves on from this promo.
      _promos.get(0).show();
      _promoWrapper.setVisibility(View.VISIBLE);

      if (_promos.size() == 1) {
         return; // there is only one promo, no need to put it on a timer
      }

      rescheduleTimer();
   }

   /**
    * A second call finds null and just reassigns null, so it can be called repeatedly.
    */
   private void cancelTimer() {
      if (_promoTimer != null) {
         _promoTimer.cancel();
      }

      _promoTimer = null;
   }

   /**
    * Replaces any running timer; Timer runs its task on its own thread, so each tick posts slide
    * to the main looper instead of touching views.
    */
   private void rescheduleTimer() {
      log("reschedule");
      cancelTimer();
      _promoTimer = new Timer();
      _promoTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            Handler mainHandler = new Handler(_context.getMainLooper());
            mainHandler.post(new Runnable() {
               @Override
               public void run() {
                  PromoSlider.this.slide(_sliderIndex);
               }
            });
         }
      }, SLIDE_INTERVAL_MIL, SLIDE_INTERVAL_MIL);
   }

   /**
    * index is the position before advancing; if setNextSliderIndex finds nothing or lands back on
    * it, the timer stops and nothing animates. With three promos on index 1 and the other two
    * dismissed, the search returns 1, so no slide runs.
    */
   private void slide(final int index) {
      log("Slide");
      int slideDuration = 500;
      Dimensions d = Device.getScreenSize();
      int width = d.getWidth();
      // Captured before the index advances, so the listeners below refer to the promo being
      // replaced.
      final Promo currentPromo = _promos.get(_sliderIndex);
      ViewGroup.MarginLayoutParams currentPromoParams = (ViewGroup.MarginLayoutParams) currentPromo.getPromo().getLayoutParams();
      setNextSliderIndex();
      if (_sliderIndex == -1 || index == _sliderIndex) {
         cancelTimer();
         return;
      }

      final Promo nextPromo = _promos.get(_sliderIndex);
      nextPromo.show();
      // A zero-length animation kept after it ends parks the next promo one screen width to the
      // left before it slides in.
      TranslateAnimation slideInAnimation = new TranslateAnimation(0, -width, 0, 0);
      slideInAnimation.setDuration(0);
      slideInAnimation.setFillAfter(true);
      nextPromo.getPromo().startAnimation(slideInAnimation);

      // The current promo moves from 0 to +width, off the right edge, over 500 ms and is hidden
      // when it ends.
      TranslateAnimation animation2 = new TranslateAnimation(0, width, 0, 0);
      animation2.setDuration(slideDuration);
      animation2.setFillAfter(true);
      animation2.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            log("current promo end");
            // Clearing the kept animation first stops the fill-after offset from staying on the
            // view.
            currentPromo.getPromo().clearAnimation();
            currentPromo.getPromo().setAnimation(null);
            currentPromo.hide();
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }
      });

      // The next promo moves from -width to 0 at the same time, so it ends where the old one
      // started.
      TranslateAnimation animation1 = new TranslateAnimation(-width, 0, 0, 0);
      animation1.setDuration(slideDuration);
      animation1.setFillAfter(true);
      animation1.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {

         }

         @Override
         public void onAnimationEnd(Animation animation) {

            log("next promo end");
            nextPromo.getPromo().clearAnimation();
            nextPromo.getPromo().setAnimation(null);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {

         }
      });

      currentPromo.getPromo().startAnimation(animation2);
      // Starting animation1 replaces the zero-length parking animation on the next promo.
      nextPromo.getPromo().startAnimation(animation1);
   }

   /**
    * Advances _sliderIndex to the next undismissed promo: it scans forward from the slot after the
    * current one to the end, then from 0 up to that slot, so it can return the current promo if it
    * alone is left. With four promos on index 2 and promos 3 and 0 dismissed, the forward scan
    * fails and the reverse scan picks 1. If all are dismissed the index becomes -1.
    */
   private void setNextSliderIndex() {
      boolean nextFound = false;
      _sliderIndex++;
      // After the last promo the search restarts at 0, and the reverse scan is then empty.
      if (_sliderIndex >= _promos.size()) {
         _sliderIndex = 0;
      }
      // forward
      for (int n = _sliderIndex; n < _promos.size(); ++n) {
         if (!_promos.get(n).isDismissed()) {
            _sliderIndex = n;
            nextFound = true;
            break;
         }
      }
      // reverse
      if (!nextFound) {
         for (int n= 0; n < _sliderIndex; ++n) {
            if (n != _sliderIndex && !_promos.get(n).isDismissed()) {
               _sliderIndex = n;
               nextFound = true;
               break;
            }
         }
      }
      if (!nextFound) {
         _sliderIndex = -1;
         cancelTimer();
      }
   }

   private void log(String message) {
   }
}
