/*
 * Shows the user's country and glucose unit as a read-only settings page whose action button reads
 * OK. initialize must run before onViewCreated, since the view step reads the country name,
 * selected unit and unit source that initialize stores. Saving is always allowed here, and change
 * notifications come from a stream built with EventLoader around this fragment. The displayed unit
 * prefers a unit already selected over the stored one.
 */
package com.torvodor.app.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.AppComponent;
import unnamed.ComponentHolder;
import unnamed.EventLoader;
import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.ObservableValue;
import unnamed.Provider2;
import unnamed.ar2;

public class UnitOfMeasurementFragment extends SettingsItem.SettingDetailFragment {

  public ObservableValue<GlucoseUnit> unitProvider;
  public Provider2<Boolean> metricEnabled;
  public GlucoseUnit selectedUnit;
  public String countryName;
  public TextView countryView;
  public TextView unitView;

  @Override
  public ar2<Boolean> observeCanSave() {
    // Built from the constant true, so nothing on this page changes whether saving is offered.
    return ar2.q(true);
  }

  @Override
  public ar2<Boolean> observeChanges() {
    return ar2.k(new EventLoader(9, this));
  }

  @Override
  public void initialize(ComponentHolder componentHolder) {
    // All values are taken from the component once, so the page shows whatever they held at
    // injection time.
    AppComponent component = (AppComponent) componentHolder;
    navigator = component.navigatorProvider.get();
    appSettings = component.appSettingsProvider.get();
    reportSettings = component.reportSettingsProvider.get();
    unitProvider = component.unitSourceProvider.get();
    metricEnabled = component.metricEnabled;
    selectedUnit = component.selectedUnitProvider.get();
    countryName = component.countryNameProvider.get();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(com.freestylelibre.app.br.R.layout.fragment_settings_one_unit_of_measurement,
        container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Both text views are looked up on the hosting activity, not on the view passed in.
    Activity activity = L();
    if (activity != null) {
      countryView = activity.findViewById(com.freestylelibre.app.br.R.id.country);
      unitView = activity.findViewById(com.freestylelibre.app.br.R.id.uom_fragment_units);
    }

    countryView.setText(countryName);

    // Priority: a selected unit first, then the stored unit if one is set, otherwise the label for
    // null; for example with selectedUnit null and the source set to some unit, that unit's label
    // is shown.
    if (selectedUnit == null) {
      unitView.setText(
          GlucoseFormatter.getLabelRes(unitProvider.isSet() ? unitProvider.get() : null));
    } else {
      unitView.setText(GlucoseFormatter.getLabelRes(selectedUnit));
    }
  }

  @Override
  public int getActionTitle() {
    // Replaces the inherited save title, since this page only displays values.
    return com.freestylelibre.app.br.R.string.ok;
  }

  // The three base slots of a settings page under this page's names (see ReportFragmentBase).
  public unnamed.SettingsStore navigator;
  public Object appSettings;
  public com.torvodor.app.core.alarms.AlarmSettings reportSettings;
}
