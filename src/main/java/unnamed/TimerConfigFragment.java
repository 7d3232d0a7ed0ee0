/*
 * Screen for configuring a timer that is passed in the arguments under "timer". onCreate reads the
 * timer, and onViewCreated fills the name field and a duration spinner whose choices depend on the
 * timer type. The start and cancel buttons get listeners built with this fragment and the ids 12
 * and 13. onClickCancel logs an event, sets RESULT_CANCELED and finishes the host activity, and
 * onDestroy hands off to the presenter before the superclass runs.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.TimerEntity;

import org.joda.time.Duration;
import org.joda.time.ReadableDuration;

public class TimerConfigFragment extends ReportFragmentBase
{
	/**
	 * Choices for every type ordinal other than 1 and 2: one to twelve hours.
	 */
	public static final Duration[] HOUR_DURATIONS = {
			Duration.standardHours(1L),
			Duration.standardHours(2L),
			Duration.standardHours(3L),
			Duration.standardHours(4L),
			Duration.standardHours(5L),
			Duration.standardHours(6L),
			Duration.standardHours(7L),
			Duration.standardHours(8L),
			Duration.standardHours(9L),
			Duration.standardHours(10L),
			Duration.standardHours(11L),
			Duration.standardHours(12L)
	};
	/**
	 * Choices for type ordinal 2: one to four hours.
	 */
	public static final Duration[] SHORT_HOUR_DURATIONS = {
			Duration.standardHours(1L),
			Duration.standardHours(2L),
			Duration.standardHours(3L),
			Duration.standardHours(4L)
	};
	/**
	 * Choices for type ordinal 1: fifteen or thirty minutes.
	 */
	public static final Duration[] MINUTE_DURATIONS = {
			Duration.standardMinutes(15L),
			Duration.standardMinutes(30L)
	};


	public ReminderService presenter;
	public TimeOsFunctions timeOsFunctions;

	public TimerEntity timer;

	public TextView headerView;
	public EditText nameEdit;
	public Spinner durationSpinner;
	public Button startButton;
	public Button cancelButton;

	@Override
	public final void initialize(final ComponentHolder holder)
	{
		AppComponent app = (AppComponent) holder;

		this.settings = app.preferencesProvider.get();
		this.sessionStore = app.sensorSessionProvider.get();
		this.alarmScheduler = app.alarmSettingsProvider.get();
		this.timeOsFunctions = app.timeFunctionsProvider.get();
		this.presenter = app.reminderService();
	}


	@Override
	public final void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without arguments, timer stays null, and onViewCreated reads it without a check. The
		// fragment therefore needs a "timer" argument.
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			timer = (TimerEntity) arguments.getParcelable("timer");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The superclass call still runs, but the view it returns is ignored and this layout is
		// returned instead.
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.reminder_config_timer, container, false);
	}

	@Override
	public final void onDestroy()
	{
		presenter.onDestroy();
		super.onDestroy();
	}


	public void onClickCancel(View view)
	{
		settings.event("didPress_timer_create_cancel").send();

		// The host activity can be null once the fragment is detached, and then only the event is
		// sent.
		final Activity activity = getActivity();
		if (activity != null)
		{
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		headerView = view.findViewById(R.id.timerHeader);
		nameEdit = view.findViewById(R.id.timerName);
		durationSpinner = view.findViewById(R.id.timerDuration);
		startButton = view.findViewById(R.id.timerStartButton);
		cancelButton = view.findViewById(R.id.timerCancelButton);

		startButton.setOnClickListener(new ClickDispatcher(12, this));

		cancelButton.setOnClickListener(new MultiClickListener(13, this));

		// The stored label is set first. The automatic type then overwrites it with a fixed string
		// and disables editing.
		nameEdit.setText(timer.label);

		if (timer.type == TimerType.AUTOMATIC)
		{
			headerView.setVisibility(View.GONE);
			nameEdit.setText(R.string.checkGlucose);
			nameEdit.setEnabled(false);
		}

		// Low- and high-glucose timers hide the name field completely.
		if (timer.type == TimerType.LOW_GLUCOSE || timer.type == TimerType.HIGH_GLUCOSE)
		{
			nameEdit.setVisibility(View.GONE);
		}

		final Duration[] choices;

		// The list is chosen by enum ordinal, so reordering TimerType changes which list each type
		// receives.
		switch (timer.type.ordinal())
		{
			case 1:
				choices = MINUTE_DURATIONS;
				break;
			case 2:
				choices = SHORT_HOUR_DURATIONS;
				break;
			default:
				choices = HOUR_DURATIONS;
				break;
		}

		// populate spinner
		final DurationSpinnerAdapter adapter = new DurationSpinnerAdapter(requireActivity(), choices);
		durationSpinner.setAdapter(adapter);

		// select 'currently selected' duration
		final int selectionIndex = DurationUtils.findIndex(timer.duration, choices);
		durationSpinner.setSelection(selectionIndex);
	}

	public static final class DurationSpinnerAdapter extends BaseEventAdapter
	{
		public final Duration[] durations;

		public DurationSpinnerAdapter(@NonNull final Activity activity, @NonNull final Duration[] durations)
		{
			super(activity);

			this.durations = durations;
		}

		@Nullable
		@Override
		public final View newView(final LayoutInflater inflater, final int position, final ViewGroup parent)
		{
			return inflater.inflate(R.layout.spinneritem_large, parent, false);
		}

		@Nullable
		@Override
		public final View newDropDownView(int position, ViewGroup parent)
		{
			// Uses the inflater inherited from the base adapter, because none is passed in here.
			return inflater.inflate(R.layout.spinneritem_large, parent, false);
		}

		@Override
		public final void bindView(final int position, final View view, final Object object)
		{
			final ReadableDuration duration = (Duration) object;
			final TextView durationView = view.findViewById(android.R.id.text1);
			final Resources resources = context.getResources();
			final Duration standardDuration = duration.toDuration();
			// These values are totals, not remainders, but only the first nonzero unit is shown.
			// Two hours gives hours = 2 and uses the hours plural. Thirty minutes gives hours = 0
			// and minutes = 30, so it uses the minutes plural.
			final int hours = (int) standardDuration.getStandardHours();
			final int minutes = (int) standardDuration.getStandardMinutes();
			final int seconds = (int) standardDuration.getStandardSeconds();
			final String formattedDuration;
			if (hours != 0)
			{
				formattedDuration = resources.getQuantityString(R.plurals.abbrevDurationHrs, hours,
						Integer.valueOf(hours));
			}
			else if (minutes != 0)
			{
				formattedDuration = resources.getQuantityString(R.plurals.abbrevDurationMins, minutes,
						Integer.valueOf(minutes));
			}
			else
			{
				formattedDuration = resources.getQuantityString(R.plurals.abbrevDurationSecs, seconds,
						Integer.valueOf(seconds));
			}
			durationView.setText(formattedDuration);
		}

		@Override
		public final int getCount()
		{
			return durations.length;
		}

		@Override
		public final Object getItem(final int position)
		{
			return durations[position];
		}

		@Override
		public final long getItemId(final int position)
		{
			// Every item reports id 0.
			return 0L;
		}
	}
}
