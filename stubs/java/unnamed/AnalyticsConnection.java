package unnamed;

// Stands in for the analytics library's connector (not available here): no analytics app is
// connected, so registering a listener gives no handle.
/** Connection to the analytics component that receives crash breadcrumbs. */
public class AnalyticsConnection {
    /**
     * The origin and listener are ignored.
     */
    public ListenerHandle registerListener(String origin, CrashAnalyticsListener listener) {
        return null;
    }
}
