package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualcomm.qti.device.access.MainInterface;
import com.qualcomm.qti.device.access.MainInterfaceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device-access service, which runs beside XR glasses on a device and is not
 * rebuilt here: its binder is a MainInterface.Stub that numbers the virtual displays it creates,
 * answers the device type given in the binding intent, and keeps the registered callbacks, which
 * hear of each glass or link state that this service is told of.
 */
public class DeviceAccessService extends Service {
    public static final String EXTRA_DEVICE_TYPE = "device_type";
    /** The id of no display: destroyWirelessVd leaves it. */
    public static final int NO_DISPLAY = -1;

    private final List<MainInterfaceCallback> callbacks = new ArrayList<>();
    private int deviceType;
    private int lastDisplayId;
    private int displayId = NO_DISPLAY;

    private final MainInterface.Stub binder = new MainInterface.Stub() {
        @Override
        public int createWirelessXrVd() {
            displayId = ++lastDisplayId;
            return displayId;
        }

        @Override
        public void destroyWirelessVd() {
            displayId = NO_DISPLAY;
        }

        @Override
        public int getDeviceType() {
            return deviceType;
        }

        @Override
        public void registerCallback(MainInterfaceCallback callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }

        /**
         * A callback that crossed a binder arrives as a new proxy, so callbacks match by binder.
         */
        @Override
        public void unregisterCallback(MainInterfaceCallback callback) {
            if (callback != null) {
                callbacks.removeIf(kept -> kept.asBinder() == callback.asBinder());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        deviceType = intent.getIntExtra(EXTRA_DEVICE_TYPE, 0);
        return binder;
    }

    /** The virtual display that is live, or NO_DISPLAY. */
    public int getDisplayId() {
        return displayId;
    }

    public void setGlassState(int state) throws RemoteException {
        for (MainInterfaceCallback callback : new ArrayList<>(callbacks)) {
            callback.onGlassChanged(state);
        }
    }

    public void setWirelessLinkStatus(int status) throws RemoteException {
        for (MainInterfaceCallback callback : new ArrayList<>(callbacks)) {
            callback.onWirelessLinkStatusChanged(status);
        }
    }
}
