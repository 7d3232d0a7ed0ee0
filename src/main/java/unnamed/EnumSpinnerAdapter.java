/*
 * Spinner adapter over enum values, taken either as every constant of an enum class or as a given
 * list. The BaseEventAdapter superclass inflates rows through getView and getDropDownView and
 * fills them through bindView, which writes getLabel(item) into the row's text view. Positions map
 * to items through hasNullItem and itemOffset. Both constructors set these to false and 0, so
 * position n is items[n].
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import java.util.Arrays;
import java.util.List;

public class EnumSpinnerAdapter<T extends Enum<T>> extends BaseEventAdapter<T> {

    public final List<T> items;
    public final boolean hasNullItem;
    public final int itemOffset;

    public TextView itemTextView;

    public EnumSpinnerAdapter(Context context, Class<T> spinnerEnum) {
        this(context, Arrays.asList(spinnerEnum.getEnumConstants()));
    }

    public EnumSpinnerAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
        this.hasNullItem = false;
        this.itemOffset = 0;
    }

    public String getLabel(T enumValue) {
        throw null;
    }

    @Override
    public final View getDropDownView(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.drop_down_list_item, parent, false);
    }

    @Override
    public final View getView(LayoutInflater inflater, int position, ViewGroup convertView) {
        return inflater.inflate(android.R.layout.simple_spinner_item, convertView, false);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final T getItem(final int position) {
        // With a leading null entry the first position yields null and the rest shift by
        // itemOffset, e.g. offset 1 and position 3 read items[2].
        if (hasNullItem && position == 0) {
            return null;
        } else {
            return items.get(position - itemOffset);
        }
    }

    @Override
    public final int getCount() {
        return itemOffset + items.size();
    }

    @Override
    public void bindView(int position, View view, T item) {
        bindItemView(item, position, view);
    }

    public void bindItemView(T item, int position, View view) {
        itemTextView = view.findViewById(R.id.dropDownTextView);
        // Rows without dropDownTextView, such as the platform simple_spinner_item, fall back to
        // android.R.id.text1.
        if (itemTextView == null) {
            itemTextView = (TextView) view.findViewById(android.R.id.text1);
        }

        itemTextView.setText(getLabel(item));
    }

}
