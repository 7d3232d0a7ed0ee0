/*
 * Builds its view in code: a TextView inside a ScrollView, filled in onCreate with the contents of
 * every file in the app's files/logs directory. ExportLogTask, an inner class, later writes
 * whatever text the view shows to a given file and reports the outcome in a toast.
 */
package com.torvodor.app.ui.help;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shows the app's log files (files/logs) and exports them to a file (ClickDispatcher case 5). */
public class ApplicationLogActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 1;
    public TextView logView;
    public String logFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logView = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(logView);
        setContentView(scroll);
        StringBuilder text = new StringBuilder();
        // listFiles returns null when the directory is missing or cannot be listed, which leaves
        // the view empty.
        File[] files = new File(getFilesDir(), "logs").listFiles();
        if (files != null) {
            // Files are sorted by path name, character by character, so log-10 comes before log-2.
            java.util.Arrays.sort(files);
            for (File file : files) {
                try {
                    // Each file is decoded as UTF-8, and the files are joined with nothing between
                    // them.
                    text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A file that cannot be read adds its name and the error message instead, and
                    // the remaining files are still shown.
                    text.append(file.getName()).append(": ").append(e.getMessage()).append('\n');
                }
            }
        }
        logView.setText(text);
    }

    /** Writes the shown log text into the given file. */
    public final class ExportLogTask implements Runnable {
        private final File file;

        public ExportLogTask(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            String message;
            // FileOutputStream without append replaces any existing content of the file;
            // try-with-resources closes the stream whether the write succeeds or fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(logView.getText().toString().getBytes(StandardCharsets.UTF_8));
                message = "Log saved to " + file.getPath();
            } catch (IOException e) {
                message = "Unable to write file " + e.getMessage();
            }
            // The toast reports either the saved path or the write error.
            Toast.makeText(logView.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
