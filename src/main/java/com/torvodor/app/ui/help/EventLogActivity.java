/*
 * Shows the stored event log as a list; each row turns an error code into an icon, a title, a
 * message, a code label and a timestamp. onCreate reads the events from the session repository on
 * the IO scheduler and delivers them on the main scheduler. It shows the list on success and the
 * empty view on failure. The subscription is kept in disposable and released in onDestroy.
 * EventAdapter maps error codes to resources through ErrorResources and gives pen dose states a
 * composed code and an HTML message, while EventViewHolder looks up the row views.
 */
package com.torvodor.app.ui.help;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors;

import java.util.List;

import org.joda.time.DateTime;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AlarmReason;
import unnamed.ClickRouter;
import unnamed.MainScheduler;
import unnamed.DateFormatter;
import unnamed.Preconditions;
import unnamed.StringUtils;
import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.BaseEventAdapter;
import unnamed.ComponentHolder;
import unnamed.DialogUtils;
import unnamed.ErrorCodes;
import unnamed.ErrorResources;
import unnamed.EventItem;

public class EventLogActivity extends AlarmSettingsBase {

  public static final int DEFAULT_CODE = 0;

  public AppSession eventRepository;

  public ListView eventList;
  public View emptyView;
  public View eventListButton;
  public AlertDialog dialog;
  public Disposable disposable;

  @Override public final void injectDependencies(ComponentHolder holder) {
    AppComponent component = (AppComponent) holder;
    injectBase(component);
    eventRepository = component.appSessionProvider.get();
  }

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.eventlog_activity);
    setupToolbar();

    eventList = findViewById(R.id.eventList);
    emptyView = findViewById(R.id.eventList_empty);
    eventListButton = findViewById(R.id.eventList_button);
    ((Button) findViewById(R.id.send_troubleshooting_data_btn))
        .setOnClickListener((view) -> openDiagnostics());

    // Single.create defers the repository read until subscription, so getEventItems runs on an IO
    // thread instead of blocking onCreate.
    Single<List<EventItem>> source =
        Single.<List<EventItem>>create(
                subscriber -> {
                  List<EventItem> eventItems = eventRepository.getEventItems();
                  subscriber.onSuccess(eventItems);
                })
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.get());
    ConsumerSingleObserver<List<EventItem>> observer =
        new ConsumerSingleObserver<>(
            events -> {
              // An empty list still takes this success path, so the list is shown with no rows.
              // Only an error from the read shows the empty view.
              emptyView.setVisibility(View.GONE);
              eventList.setVisibility(View.VISIBLE);
              eventList.setAdapter(new EventAdapter(this, events));
            },
            throwable -> {
              eventList.setVisibility(View.GONE);
              emptyView.setVisibility(View.VISIBLE);
            });
    source.subscribe(observer);
    // The observer is itself the Disposable. onDestroy disposes it, so neither callback runs
    // against the views of a destroyed activity.
    disposable = observer;
    // The event list button is shown straight away, whether or not the read has finished or
    // succeeded.
    eventListButton.setVisibility(View.VISIBLE);
  }


  public static final class EventAdapter extends BaseEventAdapter {

    public final List<EventItem> events;

    public EventAdapter(EventLogActivity activity, List<EventItem> events) {
      super(activity);

      this.events = events;
    }

    @Override
    public final View newView(LayoutInflater inflater, int position, ViewGroup container) {
      return inflater.inflate(R.layout.eventlog_item, container, false);
    }

    @Override
    public final void bindView(int position, View view, Object object) {
      EventItem event = (EventItem) object;

      // A new holder is built on every bind, which looks up all five views again.
      EventViewHolder holder = new EventViewHolder(view);

      // The resource lookups below are called with whatever fromCode returns. Only the pen dose
      // code block is guarded by a null check.
      ErrorCodes.ErrorCode errorCode = ErrorCodes.ErrorCode.fromCode(event.code);

      int icon = ErrorResources.getErrorIconRes(errorCode);
      // A resource id of 0 means there is no icon, so the view is hidden instead of left blank.
      holder.icon.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
      holder.icon.setImageResource(icon);

      int title = ErrorResources.getErrorTitleRes(errorCode);
      // The title follows the same 0-means-hidden rule as the icon.
      holder.title.setVisibility(title != 0 ? View.VISIBLE : View.GONE);
      holder.title.setText(title != 0 ? context.getString(title) : null);

      int message = ErrorResources.getErrorMessageRes(errorCode, false);
      // A missing message clears the text but, unlike the icon and the title, leaves the view
      // visible.
      holder.message.setText(message != 0 ? context.getString(message) : null);

      // A null error code leaves the pen dose code text empty.
      holder.penDoseCode.setText(null);
      if (errorCode != null) {
        // Error code 373 is shown as a temporary problem
        if (errorCode.code == 373) {
          holder.message.setText(
                  context.getString(AlarmReason.TEMPORARY_PROBLEM.reasonCode));
        }

        // Nine pen dose states are flagged first. The second switch then maps each one to the
        // PenDoseErrors constant of the same name to get its errorId. Codes outside these states
        // show their plain numeric code instead.
        boolean isNovo = false;
        switch (errorCode) {
          case ST_RECOVERABLE_ERR:

          case ST_BIG_DOSE:

          case ST_CRC_CORRUPTED:

          case ST_DOSE_IN_PROGRESS:

          case ST_EXP_END_OF_LIFE:

          case ST_INTERRUPTED_DOSE:

          case ST_SENSOR_ERR:

          case ST_UNRECOVERABLE_ERR:

          case ST_WARNING_EOL:
            isNovo = true;
            break;
        }

        PenDoseErrors error = null;
        if (isNovo) {
          switch (errorCode) {
            case ST_RECOVERABLE_ERR:
              error = PenDoseErrors.ST_RECOVERABLE_ERR;
              break;
            case ST_BIG_DOSE:
              error = PenDoseErrors.ST_BIG_DOSE;
              break;
            case ST_CRC_CORRUPTED:
              error = PenDoseErrors.ST_CRC_CORRUPTED;
              break;
            case ST_DOSE_IN_PROGRESS:
              error = PenDoseErrors.ST_DOSE_IN_PROGRESS;
              break;
            case ST_EXP_END_OF_LIFE:
              error = PenDoseErrors.ST_EXP_END_OF_LIFE;
              break;
            case ST_INTERRUPTED_DOSE:
              error = PenDoseErrors.ST_INTERRUPTED_DOSE;
              break;
            case ST_SENSOR_ERR:
              error = PenDoseErrors.ST_SENSOR_ERR;
              break;
            case ST_UNRECOVERABLE_ERR:
              error = PenDoseErrors.ST_UNRECOVERABLE_ERR;
              break;
            case ST_WARNING_EOL:
              error = PenDoseErrors.ST_WARNING_EOL;
              break;
          }
          if (error != null) {
            String type = event.type;
            int dose = event.dose;
            int errorId = error.errorId;
            Preconditions.checkNotNull(type, "type");
            // Builds the label from the type, a literal 0, the dose, a dot, and then 1 when the
            // dose is 1 or the error id otherwise. For example, type "E", dose 2 and error id 7
            // give "E02.7", while dose 1 gives "E01.1" whatever the id is.
            String errorText = type + "0" + dose + "." + (dose == 1 ? 1 : errorId);
            holder.penDoseCode.setText(errorText);
            // Starts from the plain message string, which replaces whatever message text was set
            // above.
            String messageText = context.getString(message);

            // These two states format the message with the event's two details as arguments, then
            // append an HTML blank line and a secondary technical message.
            if (errorCode == ErrorCodes.ErrorCode.ST_RECOVERABLE_ERR
                || errorCode == ErrorCodes.ErrorCode.ST_CRC_CORRUPTED) {
              messageText =
                  StringUtils
                      .concat(context.getString(message, event.primaryDetail, event.secondaryDetail), "<br><br>")
                      .append(context.getString(R.string.novo_error_doseMemoryTechnical_messageSecondary))
                      .toString();
            }

            // Flag 0 is the legacy HTML mode, so the br tags become line breaks in the shown text.
            Spanned spanned = Html.fromHtml(messageText, 0);
            holder.message.setText(spanned);
          }

        } else {
          // Non-pen codes show their numeric code as plain text, such as "373" for code 373.
          holder.penDoseCode.setText(String.valueOf(errorCode.code));
        }
      }

      DateTime date = event.date;
      // The timestamp shows both the date and the time, from the combined DateUtils flags passed
      // to DateFormatter.
      holder.date.setText(
          DateFormatter.format(
              context,
              date,
              DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

      view.setTag(holder);
    }

    @Override
    public final int getCount() { return events.size(); }

    @Override
    public final Object getItem(int position) {
      return events.get(position);
    }

    @Override
    public final long getItemId(int position) {
      // Row ids are positions, so they are not stable when the event list changes.
      return position;
    }
  }

  public static final class EventViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView message;
    public TextView penDoseCode;
    public TextView date;

    public EventViewHolder(View convertView) {
      icon = convertView.findViewById(R.id.icon);
      title = convertView.findViewById(R.id.title);
      message = convertView.findViewById(R.id.message);
      penDoseCode = convertView.findViewById(R.id.pen_dose_code);
      date = convertView.findViewById(R.id.date);
    }
  }

  @Override
  public final void onDestroy() {
    // Disposing before super.onDestroy stops a pending read from delivering its result to this
    // activity.
    if (disposable != null) disposable.dispose();
    DialogUtils.dismissSafely(dialog, "onDestroy()");

    super.onDestroy();
  }

  /** Opens the troubleshooting data screen. */
  public final void openDiagnostics() {
    // Delegates to ClickRouter with the value 8 and this activity, passing null as the clicked
    // view.
    new ClickRouter(8, this).onClick(null);
  }
}
