package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list/spinner adapter that creates a row view once (newView) and fills it for each item
 * (bindView); drop-down rows use newDropDownView, by default the same view.
 */
public abstract class BaseEventAdapter<T> extends BaseAdapter {
    public final Context context;
    public final LayoutInflater inflater;

    public BaseEventAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(int position, View view, T item);

    public View newDropDownView(int position, ViewGroup parent) {
        return newView(inflater, position, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(inflater, position, parent);
        bindView(position, view, (T) getItem(position));
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newDropDownView(position, parent);
        bindView(position, view, (T) getItem(position));
        return view;
    }
}
