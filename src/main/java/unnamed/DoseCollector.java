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
                        out.add(new EventItem(ErrorCodes.ErrorCode.valueOf(error.name()).code,
                                new DateTime(dose.getTimestampUTCValue()), "E", error.getCategory(),
                                pen.getPenName(), pen.getSerialNumber()));
                    }
                }
                return;
            }
        }
    }
}
