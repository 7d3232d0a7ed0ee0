/*
 * Hand-written view binding. inflate creates the layout, the constructor finds the title, message
 * and image views once, and setTutorialItem fills them from an item's resource ids.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

/** Binding of fragment_alarm_tutorial: shows one {@link AlarmTutorialItem}. */
public final class FragmentAlarmTutorialBinding {
    private final View root;
    private final TextView title;
    private final TextView message;
    private final ImageView image;

    private FragmentAlarmTutorialBinding(View root) {
        this.root = root;
        this.title = root.findViewById(R.id.alarmTutorialTitle);
        this.message = root.findViewById(R.id.alarmTutorialMessage);
        this.image = root.findViewById(R.id.alarmTutorialImage);
    }

    public static FragmentAlarmTutorialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // With attach true the inflater returns parent rather than the new layout, so root is then
        // parent and the view lookups search within it.
        return new FragmentAlarmTutorialBinding(inflater.inflate(R.layout.fragment_alarm_tutorial, parent, attach));
    }

    public View getRoot() {
        return root;
    }

    public void setTutorialItem(AlarmTutorialItem item) {
        // The item's ids must name a string, a string and a drawable respectively; the views
        // resolve them immediately.
        title.setText(item.titleRes);
        message.setText(item.messageRes);
        image.setImageResource(item.imageRes);
    }
}
