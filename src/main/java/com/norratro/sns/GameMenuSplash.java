/*
 * Shows a timed splash inside a RelativeLayout. start() fades in a first image at once, a second
 * image after 800 ms, and, when the consent check passes, a consent text after 1400 ms. The last
 * animation started reports its end to this view. The view then calls the finish listener, fades
 * itself out and hides 700 ms later, and shows and focuses the title view at 900 ms. Each delayed
 * step runs on a daemon Timer thread and is posted to mHandler, so view changes happen on the
 * handler's thread.
 */
package com.norratro.sns;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.LauncherAnim;
import com.acrodea.vividruntime.launcher.LauncherId;
import com.norratro.config.AppConfig;
import com.norratro.utils.android.AppLog;
import com.norratro.utils.android.DevicePrefs;
import com.norratro.utils.noProguardInterface;

import java.util.Locale;

public class GameMenuSplash extends RelativeLayout implements
	AnimationListener, noProguardInterface {

        /**
         * Bound to the Looper of the thread that constructs the view, normally the UI thread. The
         * timer tasks post here because views must not be touched from the Timer threads.
         */
        final Handler mHandler = new Handler();
        /**
         * Optional view set through set(View). It is hidden when the fade-out starts and made
         * visible and focused 200 ms later; the null checks let the splash run without one.
         */
        View mTitle;
    public GameMenuSplash(Context context) {
	super(context);
	AppLog.debug("TicketGameMenuSplash init 1");
	
    }

    public GameMenuSplash(Context context, AttributeSet attrs) {
	super(context, attrs);
	AppLog.debug("TicketGameMenuSplash init 2");
    }

    public GameMenuSplash(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	AppLog.debug("TicketGameMenuSplash init 3");
    }

    /**
     * Reached once per start(), from whichever animation was given this view as its listener: the
     * second image without consent, the consent text with it. Timeline from here: listener at 0
     * ms, fade-out at 700 ms, title shown at 900 ms.
     */
    @Override
	public void onAnimationEnd(Animation animation) {
		AppLog.debug("onAnimationEnd");
		requestFocus();
		if(mGameMenuSplashFinishListener != null){
			mGameMenuSplashFinishListener.onSplashFinished();
		}
		new java.util.Timer(true).schedule(new java.util.TimerTask() {
			@Override
			public void run() {
		    	mHandler.post(new Runnable(){
		    		@Override
		    		public void run() {
		    			try {
		    				Animation animation = AnimationUtils
		    						.loadAnimation(getContext(), LauncherAnim.fadeOut);
							animation
								    .setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(
										Animation animation) {
									// GONE removes the splash from layout once fully faded, so it
									// stops receiving the touches it otherwise consumes.
									setVisibility(GONE);

								}
							});
							startAnimation(animation);
		    				if(mTitle != null){
		    					mTitle.setVisibility(INVISIBLE);
		    				}
		    			} catch (Exception e) {
		    				AppLog.error("############# requestFocus error");
		    			}
		    		}
		    	});
		    }
		}, 700);
		new java.util.Timer(true).schedule(new java.util.TimerTask() {
			@Override
			public void run() {
		    	mHandler.post(new Runnable(){
		    		@Override
		    		public void run() {
		    			try {
		    				if(mTitle != null){
		    					mTitle.setVisibility(VISIBLE);
		    					mTitle.requestFocus();
		    				}
		    			} catch (Exception e) {
		    				AppLog.error("############# requestFocus error");
		    			}
		    		}
		    	});
		    }
		}, 900);
	}

    @Override
    public void onAnimationRepeat(Animation animation) {
	
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private GameMenuSplashListener mGameMenuSplashFinishListener = null;

	public void setFinishListener(GameMenuSplashListener listener) {
		this.mGameMenuSplashFinishListener = listener;
	}

    public void set(View title) {
	this.mTitle = title;
    }

    /**
     * Consumes every touch so input does not reach views behind the splash while it is shown.
     */
    public boolean onTouchEvent(MotionEvent event) {
	return true;
    }

    public void start() {
	// Computed once and captured as final so the delayed tasks agree on which animation carries
	// the end listener.
	final boolean consent = isConsent();
	ImageView destImageView = (ImageView) findViewById(LauncherId.splashFirstImage);
	destImageView.setVisibility(VISIBLE);
	Animation animation = AnimationUtils.loadAnimation(getContext(),
		LauncherAnim.fadeIn);
	destImageView.startAnimation(animation);
	try {
	    new java.util.Timer(true).schedule(new java.util.TimerTask() {
		@Override
		public void run() {
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					ImageView destImageView = (ImageView) findViewById(LauncherId.splashSecondImage);
					destImageView.setVisibility(VISIBLE);

					Animation animation = AnimationUtils.loadAnimation(
						getContext(), LauncherAnim.fadeIn);
					// With consent, the text animation at 1400 ms carries the listener instead;
					// attaching it here as well would run the end sequence twice.
					if(!consent){
						animation
								.setAnimationListener(GameMenuSplash.this);
					}
					destImageView.startAnimation(animation);
				}
			});
		}
	    }, 800);
	} catch (Exception e) {
	    AppLog.error("init error");
	}

	if(consent){
				try {
		    new java.util.Timer(true).schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						
						TextView destTextView = (TextView) findViewById(LauncherId.splashConsentText);
						destTextView.setVisibility(VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(
								getContext(), LauncherAnim.fadeIn);
						animation.setAnimationListener(GameMenuSplash.this);
						destTextView.startAnimation(animation);
					}
				});
			}
		    }, 1400);
		} catch (Exception e) {
		    AppLog.error("init error");
		}
		
	}

	try {
		
		// The probe view is added only on API 16 and later, and only while the stored
		// "gl_renderer" string is empty. Its 1x1 size keeps it practically invisible, and any
		// failure is logged so it cannot stop the splash.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    {
	    	String glRenderer = DevicePrefs.getString(getContext(), "gl_renderer");
		if(glRenderer.length() == 0){
			GlRendererProbeView glProbeView = new GlRendererProbeView(this.getContext());
			addView(glProbeView, new LayoutParams(1, 1));
		}
	
	}
	} catch (Exception e) {
		AppLog.errorWithException("Device info error", e);
	}
    }
    /**
     * Returns true only for account types 1, 6, 11 or 12, with a Japanese display language and a
     * manifest "content_type" entry that is absent or empty. For example, type 6 with locale
     * "ja_JP" and no metadata gives true, while locale "en_US" gives false.
     */
    private boolean isConsent(){
		
    	if(AppConfig.getInstance().getAccountType() == 1
    			|| AppConfig.getInstance().getAccountType() == 6
    			|| AppConfig.getInstance().getAccountType() == 11
    			|| AppConfig.getInstance().getAccountType() == 12){
	    	try{
	    		// substring(0, 2) throws on a locale string shorter than two characters; the catch
	    		// below logs it and the method returns false.
	    		String display_language = getContext().getResources().getConfiguration().locale.toString().substring(0, 2);
	    		
	    		if (Locale.JAPANESE.getLanguage().equals(display_language)){
	    			final String pkgName = getContext().getPackageName();
	    			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
	    			String content = "";
	    			if(appInfo.metaData != null && appInfo.metaData.getString("content_type") != null){
	    				content = appInfo.metaData.getString("content_type");
	    			}
	    			
	    			if(content.length() == 0){
		    			return true;
	    			}
	    		}
	    	}catch (Exception e) {
				AppLog.errorWithException("isConsent error", e);
			}
    	}
    	
		return false;
    }
}
