// Stand-in for the sensor library (cannot be had): written from the app's calls only.
package com.abbottdiabetescare.flashglucose.sensorabstractionservice.database;

import android.content.Context;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.HistoricGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;

import org.joda.time.DateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The library's own store of sensors and readings, kept in one file of the app's private files. */
public class Database {
    /** A stored reading and the serial number of the sensor it came from. */
    static final class Row implements Serializable {
        final String serial;
        final SensorGlucose<DateTime> reading;

        Row(String serial, SensorGlucose<DateTime> reading) {
            this.serial = serial;
            this.reading = reading;
        }
    }

    static final class Content implements Serializable {
        final List<Sensor<DateTime>> sensors = new ArrayList<>();
        final Map<String, Integer> selections = new HashMap<>();
        String selected;
        final List<Row> rows = new ArrayList<>();
        int lastRecordNumber;
        long lastUniqueId;
    }

    private final File file;
    private Content content;

    public Database(Context context) {
        file = new File(context.getFilesDir(), "sensor_readings.db");
        content = load();
    }

    private Content load() {
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (Content) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                android.util.Log.w("Database", "unreadable store, starting empty", e);
            }
        }
        return new Content();
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(content);
        } catch (IOException e) {
            android.util.Log.e("Database", "cannot write store", e);
        }
    }

    public synchronized Sensor<DateTime> findSensor(String serial) {
        for (Sensor<DateTime> s : content.sensors) {
            if (s.getSerialNumber().equals(serial)) {
                return s;
            }
        }
        return null;
    }

    /** Adds the sensor, or replaces the stored one with the same serial number. */
    public synchronized void putSensor(Sensor<DateTime> sensor) {
        Sensor<DateTime> old = findSensor(sensor.getSerialNumber());
        if (old != null) {
            content.sensors.set(content.sensors.indexOf(old), sensor);
        } else {
            content.sensors.add(sensor);
        }
        save();
    }

    public synchronized List<Sensor<DateTime>> getSensors() {
        return new ArrayList<>(content.sensors);
    }

    public synchronized int getSelectionCount(String serial) {
        Integer count = content.selections.get(serial);
        return count == null ? 0 : count;
    }

    public synchronized void select(String serial) {
        content.selections.put(serial, getSelectionCount(serial) + 1);
        content.selected = serial;
        save();
    }

    public synchronized Sensor<DateTime> getSelected() {
        return content.selected == null ? null : findSensor(content.selected);
    }

    public synchronized int nextRecordNumber() {
        return ++content.lastRecordNumber;
    }

    public synchronized long nextUniqueId() {
        return ++content.lastUniqueId;
    }

    public synchronized void add(String serial, List<? extends SensorGlucose<DateTime>> readings) {
        for (SensorGlucose<DateTime> r : readings) {
            content.rows.add(new Row(serial, r));
        }
        save();
    }

    /**
     * Readings of one kind (null: every kind) of the given sensor (null: any) whose chosen timestamp is in
     * [from, to] (null bounds are open), oldest first.
     */
    @SuppressWarnings("unchecked")
    public synchronized <R extends SensorGlucose<DateTime>> List<R> query(Class<?> kind, String serial,
            DateTime from, DateTime to, TimestampType type, ResultFilter filter) {
        List<R> out = new ArrayList<>();
        for (Row row : content.rows) {
            if ((kind != null && !kind.isInstance(row.reading)) || (serial != null && !serial.equals(row.serial))
                    || (filter == ResultFilter.ONLY_SELECTED && getSelectionCount(row.serial) == 0)) {
                continue;
            }
            long at = millis(row.reading, type);
            if ((from == null || at >= instant(from, type)) && (to == null || at <= instant(to, type))) {
                out.add((R) row.reading);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(millis(a, type), millis(b, type)));
        return out;
    }

    /** Local timestamps compare by wall-clock time, so they are read as if they were UTC. */
    public static long millis(SensorGlucose<DateTime> reading, TimestampType type) {
        return instant(type == TimestampType.LOCAL ? reading.getTimestampLocal() : reading.getTimestampUTC(), type);
    }

    public static long instant(DateTime time, TimestampType type) {
        return type == TimestampType.LOCAL
                ? time.toLocalDateTime().toDateTime(org.joda.time.DateTimeZone.UTC).getMillis()
                : time.getMillis();
    }

    public synchronized void clear() {
        content = new Content();
        save();
    }
}
