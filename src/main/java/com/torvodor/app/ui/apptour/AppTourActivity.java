/*
 * Pages through three tour pages in a ViewPager2 above a get-started button and a sign-in button;
 * each page is a fresh AppTourFragment built from one typed-array resource. Get started begins
 * disabled, and a main-thread task posted BUTTON_DELAY_MILLIS later runs TaskRunnable 1 with this
 * activity. When the screen is launched with show_auth_error true, a signed-out dialog with a
 * single OK button is shown over the tour.
 */
package com.torvodor.app.ui.apptour;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;

import java.util.regex.Pattern;

import unnamed.AppTourFragment;
import unnamed.ClickDispatcher;
import unnamed.MultiClickListener;
import unnamed.TaskRunnable;

/**
 * First screen for a user without an account session: pages through what the app does, then lets
 * the user create an account ("get started") or sign in.
 */
public class AppTourActivity extends AppCompatActivity {
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    public static final String EXTRA_AUTH_ERROR = "show_auth_error";
    /** Each page is a typed array: a picture, then its text. */
    public static final int[] PAGES = {R.array.app_tour_page_1, R.array.app_tour_page_2, R.array.app_tour_page_3};
    /** The buttons are enabled a moment after the tour shows, so a stray tap does not skip it. */
    public static final long BUTTON_DELAY_MILLIS = 500L;

    public ViewPager2 pager;
    public Button getStartedButton;
    public Button signInButton;
    /** Set while the agreements screen is about to show; sign-in taps are ignored meanwhile. */
    public boolean agreementShown;

    /**
     * showAuthError is stored under EXTRA_AUTH_ERROR. onCreate reads it with a default of false,
     * so an intent built without this method never shows the signed-out dialog.
     */
    public static Intent createIntent(Context context, boolean showAuthError) {
        return new Intent(context, AppTourActivity.class).putExtra(EXTRA_AUTH_ERROR, showAuthError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour);
        pager = findViewById(R.id.appTourPager);
        getStartedButton = findViewById(R.id.appTourGetStarted);
        signInButton = findViewById(R.id.appTourSignIn);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // position runs from 0 to PAGES.length - 1 because getItemCount returns
                // PAGES.length, so PAGES[position] is always in range; for example, page 0 gets
                // app_tour_page_1.
                AppTourFragment page = new AppTourFragment();
                Bundle args = new Bundle();
                args.putInt("resourceId", PAGES[position]);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getItemCount() {
                return PAGES.length;
            }
        });
        // Disabled here so a tap before the delayed task has run does nothing; the sign-in button
        // is not disabled in onCreate.
        getStartedButton.setEnabled(false);
        getStartedButton.setOnClickListener(new ClickDispatcher(2, this));
        signInButton.setOnClickListener(new MultiClickListener(4, this));
        // Posted on the main looper, so the task runs on the UI thread 500 ms after onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(1, this), BUTTON_DELAY_MILLIS);
        if (getIntent().getBooleanExtra(EXTRA_AUTH_ERROR, false)) {
            // The OK button has no listener, so pressing it only closes the dialog.
            new AlertDialog.Builder(this).setTitle(R.string.app_tour_signed_out_title)
                    .setMessage(R.string.app_tour_signed_out_message).setPositiveButton(R.string.ok, null).show();
        }
    }
}
