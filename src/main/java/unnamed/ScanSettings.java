/*
 * Holds one mutable switchSensors flag, false until set. setSwitching is only a second entry point
 * that delegates to setSwitchSensors.
 */
package unnamed;

/** Scan choices of the running app: whether the next scan may switch to another sensor. */
public final class ScanSettings {
    public boolean switchSensors;

    public void setSwitchSensors(boolean switchSensors) {
        this.switchSensors = switchSensors;
    }

    /** Same as setSwitchSensors. */
    public void setSwitching(boolean switching) {
        setSwitchSensors(switching);
    }
}
