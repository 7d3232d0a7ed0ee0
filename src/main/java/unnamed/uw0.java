/*
 * Subclasses FileUriProvider with two short aliases: a constructs a provider for the given context
 * and authority, and b forwards to its getUriForFile.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** {@link FileUriProvider} under the short names the report share listener calls (a = forAuthority, b = getUriForFile). */
public final class uw0 extends FileUriProvider {
    public uw0(Context context, String authority) {
        super(context, authority);
    }

    public static uw0 a(Context context, String authority) {
        return new uw0(context, authority);
    }

    public Uri b(File file) {
        return getUriForFile(file);
    }
}
