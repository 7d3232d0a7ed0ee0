package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** What the sensor runtime remembers of its last NFC read: image, time, count and failure. */
public final class SensorDataBuffer {
    /** Memory image of the last successful read. */
    public final AtomicReference<byte[]> first = new AtomicReference<>();
    /** Time (ms) of the last read attempt. */
    public final AtomicLong second = new AtomicLong();
    /** Number of reads since start-up. */
    public final AtomicInteger third = new AtomicInteger();
    /** Failure of the last read, or null. */
    public final AtomicReference<Exception> fourth = new AtomicReference<>();
}
