/*
 * Copies stored app errors into the caller's event list, one EventItem per accept call. A forEach
 * over the errors therefore appends them in the order they come.
 */
package unnamed;

import com.torvodor.app.database.AppErrorEntity;

import java.util.List;
import java.util.function.Consumer;

/** Adds stored app errors to an event list (kind 0). */
public final class AppErrorCollector implements Consumer<AppErrorEntity> {
    public final int kind;
    public final List<EventItem> out;

    public AppErrorCollector(int kind, List<EventItem> out) {
        this.kind = kind;
        this.out = out;
    }

    @Override
    public void accept(AppErrorEntity error) {
        // Only the error code and the error time carry over. Every other EventItem field is left
        // null or 0.
        out.add(new EventItem(error.errorCode, error.dateTime, null, 0, null, null));
    }
}
