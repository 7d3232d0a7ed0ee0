package unnamed;

import android.content.Intent;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.LogoutActivity;

/** Opens the sign-out screen; a forced sign-out logs the user out before it shows. */
public final class DialogPresenter {
    private DialogPresenter() {
    }

    public static void logoutUser(App app, boolean force) {
        app.startActivity(new Intent(app, LogoutActivity.class).putExtra("force_logout", force)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
