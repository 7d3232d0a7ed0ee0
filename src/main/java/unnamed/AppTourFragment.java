/*
 * Shows a single app-tour page. onCreate stores the typed-array resource id from the arguments,
 * onCreateView inflates the tour layout, and onViewCreated reads that array to fill the image and
 * text views. The id must therefore be in the arguments before the view is created.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.freestylelibre.app.br.R;

// Shows one page of the app tour: an image and a text read from a typed array resource.
public class AppTourFragment extends ReportFragmentBase {

    public int resourceId;

    public ImageView tourImage;
    public TextView tourText;

    @Override
    public final void initialize(ComponentHolder injector) {
        // Casts the injector to AppComponent and copies three provided objects into fields
        // inherited from the base class. None of them is used by this class's own code.
        AppComponent component = (AppComponent) injector;
        settings = component.analyticsProvider.get();
        sessionStore = component.sensorSessionProvider.get();
        alarmScheduler = component.alarmSettingsProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if(args != null) {
            // The id is read only once, here; onViewCreated later uses this stored value.
            resourceId = args.getInt("resourceId");
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the view itself.
        return inflater.inflate(R.layout.apptour_fragment, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (view != null) {
            // Find views
            tourImage = (ImageView) view.findViewById(R.id.appTourImage);
            tourText = (TextView) view.findViewById(R.id.appTourText);
        }

        Context context = getContext();
        if (context != null) {
            // Item 0 of the array is read as the drawable and item 1 as the string. The array is
            // recycled right after both reads, because a recycled TypedArray must not be read
            // again.
            TypedArray tour = context.getResources().obtainTypedArray(resourceId);
            Drawable drawable = tour.getDrawable(0);
            String text = tour.getString(1);
            tour.recycle();
            tourImage.setImageDrawable(drawable);
            tourText.setText(text);
            // Fixing the height to one shared dimension gives every tour page's text block the
            // same height.
            tourText.setHeight(Dimens.TOUR_TEXT_HEIGHT);
        }
    }
}
