/*
 * A sensor library predicate: allowJoining answers true for the serial whose activation is
 * pending, and otherwise lets the module's late join setting decide.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.AllowJoiningPreviouslyStartedSensorPredicate;

/** Joins our own interrupted start always, and another reader's start when late join is allowed. */
public final class AllowJoiningPreviouslyStartedSensorPredicateImpl implements AllowJoiningPreviouslyStartedSensorPredicate {
    private final SensorModule module;
    private final ObservableValue<String> activationInProgressSerial;

    public AllowJoiningPreviouslyStartedSensorPredicateImpl(SensorModule module, ObservableValue<String> activationInProgressSerial) {
        this.module = module;
        this.activationInProgressSerial = activationInProgressSerial;
    }

    @Override
    public boolean allowJoining(String serialNumber) {
        // allowsLateJoin is asked only when the serial differs from the pending one, which is read
        // afresh on every call; a null serialNumber throws NullPointerException.
        return serialNumber.equals(activationInProgressSerial.get()) || module.allowsLateJoin();
    }
}
