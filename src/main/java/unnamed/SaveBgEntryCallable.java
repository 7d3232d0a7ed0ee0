/*
 * An Rx function that parses the typed text into a ManualBgEntity at the activity's dateTime. It
 * saves the entity through the received AppSession and passes it downstream.
 */
package unnamed;

import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;

import io.reactivex.functions.Function;

/** Stores the typed value (mg/dL) at the screen's time as a manual blood glucose reading. */
public final class SaveBgEntryCallable implements Function<AppSession, ManualBgEntity> {
    public final ManualBgEntryActivity activity;
    public final String input;

    public SaveBgEntryCallable(ManualBgEntryActivity activity, String input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public ManualBgEntity apply(AppSession session) throws Exception {
        // parseInt throws on empty or decimal text such as "5.5", which fails the stream before
        // anything is saved.
        ManualBgEntity entity = new ManualBgEntity(Integer.parseInt(input), activity.dateTime);
        session.saveManualBg(entity);
        return entity;
    }
}
