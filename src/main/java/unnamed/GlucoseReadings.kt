package unnamed

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import org.joda.time.DateTime

/** The readings of the home graph, as one list. */
class GlucoseReadings(readings: List<SensorGlucose<DateTime>>) : List<SensorGlucose<DateTime>> by readings
