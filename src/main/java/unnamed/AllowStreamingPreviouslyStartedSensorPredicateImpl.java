/*
 * A sensor library predicate that allows streaming for the serial whose activation is pending, and
 * otherwise leaves it to feature toggle 82.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowEnablingStreamingPreviouslyStartedSensorPredicate;
import com.torvodor.app.core.App;

/**
 * Streaming from a sensor another reader started needs the streaming feature (toggle 82); our own
 * interrupted start may always stream.
 */
public final class AllowStreamingPreviouslyStartedSensorPredicateImpl implements AllowEnablingStreamingPreviouslyStartedSensorPredicate {
    private final ObservableValue<String> activationInProgressSerial;

    public AllowStreamingPreviouslyStartedSensorPredicateImpl(ObservableValue<String> activationInProgressSerial) {
        this.activationInProgressSerial = activationInProgressSerial;
    }

    @Override
    public boolean allowEnablingStreaming(String serialNumber) {
        // The toggle is looked up only when the serial is not the pending one, which is read
        // afresh each call; a null serialNumber throws NullPointerException.
        return serialNumber.equals(activationInProgressSerial.get()) || App.featureToggles.isEnabled(82);
    }
}
