/*
 * Handles one enqueued request per onHandleWork. It builds the upload URL from the configured API
 * base, with caseNumber and verificationCode taken from the intent's extras. It then POSTs every
 * file in the logs folder as one plain-text body, each file preceded by a "--- name" line.
 */
package com.torvodor.app.services;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import unnamed.AppComponent;
import unnamed.Logger2;

/** Sends the app's log files, with the case number and verification code, to the support host. */
public class SendTroubleshootingDataService extends JobIntentService {
    public static final int JOB_ID = 1004;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The base is joined to the path with no separator added, so the configured value has to
        // end with a slash.
        String url = Uri.parse(AppComponent.accountConfig("NUMERA_API_URL") + "api/troubleshooting").buildUpon()
                .appendQueryParameter("caseNumber", intent.getStringExtra("caseNumber"))
                .appendQueryParameter("verificationCode", intent.getStringExtra("verificationCode"))
                .build().toString();
        // listFiles gives null when the folder is missing, and the request is then still sent with
        // an empty body. Files go in whatever order the file system returns.
        File[] logs = new File(getFilesDir(), "logs").listFiles();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                if (logs != null) {
                    for (File log : logs) {
                        out.write(("--- " + log.getName() + "\n").getBytes());
                        Files.copy(log.toPath(), out);
                    }
                }
            }
            // The code is only logged, so a rejected upload ends the same way as an accepted one.
            Logger2.info("Troubleshooting data sent: HTTP %d", connection.getResponseCode());
            connection.disconnect();
        } catch (IOException e) {
            Logger2.error(e, "Troubleshooting data not sent");
        }
    }
}
