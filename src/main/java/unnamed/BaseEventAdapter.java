/*
 * Adapter base that splits row handling into creating a view and binding an item to it. getView
 * and getDropDownView both reuse convertView when there is one, otherwise create a view, and then
 * always call bindView. So bindView must set every part of a recycled row.
 */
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

    /** The row view; subclasses override this or {@link #getView(LayoutInflater, int, ViewGroup)}. */
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // If a subclass overrides neither this nor the inflater form of getView, the first row
        // throws UnsupportedOperationException.
        return getView(inflater, position, container);
    }

    public View getView(LayoutInflater inflater, int position, ViewGroup container) {
        throw new UnsupportedOperationException(getClass().getName() + " defines no row view");
    }

    public abstract void bindView(int position, View view, T item);

    /** The drop-down row view; by default {@link #getDropDownView(int, ViewGroup)}, else the row view. */
    public View newDropDownView(int position, ViewGroup parent) {
        return getDropDownView(position, parent);
    }

    public View getDropDownView(int position, ViewGroup parent) {
        return newView(inflater, position, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(inflater, position, parent);
        // Unchecked cast: getItem must return a T for bindView.
        bindView(position, view, (T) getItem(position));
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows go through newDropDownView, then getDropDownView(position, parent), then
        // newView, unless a subclass overrides one of these steps.
        View view = convertView != null ? convertView : newDropDownView(position, parent);
        bindView(position, view, (T) getItem(position));
        return view;
    }
}
