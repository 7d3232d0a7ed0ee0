/*
 * Walks the user through an injected list of setting pages, one fragment at a time, and then hands
 * off to the alarm setup, an alarm tutorial or home. showPage swaps in the page's fragment with a
 * slide whose direction depends on whether the index moves forward or back. It also sets up the
 * action bar and the next button, and ties the button's enabled state to the fragment's can-save
 * stream. currentPage is shared by showPage, the toolbar back click and the saved instance state,
 * and onResume checks the two agreements every time the screen returns.
 */
package com.torvodor.app.ui.settings;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import unnamed.compat.ActionBar;
import androidx.appcompat.widget.Toolbar;
import unnamed.compat.BackStackRecord;
import unnamed.compat.FragmentManager;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;
import com.torvodor.app.ui.common.BaseActivity;
import com.torvodor.app.ui.help.AlarmTutorialActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AgreementType;
import unnamed.AgreementPredicate;
import unnamed.AlarmNavigator;
import unnamed.AppHelper;
import unnamed.AppComponent;
import unnamed.ComponentHolder;
import unnamed.CommonUtils;
import kotlinx.coroutines.CoroutineDispatcher;
import unnamed.CoroutineLauncher;
import unnamed.Disposable;
import unnamed.Disposables;
import unnamed.DispatcherProvider;
import unnamed.GraphFeatureParser;
import unnamed.HashUtils;
import unnamed.Logger2;
import unnamed.MultiClickListener;
import io.reactivex.Observable;
import unnamed.Provider2;
import unnamed.ProcessAgreementsAction;
import unnamed.RxErrorHandlers;
import unnamed.SchedulerProvider;
import unnamed.SuccessHandler;
import unnamed.SwitchingFunctionWithArgs;
import unnamed.Disposer;

    public class SetupWizardActivity extends BaseActivity implements View.OnClickListener
    {
        public static final int INITIAL_PAGE =0;
        public SettingsItem.SettingDetailFragment currentFragment;

        /**
         * Index into pages; a value equal to pages.size() means the wizard is past its last page.
         */
        public int currentPage = 0;
        public List<SettingsItem> pages;
        public Button nextButton;
        /**
         * Ties nextButton's enabled state to the current fragment; it is replaced on every page
         * change and disposed in onDestroy.
         */
        public Disposable pageSubscription;
        /**
         * The final destination when toggle 15 is off and neither tutorial branch applies.
         */
        public Provider2<Intent> homeIntent;
        public NotificationManager notificationManager;

        public Disposable disposables;

        @Override
        public final void injectDependencies(ComponentHolder componentHolder) {
            AppComponent appComponent = (AppComponent) componentHolder;
            this.primaryPreferences = appComponent.primaryPreferences.get();
            this.secondaryPreferences = appComponent.secondaryPreferences.get();
            this.analytics = appComponent.application.get();
            this.githubConstants = appComponent.githubConstants.get();
            this.mediaIntentParser = appComponent.mediaIntentParser.get();
            this.region = appComponent.region;
            this.featureChecker = appComponent.featureChecker.get();
            this.pendingRequestCode = appComponent.pendingRequestCode.get();
            this.pendingMockRequestCode = appComponent.pendingMockRequestCode.get();
            this.lastPauseTime = appComponent.lastPauseTime.get();
            this.launchIntent = appComponent.launchIntent;
            this.networkStateSource = appComponent.wifiReceiver;
            this.statusMap = appComponent.eventManager;
            this.sessionFlag = appComponent.sessionFlag.get();
            this.resumeFlag = appComponent.notificationManager;
            this.lastStartTime = appComponent.lastStartTime.get();
            this.lastStopTime = appComponent.lastStopTime.get();
            this.glucoseUnitSource = appComponent.deltaCalculator;
            this.sensorStateHolder = appComponent.sensorStateHolder.get();
            AlarmManager alarmManager = appComponent.foregroundManager.get();
            this.userSession = appComponent.userSession.get();
            this.preferences = appComponent.alertFlags.get();
            this.penSession = appComponent.penSession.get();
            this.pages = appComponent.setupWizardItemList.get();
            this.homeIntent = appComponent.launchIntent;
            // On top of the base fields, the wizard keeps the page list, the launch intent
            // provider under its own name, and the system notification manager.
            this.notificationManager = appComponent.systemNotificationManager.get();
        }

        public final void showPage(int page)
        {
            Logger2.debug("Going to page " + page + " from page " + currentPage + " settings.size=%s", pages.size());
            // Past the last page, the wizard leaves for another screen, and every launch passes
            // request code 1. Both toggle branches start the alarm tutorial with
            // checkNearbyAndBattery when toggle 82 is on, or with the notification-only flag on
            // API 33 and above, unless an earlier case is taken first.
            if (page >= pages.size())
            {
                Logger2.info("is after last page");

                // Only this branch can choose the alarm setup screen: when setup is required and
                // the tutorial is not yet complete, it wins over both tutorials. The last fallback
                // is HomeActivity's home intent.
                if (App.featureToggles.isEnabled(15)) {
                    Logger2.info("alarms are enabled");
                    boolean allAlarmsDefaultedOn = AppHelper.isAlarmTutorialCompleted(this);
                    if (AlarmNavigator.isAlarmSetupRequired() && !allAlarmsDefaultedOn) {
                        Logger2.debug("allAlarmsAreDefaultedOn=true; navigating to alarms tutorial");
                        AlarmNavigator.navigateToAlarms(this);
                    } else if (App.featureToggles.isEnabled(82)) {
                        Logger2.debug("Start alarm tutorial");
                        CommonUtils.startActivityLogged(new Intent(this, AlarmTutorialActivity.class).putExtra("checkNearbyAndBattery", true), this, 1);
                    } else if (Build.VERSION.SDK_INT >= 33) {
                        Logger2.debug("Start alarm tutorial for notification permission only");
                        CommonUtils.startActivityLogged(new Intent(this, AlarmTutorialActivity.class).putExtra("checkNotification", true), this, 1);
                    } else {
                        Logger2.info("allAlarmsAreDefaultedOn=false, or Germany; navigating home");
                        CommonUtils.startActivityLogged(HomeActivity.getHomeIntent(this), this, 1);
                    }
                } else {
                    // Notification channels are created before anything is launched in this
                    // branch, and its last fallback is the injected launch intent rather than the
                    // home intent.
                    Logger2.info("alarms are disabled; completing alarms tutorial & instantiating notification channels; navigating to initialIntent");
                    AppHelper.createNotificationChannels(this, notificationManager);
                    if (App.featureToggles.isEnabled(82)) {
                        Logger2.debug("Start alarm tutorial");
                        CommonUtils.startActivityLogged(new Intent(this, AlarmTutorialActivity.class).putExtra("checkNearbyAndBattery", true), this, 1);
                    } else if (Build.VERSION.SDK_INT >= 33) {
                        Logger2.debug("Start alarm tutorial for notification permission only");
                        CommonUtils.startActivityLogged(new Intent(this, AlarmTutorialActivity.class).putExtra("checkNotification", true), this, 1);
                    } else {
                        CommonUtils.startActivityLogged(homeIntent.get(), this, 1);
                    }
                }
            }
            else
            {
                // Callers keep page at 0 or above: onClick steps back only from a page above 0,
                // and onCreate replaces -1 with pages.size().
                SettingsItem settingItem = pages.get(page);
                Logger2.info(HashUtils.concat("Moving to page [", getResources().getString(settingItem.getTitle()), "]"));

                final ActionBar actionBar = H();
                if (actionBar != null)
                {
                    actionBar.t(page > 0);
                    actionBar.p(page > 0);
                    actionBar.o(page > 0);
                    actionBar.x(settingItem.getTitle());

                    CharSequence actionBarTitle = actionBar.f();
                    // Only a page whose title text equals the welcome string, ignoring case, takes
                    // the first branch; a null title takes the second.
                    if (actionBarTitle != null && actionBarTitle.toString().equalsIgnoreCase(getString(R.string.welcome)))
                    {
                        actionBar.g();
                    }
                    else
                    {
                        actionBar.z();
                    }
                }

                // The previous page's subscription is dropped first, so its can-save stream can no
                // longer change the button for the new page.
                if (pageSubscription != null && !pageSubscription.isDisposed())
                {
                    Disposer.dispose(pageSubscription);
                }

                // The button stays disabled, with no listener, until the subscription below
                // reports the new page's state.
                nextButton.setEnabled(false);
                nextButton.setOnClickListener(null);

                final FragmentManager fragmentManager = B();
                final String fragmentName = settingItem.getTargetClass().getName();

                // A new instance replaces the one found when the lookup gives null or d0() is
                // false. A new fragment is added with its class name as tag, which is the name
                // this lookup uses next time.
                currentFragment = (SettingsItem.SettingDetailFragment)fragmentManager.E(fragmentName);
                if (currentFragment == null || !currentFragment.d0())
                {
                    BackStackRecord transaction = new BackStackRecord(fragmentManager);
                    // Moving to a higher index, for example from 1 to 2, slides in from the right;
                    // moving back or re-showing the same index slides in from the left, as on the
                    // first call from onCreate. With a negative currentPage no animation is set.
                    if (currentPage >= 0)
                    {
                        if (currentPage < page)
                        {
                            transaction.setCustomAnimations(R.anim.move_in_from_right, R.anim.move_out_to_left);
                        }
                        else
                        {
                            transaction.setCustomAnimations(R.anim.move_in_from_left, R.anim.move_out_to_right);
                        }
                    }

                    Bundle arguments = new Bundle();
                    // isSetup true makes a BaseSettingFragment use its setup title.
                    arguments.putBoolean("isSetup", true);

                    getClassLoader();
                    currentFragment = (SettingsItem.SettingDetailFragment)B().H().a(fragmentName);
                    currentFragment.E0(arguments);

                    transaction.e(R.id.settingFrame, currentFragment, fragmentName);
                    transaction.g();

                    fragmentManager.y(true);
                    fragmentManager.F();
                }

                // Updated only after the transaction, because the animation choice above compares
                // the old index with the new one.
                currentPage = page;

                Logger2.info("Current Page: %s, Settings Size: %s, Settings Size - 1: %s  ", page, pages.size(), pages.size()-1);
                // Pages before the last always read Next. On the last page the label is Next when
                // alarm setup is required or toggle 82 is on, and Done otherwise. Because that
                // branch runs only when setup is not required, the toggle-15 expression also comes
                // down to toggle 82, given the same answer from isAlarmSetupRequired.
                if (currentPage != pages.size() - 1){
                    nextButton.setText(R.string.next);
                }
                if (currentPage == pages.size() - 1) {
                    if (AlarmNavigator.isAlarmSetupRequired()) {
                        nextButton.setText(R.string.next);
                    } else {
                        boolean moreTutorialToFollow;
                        if (App.featureToggles.isEnabled(15)) {
                            boolean allAlarmsDefaultedOn = AppHelper.isAlarmTutorialCompleted(this);
                            moreTutorialToFollow=(!(AlarmNavigator.isAlarmSetupRequired() && !allAlarmsDefaultedOn) &&
                                    App.featureToggles.isEnabled(82));
                        } else {
                            moreTutorialToFollow=(App.featureToggles.isEnabled(82));
                        }
                        Logger2.info(GraphFeatureParser.concat("More tutorial to follow? ",moreTutorialToFollow));
                        if(moreTutorialToFollow)
                            nextButton.setText(R.string.next);
                        else
                            nextButton.setText(R.string.done);
                    }
                }

                nextButton.setOnClickListener(new MultiClickListener(14, this));

                // Enable button if value is valid.
                Observable canSaveUpdates = currentFragment.observeCanSave()
                    .observeOn(SchedulerProvider.mainThread());
                // The handler is given nextButton, a view, so updates are delivered on the main
                // thread. The subscription is kept so the next showPage or onDestroy can dispose
                // it.
                Disposable subscription = new Disposable<>(
                        new SuccessHandler(2, nextButton),
                        RxErrorHandlers.DEFAULT_ERROR_HANDLER
                );
                canSaveUpdates.subscribe(subscription);
                pageSubscription = subscription;

            }
        }

        @Override
        public void onClick(View v)
        {
            // Toolbar navigation steps back one page; on the first page it does nothing.
            if (currentPage > 0)
            {
                showPage(currentPage - 1);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setup_wizard);

            nextButton = (Button) findViewById(R.id.next);
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);

            // A restored activity goes back to its saved page. A fresh start begins at the first
            // page whose isEnabled() is false: pages reporting true, false, false start at index
            // 1. When every page reports true, currentPage becomes pages.size() and showPage goes
            // straight to the after-last branch.
            if (savedInstanceState != null)
            {
                currentPage = savedInstanceState.getInt("currentPage");
            }
            else
            {
                int firstAvailablePage = -1;
                if (pages != null)
                {
                    for (int index = 0; index < pages.size(); index++)
                    {
                        boolean canShow = pages.get(index).isEnabled();
                        if (!canShow)
                        {
                            firstAvailablePage = index;
                            break;
                        }
                    }
                }
                currentPage = firstAvailablePage;
                if (currentPage < 0)
                {
                    currentPage = pages.size();
                }
            }

            // Navigation clicks reach onClick; showPage then runs with page equal to currentPage.
            getToolbar().setNavigationOnClickListener(this);
            showPage(currentPage);
        }

        @Override
        public final void onSaveInstanceState(Bundle savedInstanceState)
        {
            // Saved so a recreated activity reopens the same page instead of working out the start
            // again from isEnabled().
            savedInstanceState.putInt("currentPage", currentPage);
            super.onSaveInstanceState(savedInstanceState);
        }

        @Override
        public final void onDestroy()
        {
            // Both subscriptions are disposed before the base teardown, so the can-save stream
            // stops updating nextButton.
            Disposables.dispose(pageSubscription);
            Disposables.dispose(disposables);
            super.onDestroy();
        }

        @Override
        public final void onResume() {
            super.onResume();

            List agreements = new ArrayList<>();
            agreements.add(App.agreementManager.getAgreement(AgreementType.TERMS_OF_USE));
            agreements.add(App.agreementManager.getAgreement(AgreementType.PRIVACY_NOTICE));

            // If either the terms or the privacy agreement matches the predicate, the agreement
            // sheet opens with both of them and a loading dialog. Otherwise the dialog stays up
            // while the agreements action runs on the main dispatcher, with a callback given this
            // activity and the dialog.
            if (agreements.stream().anyMatch(new AgreementPredicate(1))) {
                ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
                startActivity(AgreementBottomSheetActivity.IntentFactory.createIntent(this, true, true, false, false, agreements, progressDialog));
            } else {
                ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.loading), true);
                CoroutineDispatcher dispatcher = DispatcherProvider.mainDispatcher();
                SwitchingFunctionWithArgs actionSuccessCallback = new SwitchingFunctionWithArgs(3, this, progressDialog);
                CoroutineLauncher.launch(dispatcher, null, new ProcessAgreementsAction(this, actionSuccessCallback, null), 3);
            }
        }
    

    /** The request code the wizard starts the next screens with. */
    public static final int REQUEST_CODE = 1;
    /** The page index that marks "no page shown yet". */
    public static final int MARKER = -1;

    // Slots 4, 5, 6 and 21 of the base injection under this screen's names (see AppComponent region settings).
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions githubConstants;
    public unnamed.ContentLayout mediaIntentParser;
    public unnamed.Provider2<com.abbottdiabetescare.flashglucose.sensorabstractionservice.ApplicationRegion> region;
    public unnamed.SettingsStore userSession;

    /** The support action bar, or null. */
    public ActionBar H() {
        getToolbar();
        return ActionBar.of(this);
    }

    /** The support fragment manager. */
    public FragmentManager B() {
        return FragmentManager.of(this);
    }
}
