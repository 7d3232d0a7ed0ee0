/*
 * Shows a swipeable tutorial about automatic glucose readings in a ViewPager2, built from four
 * pages that each have an animation, an optional image, a title and body text. onCreate connects
 * the pager, the Next button, the dots indicator and the toolbar, then fills the adapter. The back
 * key and both toolbar controls step the pager back one page before leaving, unless the launch
 * intent sets the help-menu flag. On a configuration change the activity relaunches itself with
 * its own intent and passes the current page in the start-position extra, so onCreate can reopen
 * that page.
 */
package com.torvodor.app.ui.help;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.ArrayUtils;
import unnamed.BottomSheetController;
import unnamed.ComponentHolder;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.SettingsStore;
import unnamed.TutorialPage;
import unnamed.TutorialPageChangeListener;
import unnamed.TutorialPagerAdapter;
import unnamed.ToolbarConfig;

import java.util.Arrays;
import kotlin.collections.CollectionsKt;

public class AutomaticGlucoseTutorialActivity extends AlarmSettingsBase {

  public static final int INITIAL_INDEX = 0;
  private static final String EXTRA_START_POSITION = "startPosition";
  private static final String FINISH_ON_DONE = "finishOnDone";
  private static final String NAVIGATE_TO_SETTINGS = "navigateToSettings";
  private static final String IS_HELP_MENU = "comingFromHelpMenu";

  public ViewPager2 pager;
  public TutorialPagerAdapter pagerAdapter;
  public Button nextButton;
  public DotsIndicator dotsIndicator;
  public boolean finishOnDone;
  public int pendingPosition;

  public SettingsStore settings;

  /**
   * Builds a launch intent that always sets finish-on-done to true and navigate-to-settings to
   * false. The parameter value is stored under the help-menu key, which onBackPressed reads to
   * decide whether back leaves the screen at once.
   */
  public static Intent createIntent(Context context, boolean goToSettingsOnExit) {
    return new Intent(context, AutomaticGlucoseTutorialActivity.class)
        .putExtra(FINISH_ON_DONE, true)
        .putExtra(NAVIGATE_TO_SETTINGS, false)
        .putExtra(IS_HELP_MENU, goToSettingsOnExit);
  }

  @Override public final void injectDependencies(ComponentHolder holder) {
    AppComponent component = (AppComponent) holder;
    injectBase(component);
    settings = component.analyticsProvider.get();
  }

  /**
   * Logs the pager position against the adapter size. The test page count is one less than the
   * page count, so with the four pages built in onCreate it logs 3.
   */
  public final void logPageState(String methodName) {
    int currentItem = pager.getCurrentItem();
    int pageCount = pagerAdapter.getItemCount();
    int testPageCount = pageCount - 1;
    Logger.debug(
        "Method: %s; Current Item: %s; Page Count: %s; Page Count to Test: %s",
        methodName, currentItem, pageCount, testPageCount);
  }

  @Override public final void onBackPressed() {
    // With the help-menu extra set, back always leaves. Otherwise it moves one page left, for
    // example from page 2 to page 1, and leaves only when page 0 is showing.
    if (getIntent().getBooleanExtra(IS_HELP_MENU, false)) {
      super.onBackPressed();
    } else {
      if (pager.getCurrentItem() > 0) {
        pager.setCurrentItem(pager.getCurrentItem() - 1);
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);

    BottomSheetController.Companion.clearNewInfo(getApplicationContext(), false);

    // Restart this activity so that the view pager fragments are recreated.
    Logger.info("Language change, restarting activity to force recreation of fragments");

    // however, we also need to restore the current page
    int currentPoint = null != pager ? pager.getCurrentItem() : 0;
    // The same intent object is relaunched, so each restart overwrites the start-position extra,
    // and onCreate reads it back in the new instance.
    Intent i = getIntent();
    i.putExtra(EXTRA_START_POSITION, currentPoint);
    startActivity(i);

    // Shut down this activity
    finish();
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_automatic_glucose_tutorial);

    pager = findViewById(R.id.alarmTutorialViewPager);
    nextButton = findViewById(R.id.alarmTutorialNext);
    dotsIndicator = findViewById(R.id.pageIndicator);
    // The button advances only while its label equals the Next string; any other label makes it
    // finish the activity instead.
    nextButton.setOnClickListener(v -> {
      if (nextButton.getText().equals(getString(R.string.next))) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
      } else {
        finish();
      }
    });
    pager.registerOnPageChangeCallback(new TutorialPageChangeListener(this));
    finishOnDone = getIntent().getBooleanExtra(FINISH_ON_DONE, false);

    // Each of the three two-part bodies is joined with a blank line between its two strings.
    String body1 = getString(R.string.automatic_automatic_body1);
    String body2 = getString(R.string.automatic_automatic_body2);
    String autoReadingBody = String.format("%s\n\n%s", body1, body2);

    body1 = getString(R.string.automatic_signal_loss_body1);
    body2 = getString(R.string.automatic_signal_loss_body2);
    String signalLossBody = String.format("%s\n\n%s", body1, body2);

    body1 = getString(R.string.automatic_scan_anytime_body1);
    body2 = getString(R.string.automatic_scan_anytime_body2);
    String scanAnytimeBody = String.format("%s\n\n%s", body1, body2);


    boolean isTestMode;
    // Detects a test run by trying to load the Espresso class. When the class loads, every page
    // gets false as its last constructor argument instead of true.
    try {
      Class.forName("android.support.test.espresso.Espresso");
      isTestMode = true;
    } catch (ClassNotFoundException e){
      isTestMode = false;
    }

    Drawable glucoseValueimg = getResources().getDrawable(R.drawable.automatic_glucose_readings, this.getTheme());
    Drawable automaticReading = getResources().getDrawable(R.drawable.glucose_tutoral_received, this.getTheme());
    Drawable scanBackfill = getResources().getDrawable(R.drawable.scan_backfill_img, this.getTheme());
    Drawable noReading = getResources().getDrawable(R.drawable.no_reading, this.getTheme());

    // Index 2 is left empty
    ArrayList<TutorialPage> tutorialPages =
        ArrayUtils.arrayListOf(new TutorialPage[] {null, null, null, null, null});
    tutorialPages.set(0,
        new TutorialPage(
            R.raw.anim_alarms_tutorial_settings,
            glucoseValueimg,
            getString(R.string.automatic_glucose_title),
            getString(R.string.automatic_glucose_body),
            !isTestMode
        ));
    tutorialPages.set(1,
        new TutorialPage(
            R.raw.anim_automatic_glucose_reading,
            null,
            getString(R.string.automatic_glucose),
            autoReadingBody,
            !isTestMode
        ));
    tutorialPages.set(3,
        new TutorialPage(
                R.raw.anim_alarms_tutorial_settings,
                noReading,
                getString(R.string.signal_loss_title),
                signalLossBody,
                !isTestMode
        ));
    tutorialPages.set(4,
        new TutorialPage(
          R.raw.anim_alarms_tutorial_settings,
                scanBackfill,
                getString(R.string.automatic_scan_anytime_title),
                scanAnytimeBody,
                !isTestMode
        ));

    // filterNotNull drops the empty slot, so the adapter holds four pages. Pager positions 0 to 3
    // map to slots 0, 1, 3 and 4, which makes position 2 the signal loss page.
    pagerAdapter = new TutorialPagerAdapter(this, ListUtils.filterNotNull(tutorialPages));
    pager.setAdapter(pagerAdapter);
    dotsIndicator.setViewPager2(pager);

    // When finishOnDone is set, as createIntent always does, the Next button is removed from the
    // layout and the dots indicator is shown.
    if (finishOnDone) {
      dotsIndicator.setVisibility(View.VISIBLE);
      nextButton.setVisibility(View.GONE);
    } else {
      nextButton.setVisibility(View.VISIBLE);
    }

    // This should only happen on a configuration change
    int startPosition = getIntent().getIntExtra(EXTRA_START_POSITION, -1);
    // A value of -1 means a fresh launch. Any other value was written by onConfigurationChanged
    // and reopens that page.
    if (startPosition != -1) {
      pager.setCurrentItem(startPosition);
    }

    // The toolbar's back control and, when a toolbar exists, its navigation icon both call
    // onBackPressed, so they follow the same page-stepping rule as the back key.
    new ToolbarConfig(
        this,
        R.string.automatic_glucose,
        false,
        v -> {
          if (v.getId() == R.id.back_button) {
            onBackPressed();
          }
        })
            .apply();

    Toolbar toolbar = getToolbar();
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener((view) -> onBackPressed());
    }
  }

}
