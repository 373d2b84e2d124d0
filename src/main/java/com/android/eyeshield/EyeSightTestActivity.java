/*
 * Runs a tumbling-E vision test. An E is sized from a twelve-step chart and the screen's measured
 * pixel density, then shown in a random one of four directions, and the user answers by swipe or
 * by four arrow buttons. onCreate measures density, sizes the display area for level 1 and wires
 * the input. Every answer goes through checkChoice: a hit moves up a level, a first miss redraws
 * once at the same level, and a second miss or a pass at level 12 opens the result dialog through
 * showResult. The shared uiHandler carries the intro, the delayed result, the frame-colour resets
 * and the banner-ad message, and onDestroy clears all of them.
 */
package com.android.eyeshield;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ad.callback.AdCallback;
import app.ad.loader.BannerAd;
import com.android.eyeshield.analytics.EventLogger;
import com.android.eyeshield.common.ThrottledClickListener;
import com.android.eyeshield.dialog.AnimDialog;
import com.android.eyeshield.dialog.BaseDialog;
import com.android.eyeshield.dialog.ResultDialog;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.view.CircleFrame;
import com.android.eyeshield.view.E_TestView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class EyeSightTestActivity extends BaseThemeActivity {
	private E_TestView eTestView;
	private View resultView;
	/**
	 * Only the length of this array is used: directions are the indices 0 to 3, the same codes
	 * that the swipes and arrow buttons send to checkChoice.
	 */
	private int[] directions = {0, 90, 180, 270};
	/**
	 * Each chart size is multiplied by this before conversion, so the drawn E is 80 percent of the
	 * table value.
	 */
	private final float sizeScale = 0.8f;
	private CircleFrame circleFrame;
	private AnimDialog introDialog;
	private ResultDialog resultDialog;
	private BannerAd adManager;
	private retrofit2.Call<String> configCall;
	/* Token of the frame colour resets on uiHandler */
	private final Object frameReset = new Object();

	/* E-chart specifications */
	private float[] logMarSizes = {
			72.7f, 65.43f, 61.795f, 54.525f, 47.982f, 43.62f, 36.35f,
			29.08f, 21.81f, 14.54f, 10.905f, 7.27f
	};

	/* Corresponding visual acuity */
	private float[] acuityValues = {
			0.1f, 0.12f, 0.15f, 0.2f, 0.25f, 0.3f, 0.4f,
			0.5f, 0.6f, 0.8f, 1.0f, 1.2f
	};

	/* Five-point acuity scale */
	private float[] decimalValues = {
			4.0f, 4.1f, 4.2f, 4.3f, 4.4f, 4.5f, 4.6f,
			4.7f, 4.8f, 4.9f, 5.0f, 5.1f
	};

	/* Device pixel properties */
	private double pixelsPerMm = 10;       /* Dots per millimeter ratio */

	/* Test state variables */
	private int currentDirection = 0;      /* Active gap orientation */
	/**
	 * Ranges from 1 to 12 during a test and picks entry currentLevel - 1 of the three 12-entry
	 * tables.
	 */
	private int currentLevel = 1;          /* Current test difficulty */
	private int errorCount = 0;            /* Mistakes at the current level */
	/**
	 * Where the last touch went down on the root layout; checked against the lift point to
	 * classify a swipe.
	 */
	private float touchDownX = 0, touchDownY = 0;
	/**
	 * Lets showIntro open the intro dialog only once per activity instance.
	 */
	private boolean introPending = true;
	/**
	 * Message 5 comes from the config callback in onCreate and builds a banner ad; this handler
	 * also holds the intro and result delays and the frame-colour resets, all removed in
	 * onDestroy.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 5){
				Log.i("EyeTest","init ad:");
				adManager = new BannerAd();
				adManager.setAdParams("","","YOUR_APP_ID","YOUR_PLACEMENT_ID");
				adManager.load(EyeSightTestActivity.this, new AdCallback() {
					@Override
					public void onAdLoaded(View adView) {
						super.onAdLoaded(adView);
						FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.banner_area);
						// Adds the ad view only to an empty container, so a second load does not
						// stack banners.
						if(bannerContainer.getChildCount() == 0){
							bannerContainer.addView(adView);
						}
					}
				});
			}
		}
	};

	public void showIntro() {
		if(introPending) {
			introDialog.show(R.style.dialog_anim_center);
			introPending = false;
		}
	}
	@Override
	public void onBaseReady() {

	}

	@Override
	protected void onDestroy() {
		EyeApplication.getInstance().removeActivity(this);
		super.onDestroy();
		// Drops every pending intro, result, colour-reset and ad message so none of them runs on
		// the finished activity.
		uiHandler.removeCallbacksAndMessages(null);
		if(configCall != null) {
			// Cancels the config request so no ad message follows the destroy.
			configCall.cancel();
		}
		if(adManager != null) {
			adManager.destroy(this);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EyeApplication.getInstance().addActivity(this);
		setContentView(R.layout.fragment_sight_test);
		findViewById(R.id.root_layout).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
		eTestView = (E_TestView) findViewById(R.id.sight_test_e);
		circleFrame = (CircleFrame) findViewById(R.id.circle_frame);
		circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_common));
		introDialog = new AnimDialog(this);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		measurePixelDensity();

		currentLevel = 1;
		errorCount = 0;
		// Sizes level 1; with the default 10 px/mm, 72.7 × 0.8 = 58.16, × 0.65 / 5 ≈ 7.56 mm,
		// which gives 75 px.
		int eSize = calcSize(logMarSizes[currentLevel -1] * sizeScale );
		Log.i("EyeTest","size:"+eSize);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)findViewById(R.id.e_show_area).getLayoutParams();
		// The answer area is a square four times the level-1 E, e.g. 300 px for a 75 px E; it is
		// set once, and later levels are smaller and fit inside it.
		layoutParams.width = layoutParams.height = eSize * 4;
		findViewById(R.id.e_show_area).setLayoutParams(layoutParams);
		setTestSize(eSize);
		showNextE(false);

		findViewById(R.id.root_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("EyeTest","root_layout onTouch");
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownX = event.getX();
					touchDownY = event.getY();
				}else if(event.getAction() == MotionEvent.ACTION_UP) {

					// A swipe needs more than 100 px along one axis and under 100 px of drift on
					// the other; right gives 0, left 2, down 1, up 3, and any other gesture is
					// ignored.
					if(event.getX() - touchDownX > 100 && Math.abs(touchDownY - event.getY()) < 100) {
						checkChoice(0);
					}else if(event.getX() - touchDownX < -100 && Math.abs(touchDownY - event.getY()) < 100) {
						checkChoice(2);
					}else if(event.getY() - touchDownY > 100 && Math.abs(touchDownX - event.getX()) < 100) {
						checkChoice(1);
					}else if(event.getY() - touchDownY < -100 && Math.abs(touchDownX - event.getX()) < 100) {
						checkChoice(3);
					}
				}
				// Returning true keeps the gesture after ACTION_DOWN; without it ACTION_UP would
				// not reach this listener.
				return true;
			}
		});
		// checkChoice makes this view visible on every answer; tapping it shows the result for the
		// current level at any time.
		resultView = findViewById(R.id.e_direct_result);
		resultView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResult();
				EventLogger.onEvent(EyeSightTestActivity.this, "reset");
			}


		});
		// The arrow buttons send the same codes as the matching swipes and are rotated so one
		// image points each way.
		findViewById(R.id.e_up).setOnClickListener(new ThrottledClickListener(300) {
			@Override
			protected void onSingleClick(View v) {
				checkChoice(3);
			}
		});
		findViewById(R.id.e_up).setRotation(270f);

		findViewById(R.id.e_left).setOnClickListener(new ThrottledClickListener(300) {
			@Override
			protected void onSingleClick(View v) {
				checkChoice(2);
			}
		});
		findViewById(R.id.e_left).setRotation(180f);

		findViewById(R.id.e_down).setOnClickListener(new ThrottledClickListener(300) {
			@Override
			protected void onSingleClick(View v) {
				checkChoice(1);
			}
		});
		findViewById(R.id.e_down).setRotation(90f);

		findViewById(R.id.e_right).setOnClickListener(new ThrottledClickListener(300) {
			@Override
			protected void onSingleClick(View v) {
				checkChoice(0);
			}
		});

		// Shows the intro 600 ms after creation; onDestroy removes the runnable if the activity
		// ends first.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showIntro();
			}
		},600);
		// Only with a network is the config service asked; a non-zero "showad" (optInt gives 0
		// when absent) posts message 5 to load the banner, while a null body, bad JSON or failure
		// leaves no ad.
		if(AppUtils.isNetworkAvailable(this)){
			Retrofit configApi = new Retrofit.Builder().baseUrl("https://config.example/pay-service/manager/checkConfig/").addConverterFactory(new StringConverterFactory()).build();
			ConfigApi.ConfigService configService = configApi.create(ConfigApi.ConfigService.class);
			configCall = configService.fetchConfig("4",AppUtils.getChannel(this));
			configCall.enqueue(new retrofit2.Callback<String>() {
				@Override
				public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
					String json = response.body();
					if (json == null) {
						return;
					}
					try {
						JSONObject jsonObj = new JSONObject(json);
						int adsStatus = jsonObj.optInt("showad");
						if(adsStatus != 0){
							uiHandler.sendEmptyMessage(5);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(retrofit2.Call<String> call, Throwable t) {

				}
			});
		}

	}

	/**
	 * Converts a chart value to pixels: value × 0.65 / 5 gives millimetres, times pixelsPerMm
	 * gives pixels, truncated. For level 12, 7.27 × 0.8 = 5.816 → 0.756 mm → 7 px at 10 px/mm.
	 */
	private int calcSize(float logMar){
		float chartLogMarValue = 5;

		/* Convert LogMAR specs to mm size */
		double requiredSize = (logMar * 0.65f / chartLogMarValue);

		return (int)(requiredSize * pixelsPerMm);
	}

	/**
	 * Sets pixelsPerMm to the display's horizontal dpi divided by 25.4, e.g. 254 dpi gives 10. Any
	 * exception, including one from the reflective getRealSize call that runs first, leaves
	 * pixelsPerMm at its previous value, 10 at start.
	 */
	private void measurePixelDensity() {
		try {
			float densityDpi = 0;
			/* Calculate DPI using display metrics */
			Display screenDisplay = getWindowManager().getDefaultDisplay();
			DisplayMetrics realMetrics = new DisplayMetrics();
			screenDisplay.getMetrics(realMetrics);

			/* Retrieve physical screen resolution */
			Point realResolution = new Point();
			Display.class.getMethod("getRealSize", Point.class).invoke(screenDisplay, realResolution);

			/* Read horizontal pixel density */
			DisplayMetrics screenMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
			densityDpi = screenMetrics.xdpi;
			double logicalDensity = densityDpi / 25.4;  /* Convert from DPI to DPMM */

			pixelsPerMm = logicalDensity;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the right or error frame colour and schedules a return to the common colour 800 ms
	 * later, tagged with frameReset.
	 */
	private void showFeedback(boolean isCorrect) {
		if(isCorrect) {
			circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_right));
			// Clears only an earlier colour reset, so only the latest 800 ms reset runs.
			uiHandler.removeCallbacksAndMessages(frameReset);
			uiHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_common));
				}
			},frameReset,SystemClock.uptimeMillis() + 800);
		}else {
			circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_error));
			uiHandler.removeCallbacksAndMessages(frameReset);
			uiHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_common));
				}
			},frameReset,SystemClock.uptimeMillis() + 800);
		}
	}
	private void checkChoice(int selectDirection) {
		resultView.setVisibility(View.VISIBLE);
		if(selectDirection == currentDirection) {
			currentLevel++;
			// Passing level 12 ends the test: currentLevel goes back to 12 so showResult reports
			// index 11, acuity 1.2.
			if(currentLevel > 12) {
				currentLevel = 12;
				showResult();
				return;
			}
			// A hit clears the miss count, so two misses must fall at the same level to end the
			// test.
			errorCount = 0;
			int eSize = calcSize(logMarSizes[currentLevel -1] * sizeScale);
			Log.i("EyeTest","size:"+eSize);
			setTestSize(eSize);
			showNextE(false);
			showFeedback(true);
		}else {
			Log.i("EyeTest","select error");
			errorCount++;
			// The first miss keeps the level and size but draws a new direction that differs from
			// the current one.
			if(errorCount == 1) {
				int questionSize = calcSize(logMarSizes[currentLevel -1] * sizeScale);
				setTestSize(questionSize);
				showNextE(true);
				showFeedback(false);

			}else if(errorCount == 2) {
				// A second miss opens the result 1200 ms later; errorCount is not reset, so
				// further misses before then match neither branch and only raise the count.
				showFeedback(false);
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showResult();
					}
				},1200);
			}
		}
	}

	private void showResult() {
		// The dialog is built once and reused; confirming it restarts the test from level 1.
		if(resultDialog == null) {
			resultDialog = new ResultDialog(this);
			resultDialog.setListener(new BaseDialog.DialogListener() {
				@Override
				public void onConfirm() {
					resetTest();
				}

				@Override
				public void onCancel() {

				}
			});
		}
		// Maps the level to a table index: currentLevel 3 gives index 2, shown as 0.15 and 4.2;
		// values of 12 or more give 11, and values of 0 or less give 0.
		int clampedLevel=0;
		if(currentLevel <= 0 ) {
			clampedLevel = 0;
		}else if(currentLevel >= 12) {
			clampedLevel = 11;
		}else {
			clampedLevel = currentLevel - 1;
		}
		// The "google" channel shows only the acuityValues entry; any other channel adds the
		// decimalValues entry on a second line.
		if(AppUtils.getChannel(this).equals("google")) {
			String message = "\n"+getResources().getString(R.string.test_result_en)+String.valueOf(acuityValues[clampedLevel])+"\n\n";
			resultDialog.setMessage(message);
		}else {
			String message = "\n"+getResources().getString(R.string.test_result_en)+String.valueOf(acuityValues[clampedLevel])+"\n\n"
					+getResources().getString(R.string.test_result_zh)+String.valueOf(decimalValues[clampedLevel])+"\n";

			resultDialog.setMessage(message);
		}

		resultDialog.show(R.style.dialog_anim_center);
	}

	/**
	 * Sets the E view to a square of size × size pixels.
	 */
	private void setTestSize(int size) {
		FrameLayout.LayoutParams paramsE = (FrameLayout.LayoutParams)eTestView.getLayoutParams();
		paramsE.width = paramsE.height = size;
		eTestView.setLayoutParams(paramsE);
	}

	/**
	 * Stores the drawn direction so checkChoice can compare the next answer with it.
	 */
	private void showNextE(boolean hasError) {
		int direction = randomDirection(hasError);
		eTestView.setDirection(direction);
		currentDirection = direction;
	}

	/**
	 * Picks 0 to 3; with needNotEqual it draws again, recursively, until the pick differs from
	 * currentDirection.
	 */
	private int randomDirection(boolean needNotEqual) {
		if(needNotEqual) {
			int direction = new Random().nextInt(directions.length);
			if(currentDirection == direction) {
				return randomDirection(true);
			}
			return direction;
		}else {
			return new Random().nextInt(directions.length);
		}
	}

	/**
	 * Restores level 1 with no misses, a fresh direction and the common frame colour, as onCreate
	 * does, but leaves the answer area's size as it is.
	 */
	private void resetTest() {
		currentLevel = 1;
		errorCount = 0;
		int eSize = calcSize(logMarSizes[currentLevel -1] * sizeScale);
		Log.i("EyeTest","size:"+eSize);
		setTestSize(eSize);
		showNextE(false);
		circleFrame.setFrameColor(getResources().getColor(R.color.sight_test_common));
	}

}
