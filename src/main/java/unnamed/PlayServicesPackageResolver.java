/*
 * Returns the package that owns the Play services string resource, or the context's own package
 * name when Resources cannot find that id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.freestylelibre.app.br.R;

public final class PlayServicesPackageResolver {
    public static String getPlayServicesPackageName(Context context) {
        String packageName;
        try {
            packageName =
                    context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            // Falls back to the calling app's package when the resource id is not found.
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
