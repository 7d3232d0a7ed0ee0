/*
 * Processes one BLE streaming packet for a StreamingService on whatever thread runs it. It holds
 * the shared BLE wake lock while the sensor session decodes the packet, passing the streaming
 * context for generation-2 sensors. A reading is stored only if the active sensor is still
 * current, which also clears the last SAS exception. When streaming is active, it then schedules
 * an upload and starts the alarm service. Any exception goes to handleStreamingError with the same
 * timestamp, and the wake lock is released afterwards if it is still held.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.torvodor.app.core.App;
import com.torvodor.app.jobs.DataUploadJob;
import com.torvodor.app.services.SensorAlarmService;

import java.util.Arrays;

import org.joda.time.DateTime;

public final class StreamingPacketTask implements Runnable {
	public final byte[] packet;
	public final StreamingService service;

	public StreamingPacketTask(final StreamingService service, final byte[] packet) {
		this.service = service;
		this.packet = packet;
	}

	@Override
	public final void run() {
		final StreamingService service = this.service;
		Logger2.debug(new StringBuilder().append("[BLEM] Streaming packet received containing:").append(Arrays.toString(this.packet)).toString());
		final Context applicationContext = service.context.getApplicationContext();
		// Taken before processing, so the success path and the error handler both record the
		// packet's arrival time.
		final long time = Clock.now().getTime();
		try {
			App.bleWakeLock.acquire();
			Logger2.debug("Acquired wakelock");
			CurrentGlucose<DateTime> currentGlucose;
			// Generation-2 sensors need the streaming context as well as the sensor and packet.
			if (service.securityGeneration == Sensor.SECURITY_GENERATION_2) {
				Logger2.info("[BLEM] processing with context %d, serial # %s, data size %d", service.streamingContext, service.sensorSession.getActiveSensor().getSerialNumber(), this.packet.length);
				currentGlucose = service.sensorSession.processStreamingData(service.streamingContext, service.sensorSession.getActiveSensor(), this.packet);
			}
			else {
				Logger2.info("[BLEM] processing with serial # %s, data size %d", service.sensorSession.getActiveSensor().getSerialNumber(), this.packet.length);
				currentGlucose = service.sensorSession.processStreamingData(service.sensorSession.getActiveSensor(), this.packet);
			}
			Logger2.debug("[BLEM] Streaming Data Result: " + currentGlucose.getGlucoseValue());
			final Sensor<DateTime> sensor = service.sensorSession.getActiveSensor();
			// If the active sensor is no longer current, the reading is dropped: nothing is saved
			// and the exception state is not reset.
			if (!service.isCurrentSensor(sensor)) {
				return;
			}
			AppSettingsManager.Companion.setLastSasException(service.context.getApplicationContext(), AlarmReason.NONE, time);
			service.glucoseStore.saveRealTimeReading(new GlucoseReadingRecord(currentGlucose.getTimestampUTC().getMillis(), currentGlucose.getGlucoseValue(), currentGlucose.getRecordNumber(), true), new GlucoseConstants.GlucoseInformation(new GlucoseReading(currentGlucose), null));
			// Upload and alarm checks are started only while streaming is active; otherwise the
			// reading is just stored.
			if (App.streamingActive) {
				DataUploadJob.schedule(service.context.getApplicationContext());
				SensorAlarmService.startSensorAlarmService(service.context.getApplicationContext(), new Intent(service.context.getApplicationContext(), SensorAlarmService.class).setAction("com.freestylelibre.app.br.action.SENSOR_STATE_CHANGED"));
			}
		}
		catch (Exception ex) {
			Logger2.debug("[BLEM] Streaming Data Error: " + ex.toString());
			StreamingService.handleStreamingError(service, ex, applicationContext, time);
		}
		finally {
			// The isHeld check avoids releasing a lock that is not held, as when acquire itself
			// failed. On Android, releasing an unheld reference-counted wake lock throws.
			if (App.bleWakeLock.isHeld()) {
				Logger2.info("Release the wakeLock");
				App.bleWakeLock.release();
			}
		}
	}
}
