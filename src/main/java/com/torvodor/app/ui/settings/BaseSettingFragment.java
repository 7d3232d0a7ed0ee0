/*
 * Base for setting detail screens that hold one value of type T and report whether it can be
 * saved. setValue stores the value, pushes its validity into a boolean subject that observeCanSave
 * exposes, and then lets the subclass apply it. onViewCreated picks the heading text by whether
 * the screen was opened from setup.
 */
package com.torvodor.app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import unnamed.Observable;
import unnamed.ValueSubject;
import unnamed.SubjectObservable;

public abstract class BaseSettingFragment<T> extends SettingsItem.SettingDetailFragment
{
    /**
     * Starts at false, so a screen reports it cannot save until setValue runs with a value that
     * isValueValid accepts.
     */
    public final ValueSubject<Boolean> valueSubject;

    public T value;
    public TextView topText;

    public BaseSettingFragment()
    {
        valueSubject = ValueSubject.of(false);
    }

    @Override
    public final Observable<Boolean> observeCanSave()
    {
        return new SubjectObservable<>(valueSubject);
    }

    public void setValue(T newValue)
    {
        this.value = newValue;

        valueSubject.onNext(isValueValid(value));
        // Subclasses get the same value that was just checked, so a screen can show an invalid
        // value while saving stays blocked.
        applyValue(value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        topText = (TextView) view.findViewById(R.id.topText);

        if (topText != null)
        {
            Bundle arguments = this.z;
            if (arguments != null)
            {
                // The flag defaults to false, so a bundle without the key gets the ordinary title;
                // a null bundle or a layout with no topText view keeps the text as laid out.
                if (arguments.getBoolean("isSetup",false))
                {
                    topText.setText(getSetupTitleRes());
                }
                else
                {
                    topText.setText(getTitleRes());
                }
            }
        }
    }

    public abstract int getTitleRes();
    public abstract int getSetupTitleRes();
    public abstract boolean isValueValid(T newValue);
    public abstract void applyValue(T newValue);
}
