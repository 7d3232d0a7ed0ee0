/*
 * An AppCompatActivity subclass that adds only the public constant DEFAULT_FLAG, set to 0.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that sends the user to an alarm's notification channel settings; the dialog button
 * handled by DialogClickHandler case 5 opens the serious-low channel's system settings.
 */
public class AlarmChannelActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
}
