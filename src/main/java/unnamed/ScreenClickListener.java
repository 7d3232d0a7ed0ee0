/*
 * One click listener class serves several screens. kind picks a switch branch, and target is cast
 * to that branch's screen class, so a mismatched pair throws ClassCastException on click. Every
 * kind without a case, not just 9, falls through to the country selection branch.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.alarm.activity.AlarmGlucoseSettingsActivity;
import com.torvodor.app.ui.common.SwitchSensorActivity;
import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.settings.AgreementFragment;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import org.joda.time.LocalDate;

/**
 * Screen buttons picked by kind; target must be the screen of that kind.
 * 1: the glucose alarm's sound row asks for storage access, then opens the tone choice.
 * 2: the switch-sensor toolbar arrow cancels the switch like Back.
 * 3: Next on the Do-Not-Disturb tutorial explains the policy access, then opens its settings.
 * 7: the logbook's forward arrow shows the next day.
 * 8: the agreement's secondary (decline) button leaves the agreement page.
 * 9: Next on country selection goes on to name and birth date with the entered country.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ScreenClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                AlarmGlucoseSettingsActivity activity = (AlarmGlucoseSettingsActivity) target;
                String action = activity.menuItem.getTitle(activity);
                // The menu item's title, resolved with the activity as Context, is passed as the
                // action text along with the package name.
                AppSettingsManager.requestStoragePermissions(activity, activity, activity.getPackageName(), action);
                return;
            }
            case 2:
                ((SwitchSensorActivity) target).onBackPressed();
                return;
            case 3: {
                DoNotDisturbTutorialActivity activity = (DoNotDisturbTutorialActivity) target;
                // The dialog handle is stored on the activity before show is called on it. Its
                // button reaction is DialogClickAction kind 7 for this activity.
                activity.setAlarmDialogHandle(AlertDialogs.createMessageDialog(activity, R.string.dnd_tutorial_dialog_title,
                        R.string.dnd_tutorial_dialog_message, 0, new DialogClickAction(7, activity)));
                activity.getAlarmDialogHandle().show();
                return;
            }
            case 7: {
                LogbookListFragment fragment = (LogbookListFragment) target;
                LocalDate date = fragment.getSelectedDate();
                // With no selected date the date stays null; otherwise it moves forward by one
                // calendar day.
                fragment.setSelectedDate(date != null ? date.plusDays(1) : null);
                Logger2.info("Moving logbook display to " + fragment.getSelectedDate());
                // The refresh comes last, so the redraw sees the new date.
                fragment.updateLogbookDisplay();
                return;
            }
            case 8: {
                Logger2.debug("User clicked Decline button");
                ((AgreementFragment) target).requireActivity().onBackPressed();
                return;
            }
            default: {
                CountrySelectionActivity activity = (CountrySelectionActivity) target;
                EditText input = activity.getCountryInput();
                // Text typed into the input wins, trimmed of spaces, and an empty field gives an
                // empty code. Without an input view, the activity's stored country code is used.
                String countryCode = input != null ? input.getText().toString().trim() : activity.getCountryCode();
                Intent intent = new Intent(activity, NameAndBirthDateActivity.class).putExtra("country_code", countryCode);
                // The new intent carries the activity type read from this activity's intent, so
                // the next setup screen keeps the same type.
                activity.startActivity(ActivityType.Helper.withType(intent, ActivityType.fromIntent(activity.getIntent())));
            }
        }
    }
}
