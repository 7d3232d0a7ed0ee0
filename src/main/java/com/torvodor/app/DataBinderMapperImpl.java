/*
 * Maps inflated layout roots to generated binding objects for the data binding library. A static
 * table turns each of 48 R.layout resource ids into a local index from 1 to 48. getDataBinder
 * looks up that index, checks the root view's tag against "layout/<name>_0", and constructs the
 * matching binding class. getLayoutId goes the other way: it turns a tag string back into a
 * resource id through reflection on R.layout, and accepts only ids in the same table.
 * collectDependencies reports no other mappers, and the array overload of getDataBinder builds
 * nothing; it returns null after its tag check.
 */
package com.torvodor.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutBinding;
import unnamed.AccountOptionsBinding;
import unnamed.AgreementBinding;
import unnamed.AgreementBindingImpl;
import unnamed.AgreementItemBinding;
import unnamed.AgreementLayoutBinding;
import unnamed.AgreementsBinding;
import unnamed.AlarmItemBinding;
import unnamed.AlertDialogBinding;
import unnamed.BottomSheetBinding;
import unnamed.BottomSheetItemBinding;
import unnamed.CardTextDrawableBinding;
import unnamed.ContentWebViewBinding;
import unnamed.DeleteAccountBinding;
import unnamed.FragmentDeleteAccountInfoBinding;
import unnamed.FragmentInsulinPenScanBinding;
import unnamed.FragmentInsulinPenScanHelpBinding;
import unnamed.FragmentPasswordAccountDeletionBinding;
import unnamed.GraphicStatusBinding;
import unnamed.InsulinPenCardBinding;
import unnamed.InsulinPenColorSelectionBinding;
import unnamed.InsulinPenSelectionBindingImpl;
import unnamed.InsulinPenSelectionItemBinding;
import unnamed.InsulinPenSettingsBinding;
import unnamed.InsulinPenSettingsColorBinding;
import unnamed.InsulinSelectionBinding;
import unnamed.IPSettingsNameBinding;
import unnamed.ItemBinding;
import unnamed.ItemInsulinPenBinding;
import unnamed.ItemInsulinSelectionBinding;
import unnamed.ListItemBinding;
import unnamed.LogbookItemBinding;
import unnamed.LottieTextBinding;
import unnamed.PenScanResultBinding;
import unnamed.PenSetupCompleteBinding;
import unnamed.RadioItemBinding;
import unnamed.ReminderBinding;
import unnamed.ReminderDeleteButtonBinding;
import unnamed.ReminderListTimerBinding;
import unnamed.RowAlarmSettingsListItemBinding;
import unnamed.RowEventLogBinding;
import unnamed.SettingsActivityBinding;
import unnamed.SimpleListItemBinding;
import unnamed.StreamingGlucoseBinding;
import unnamed.SwipeTimerItemBinding;
import unnamed.TimeZoneChangeBinding;
import unnamed.TimeZoneClockBinding;
import unnamed.WebContentBinding;

/**
 * Extends the data binding library's DataBinderMapper, which the library consults to turn an
 * inflated layout into a ViewDataBinding. Every lookup here goes through the static layoutIds
 * table, so a layout missing from it is treated as one this mapper does not handle.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are R.layout resource ids and values are the local indexes 1 to 48 used as case labels in
   * getDataBinder. SparseIntArray.get returns 0 for an absent key, which is why each reader of the
   * table tests for a value above 0. The capacity of 48 equals the number of entries put in the
   * static block.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(48);
  
  static {
    // The static block runs when the class is initialised, so the table is full before any method
    // here reads it. Each index must stay equal to the case label that holds the same layout's tag
    // and binding class; renumbering only one side sends a layout to the wrong branch, where its
    // tag check then throws.
    layoutIds.put(R.layout.activity_about, 1);
    layoutIds.put(R.layout.activity_ktbase, 2);
    layoutIds.put(R.layout.agreement_accept_regular, 3);
    layoutIds.put(R.layout.agreement_bottom_sheet, 4);
    layoutIds.put(R.layout.fragment_abbott_dialog, 5);
    layoutIds.put(R.layout.fragment_account_options, 6);
    layoutIds.put(R.layout.fragment_agreement_bottom_sheet_web_view, 7);
    layoutIds.put(R.layout.fragment_alarm_tutorial, 8);
    layoutIds.put(R.layout.fragment_automatic_glucose_tutorial, 9);
    layoutIds.put(R.layout.fragment_contact_novopen_support, 10);
    layoutIds.put(R.layout.fragment_delete_account, 11);
    layoutIds.put(R.layout.fragment_delete_account_info, 12);
    layoutIds.put(R.layout.fragment_instructions_for_use, 13);
    layoutIds.put(R.layout.fragment_insulin_pen_color_selection, 14);
    layoutIds.put(R.layout.fragment_insulin_pen_scan, 15);
    layoutIds.put(R.layout.fragment_insulin_pen_scan_help, 16);
    layoutIds.put(R.layout.fragment_insulin_pen_scan_result, 17);
    layoutIds.put(R.layout.fragment_insulin_pen_selection, 18);
    layoutIds.put(R.layout.fragment_insulin_pen_settings_color, 19);
    layoutIds.put(R.layout.fragment_insulin_pen_settings_insulin, 20);
    layoutIds.put(R.layout.fragment_insulin_pen_settings_name, 21);
    layoutIds.put(R.layout.fragment_insulin_pen_setup_complete, 22);
    layoutIds.put(R.layout.fragment_insulin_selection, 23);
    layoutIds.put(R.layout.fragment_password_account_deletion, 24);
    layoutIds.put(R.layout.fragment_streaming_information, 25);
    layoutIds.put(R.layout.ip_agreement_accept, 26);
    layoutIds.put(R.layout.layout_novopen_bottomsheet_scan, 27);
    layoutIds.put(R.layout.list_item_agreement_bottomsheet, 28);
    layoutIds.put(R.layout.list_item_insulin_brand_selection, 29);
    layoutIds.put(R.layout.list_item_insulin_pen, 30);
    layoutIds.put(R.layout.list_item_insulin_pen_color_selection, 31);
    layoutIds.put(R.layout.list_item_insulin_pen_selection, 32);
    layoutIds.put(R.layout.list_item_insulin_selection, 33);
    layoutIds.put(R.layout.list_item_novopen_bottomsheet_scan, 34);
    layoutIds.put(R.layout.logbook_list_item, 35);
    layoutIds.put(R.layout.logbook_tzchange_item, 36);
    layoutIds.put(R.layout.reminder_list_alarm, 37);
    layoutIds.put(R.layout.reminder_list_header, 38);
    layoutIds.put(R.layout.reminder_list_timer, 39);
    layoutIds.put(R.layout.row_alarm_settings_list_item, 40);
    layoutIds.put(R.layout.row_event_log, 41);
    layoutIds.put(R.layout.settings_list_item, 42);
    layoutIds.put(R.layout.setup_sound_list_item, 43);
    layoutIds.put(R.layout.simple_list_item, 44);
    layoutIds.put(R.layout.singleton_banner, 45);
    layoutIds.put(R.layout.timezone_change_item, 46);
    layoutIds.put(R.layout.trashcan, 47);
    // Last and highest index. A new layout needs a put with the next index and a matching case in
    // getDataBinder; the capacity given to the table is only an initial size, so a 49th entry
    // still fits.
    layoutIds.put(R.layout.view_agreement_checkbox, 48);
  }
  
  /**
   * Returns an empty list, so the library gets no further mappers from here; the capacity of 1
   * only presizes the list and adds no element.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }
  
  /**
   * Resolution takes two steps: the resource id becomes a local index, and then the root view's
   * tag must equal "layout/" plus that layout's name plus "_0". For example, the trashcan layout
   * id gives index 47, and a view tagged "layout/trashcan_0" yields a new
   * ReminderDeleteButtonBinding around that view. Null is returned only when the id is absent from
   * layoutIds; for any known id the method either returns a binding or throws.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A result of 0 means the id is not in the table, since stored indexes start at 1.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be in the table, so views of unrelated
      // layouts are never required to carry one.
      Object tag = view.getTag();
      // A known layout whose root has no tag fails here instead of falling through to null, so the
      // caller cannot mistake it for an unknown layout.
      if(tag == null) throw new RuntimeException("view must have a tag");
      // Every case compares the tag with one fixed string and throws an IllegalArgumentException
      // naming the layout and the received tag when they differ. Because equals is called on the
      // string literal, a tag of another type, such as an Integer, fails the check rather than
      // causing an error. An index outside 1 to 48 would match no case and reach the final return
      // of null.
      switch(localizedLayoutId) {
        // Case 1 shows the pattern: activity_about resolves through index 1 to the tag
        // "layout/activity_about_0" and to AboutBinding. A view tagged "layout/activity_about_1"
        // throws, because only the exact _0 string is accepted.
        case  1:
          if("layout/activity_about_0".equals(tag)) {
            return new AboutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        // Binding class names do not follow layout names: activity_ktbase, for instance, is bound
        // by SettingsActivityBinding. The pairing can only be read from these cases, not inferred
        // from the layout name.
        case  2:
          if("layout/activity_ktbase_0".equals(tag)) {
            return new SettingsActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ktbase is invalid. Received: " + tag);
        case  3:
          if("layout/agreement_accept_regular_0".equals(tag)) {
            return new AgreementLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for agreement_accept_regular is invalid. Received: " + tag);
        case  4:
          if("layout/agreement_bottom_sheet_0".equals(tag)) {
            return new BottomSheetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for agreement_bottom_sheet is invalid. Received: " + tag);
        case  5:
          if("layout/fragment_abbott_dialog_0".equals(tag)) {
            return new AlertDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_abbott_dialog is invalid. Received: " + tag);
        case  6:
          if("layout/fragment_account_options_0".equals(tag)) {
            return new AccountOptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_options is invalid. Received: " + tag);
        case  7:
          if("layout/fragment_agreement_bottom_sheet_web_view_0".equals(tag)) {
            return new AgreementBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_agreement_bottom_sheet_web_view is invalid. Received: " + tag);
        case  8:
          if("layout/fragment_alarm_tutorial_0".equals(tag)) {
            return new LottieTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alarm_tutorial is invalid. Received: " + tag);
        case  9:
          if("layout/fragment_automatic_glucose_tutorial_0".equals(tag)) {
            return new GraphicStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_automatic_glucose_tutorial is invalid. Received: " + tag);
        case  10:
          if("layout/fragment_contact_novopen_support_0".equals(tag)) {
            return new ContentWebViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_novopen_support is invalid. Received: " + tag);
        case  11:
          if("layout/fragment_delete_account_0".equals(tag)) {
            return new DeleteAccountBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delete_account is invalid. Received: " + tag);
        case  12:
          if("layout/fragment_delete_account_info_0".equals(tag)) {
            return new FragmentDeleteAccountInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delete_account_info is invalid. Received: " + tag);
        case  13:
          if("layout/fragment_instructions_for_use_0".equals(tag)) {
            return new WebContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_instructions_for_use is invalid. Received: " + tag);
        case  14:
          if("layout/fragment_insulin_pen_color_selection_0".equals(tag)) {
            return new InsulinPenColorSelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_color_selection is invalid. Received: " + tag);
        case  15:
          if("layout/fragment_insulin_pen_scan_0".equals(tag)) {
            return new FragmentInsulinPenScanBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_scan is invalid. Received: " + tag);
        case  16:
          if("layout/fragment_insulin_pen_scan_help_0".equals(tag)) {
            return new FragmentInsulinPenScanHelpBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_scan_help is invalid. Received: " + tag);
        case  17:
          if("layout/fragment_insulin_pen_scan_result_0".equals(tag)) {
            return new PenScanResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_scan_result is invalid. Received: " + tag);
        case  18:
          if("layout/fragment_insulin_pen_selection_0".equals(tag)) {
            return new InsulinPenSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_selection is invalid. Received: " + tag);
        case  19:
          if("layout/fragment_insulin_pen_settings_color_0".equals(tag)) {
            return new InsulinPenSettingsColorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_settings_color is invalid. Received: " + tag);
        case  20:
          if("layout/fragment_insulin_pen_settings_insulin_0".equals(tag)) {
            return new InsulinPenSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_settings_insulin is invalid. Received: " + tag);
        case  21:
          if("layout/fragment_insulin_pen_settings_name_0".equals(tag)) {
            return new IPSettingsNameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_settings_name is invalid. Received: " + tag);
        case  22:
          if("layout/fragment_insulin_pen_setup_complete_0".equals(tag)) {
            return new PenSetupCompleteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_pen_setup_complete is invalid. Received: " + tag);
        case  23:
          if("layout/fragment_insulin_selection_0".equals(tag)) {
            return new InsulinSelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insulin_selection is invalid. Received: " + tag);
        case  24:
          if("layout/fragment_password_account_deletion_0".equals(tag)) {
            return new FragmentPasswordAccountDeletionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_password_account_deletion is invalid. Received: " + tag);
        case  25:
          if("layout/fragment_streaming_information_0".equals(tag)) {
            return new StreamingGlucoseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_streaming_information is invalid. Received: " + tag);
        case  26:
          if("layout/ip_agreement_accept_0".equals(tag)) {
            return new AgreementBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for ip_agreement_accept is invalid. Received: " + tag);
        case  27:
          if("layout/layout_novopen_bottomsheet_scan_0".equals(tag)) {
            return new ReminderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_novopen_bottomsheet_scan is invalid. Received: " + tag);
        case  28:
          if("layout/list_item_agreement_bottomsheet_0".equals(tag)) {
            return new AgreementItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_agreement_bottomsheet is invalid. Received: " + tag);
        case  29:
          if("layout/list_item_insulin_brand_selection_0".equals(tag)) {
            return new InsulinPenSelectionItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_insulin_brand_selection is invalid. Received: " + tag);
        case  30:
          if("layout/list_item_insulin_pen_0".equals(tag)) {
            return new InsulinPenCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_insulin_pen is invalid. Received: " + tag);
        case  31:
          if("layout/list_item_insulin_pen_color_selection_0".equals(tag)) {
            return new CardTextDrawableBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_insulin_pen_color_selection is invalid. Received: " + tag);
        case  32:
          if("layout/list_item_insulin_pen_selection_0".equals(tag)) {
            return new ItemInsulinPenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_insulin_pen_selection is invalid. Received: " + tag);
        case  33:
          if("layout/list_item_insulin_selection_0".equals(tag)) {
            return new ItemInsulinSelectionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_insulin_selection is invalid. Received: " + tag);
        case  34:
          if("layout/list_item_novopen_bottomsheet_scan_0".equals(tag)) {
            return new BottomSheetItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_item_novopen_bottomsheet_scan is invalid. Received: " + tag);
        case  35:
          if("layout/logbook_list_item_0".equals(tag)) {
            return new LogbookItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for logbook_list_item is invalid. Received: " + tag);
        case  36:
          if("layout/logbook_tzchange_item_0".equals(tag)) {
            return new TimeZoneClockBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for logbook_tzchange_item is invalid. Received: " + tag);
        case  37:
          if("layout/reminder_list_alarm_0".equals(tag)) {
            return new AlarmItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reminder_list_alarm is invalid. Received: " + tag);
        case  38:
          if("layout/reminder_list_header_0".equals(tag)) {
            return new SwipeTimerItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reminder_list_header is invalid. Received: " + tag);
        case  39:
          if("layout/reminder_list_timer_0".equals(tag)) {
            return new ReminderListTimerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reminder_list_timer is invalid. Received: " + tag);
        case  40:
          if("layout/row_alarm_settings_list_item_0".equals(tag)) {
            return new RowAlarmSettingsListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_alarm_settings_list_item is invalid. Received: " + tag);
        case  41:
          if("layout/row_event_log_0".equals(tag)) {
            return new RowEventLogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_event_log is invalid. Received: " + tag);
        case  42:
          if("layout/settings_list_item_0".equals(tag)) {
            return new ListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_list_item is invalid. Received: " + tag);
        case  43:
          if("layout/setup_sound_list_item_0".equals(tag)) {
            return new RadioItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setup_sound_list_item is invalid. Received: " + tag);
        case  44:
          if("layout/simple_list_item_0".equals(tag)) {
            return new SimpleListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for simple_list_item is invalid. Received: " + tag);
        case  45:
          if("layout/singleton_banner_0".equals(tag)) {
            return new ItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for singleton_banner is invalid. Received: " + tag);
        case  46:
          if("layout/timezone_change_item_0".equals(tag)) {
            return new TimeZoneChangeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for timezone_change_item is invalid. Received: " + tag);
        case  47:
          if("layout/trashcan_0".equals(tag)) {
            return new ReminderDeleteButtonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for trashcan is invalid. Received: " + tag);
        // Final case. The tag literal and the resource name registered in layoutIds must change
        // together if view_agreement_checkbox is renamed, since the tag check compares exact text.
        case  48:
          if("layout/view_agreement_checkbox_0".equals(tag)) {
            return new AgreementsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_agreement_checkbox is invalid. Received: " + tag);
      }
    }
    // Reached only when the id had no entry (index 0), which lets the library treat the layout as
    // unknown to this mapper.
    return null;
  }
  
  /**
   * Overload for a layout spread over several root views. Only the first view's tag is examined,
   * and no binding is ever constructed here.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty array returns null before any lookup, so the read of views[0] below is never out of
    // range.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Same precondition as the single-view method: a known layout id whose first view has no tag
      // throws.
      Object tag = views[0].getTag();
      if(tag == null) throw new RuntimeException("view must have a tag");
    }
    // Every path that does not throw ends here, whether or not the id was in layoutIds.
    return null;
  }

  /**
   * The layout id for a root tag "layout/NAME_0", 0 when NAME is not one of this module's layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // Both checks are needed before the substring below. The prefix "layout/" and the suffix "_0"
    // cannot overlap, because the prefix ends in '/' and the suffix starts with '_'. Any tag that
    // passes both therefore has at least 9 characters, so the substring's end index is never below
    // its start index.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Index 7 skips "layout/", and length minus 2 drops "_0". For "layout/row_event_log_0" the
      // name is "row_event_log", whose static int field on R.layout is read with a null receiver
      // because the field is static.
      int id = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
      // A name that exists in R.layout but is not in layoutIds still gives 0. The result is
      // therefore either 0 or an id that getDataBinder has a case for.
      return layoutIds.get(id) > 0 ? id : 0;
    } catch (ReflectiveOperationException e) {
      // Covers a name with no matching field (NoSuchFieldException) and a field that cannot be
      // accessed (IllegalAccessException). Both return 0, the same as a malformed tag.
      return 0;
    }
  }

  /** Binding variable ids are plain numbers in this module's bindings; they have no names. */
  @Override
  public String convertBrIdToString(int localId) {
    // Returns the decimal text of the id, so 12 becomes "12". Every int, including 0 or a negative
    // value, is converted the same way without any table lookup.
    return String.valueOf(localId);
  }
}
