package com.torvodor.app.database;

import androidx.core.content.FileProvider;

/** Hands shared report images in cache/reports/ to other apps through content URIs. */
public class TorvoDorReportsFileProvider extends FileProvider {
    /** Ends every report file's name prefix (createTempFile needs three characters at least). */
    public static final String FILE_NAME_SUFFIX = "_report";
}
