/*
 * notifyScan stores the current wall-clock time and pushes that same value to current subscribers
 * of scans. A PublishSubject replays nothing, so later subscribers miss earlier scans.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** Tells whoever listens that an NFC scan has started (the time of each scan is emitted). */
public class ScanSession {
    private final PublishSubject<Long> scans = PublishSubject.create();
    public volatile long lastScanTime;

    public void notifyScan() {
        lastScanTime = System.currentTimeMillis();
        scans.onNext(lastScanTime);
    }

    public Observable<Long> scans() {
        return scans;
    }
}
