/*
 * Binds a Context and a provider authority once, so callers can turn Files into content URIs.
 * FileProvider throws IllegalArgumentException for a file outside the paths configured for that
 * authority.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/** Content URIs for files under one file provider authority (see {@link FileProvider}). */
public class FileUriProvider {
    public final Context context;
    public final String authority;

    public FileUriProvider(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    /**
     * Equivalent to the constructor; each call makes a new instance.
     */
    public static FileUriProvider forAuthority(Context context, String authority) {
        return new FileUriProvider(context, authority);
    }

    public Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
