/*
 * Runnable that picks one small task by taskType and casts payload to the type that task needs, so
 * each type must come with a matching payload or the cast fails. Type 0 starts a Bluetooth GATT
 * connection for a streaming service, 1 enables an app tour button, 2 sets a navigation icon from
 * a stored error stamp, 3 and 4 only read a result code, and any other value reads a list.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.view.MenuItem;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.apptour.AppTourActivity;

import java.util.ArrayList;

public final class TaskRunnable implements Runnable {

  public final int taskType;
  public final Object payload;

  public TaskRunnable(int taskType, Object payload) {
    this.taskType = taskType;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (taskType) {

      case 0:
        StreamingService streamingService = (StreamingService) payload;
        synchronized (streamingService) {
          // The check, the monitor updates and the connect all run under the service's lock; the
          // nested block on the same object re-enters that lock.
          if (streamingService.canConnect() && streamingService.device != null) {
            App app = streamingService.app;
            app.bleMonitor.initialize(app.getApplicationContext());
            app = streamingService.app;
            app.bleMonitor.update(app.getApplicationContext());
            app = streamingService.app;
            app.bleMonitor.record("startConnection");
            try {
              Logger2.debug("[BLEM] BLE initiating a connect attempt to %s", streamingService.device.getAddress());
              BluetoothGatt connectGatt = streamingService.device.connectGatt(streamingService.app, false, streamingService.gattCallback);
              synchronized (streamingService) {
                streamingService.gatt = connectGatt;
              }
            } catch (Exception e) {
              Logger2.error("connectGatt exception " + e.getMessage());
            }
          }
        }
        break;

      case 1:
        ((AppTourActivity) payload).getStartedButton.setEnabled(true);
        break;

      case 2:
        BaseNavigationActivity activity = (BaseNavigationActivity) payload;
        MenuItem navigationMenuItem = activity.navigationView
                .getMenu()
                .findItem(R.id.navigation_item_connected_apps);
        long stamp = App.appPreferences.getLong("last_newyu_error_stamp", 0L);
        // A non-zero stamp switches the icon to a caution image and clears the tint lists so its
        // own colours show. A stamp of 0, or a missing key, gives the normal icon, and the tint
        // lists are left as they are.
        if (stamp != 0L) {
          navigationMenuItem.setIcon(R.drawable.ic_modal_caution);
          activity.navigationView.setItemIconTintList(null);
          navigationMenuItem.setIconTintList(null);
        } else {
          navigationMenuItem.setIcon(R.drawable.ic_share_connected_apps);
        }
        break;

      case 3:
        int debugVar3 = ResultCodes.lastCode;
        break;

      case 4:
        int debugVar4 = ResultCodes.lastCode;
        break;

      // Reached for any type outside 0 to 4, so payload must then be an ArrayList.
      default:
        ArrayList list = (ArrayList) payload;
        int version = ListConfig.version;
        int sizeOfList = list.size();
        break;

    }

  }

}
