/*
 * Runs as a forEach action over pen doses and mutates the given list in place. For each dose it
 * finds the known pen whose id equals the dose's pen id. It then appends one event item per
 * non-default error, dated at the dose's UTC timestamp and tagged with that pen's name and serial
 * number. Doses with no pen row, or whose pen is not in the list, add nothing.
 */
package unnamed;

import com.freestylelibre.penabstractionservice.constants.PenDoseErrors;
import com.torvodor.app.database.pas.PenDoseEntity;
import com.torvodor.app.database.pas.PenEntity;

import java.util.List;
import java.util.function.Consumer;

import org.joda.time.DateTime;

/** Turns the errors of each dose whose pen is known into event log items. */
public final class DoseCollector implements Consumer<PenDoseEntity> {
    public final List<PenEntity> pens;
    public final List<EventItem> out;

    public DoseCollector(List<PenEntity> pens, List<EventItem> out) {
        this.pens = pens;
        this.out = out;
    }

    @Override
    public void accept(PenDoseEntity dose) {
        PenEntity doseRow = dose.getPenValue();
        if (doseRow == null) {
            return;
        }
        for (PenEntity pen : pens) {
            if (pen.getId() == doseRow.getId()) {
                for (PenDoseErrors error : dose.getErrors()) {
                    if (error != PenDoseErrors.DEFAULT) {
                        out.add(new EventItem(eventCodeOf(error),
                                new DateTime(dose.getTimestampUTCValue()), "E", error.category,
                                pen.getPenName(), pen.getSerialNumber()));
                    }
                }
                // Stops at the first matching pen, so a dose is never logged twice even if the
                // list repeats a pen.
                return;
            }
        }
    }

    /**
     * A pen error that the app also knows as its own error is logged under that error's event-log
     * id; any other under the pen's error id.
     */
    private static int eventCodeOf(PenDoseErrors error) {
        // Matching is by enum constant name: a pen error named like an ErrorCode constant takes
        // that constant's eventLogId.
        for (ErrorCodes.ErrorCode code : ErrorCodes.ErrorCode.values()) {
            if (code.name().equals(error.name())) {
                return code.eventLogId;
            }
        }
        return error.errorId;
    }
}
