package unnamed;

import androidx.core.app.JobIntentService;

/** A service that handles queued work one intent at a time while holding a wake lock. */
public abstract class WakefulIntentService extends JobIntentService {
}
