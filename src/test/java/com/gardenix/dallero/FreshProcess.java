package com.gardenix.dallero;

import com.dallero.odevble.bluetooth.OdevBleClient;
import com.gardenix.dallero.manager.DataController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import stubs.Robot;

/**
 * Earlier tests in this JVM leave the process singletons (and ButterKnife's click debounce,
 * re-enabled by a post their looper reset dropped) behind; a launch of the app starts without them.
 */
public class FreshProcess {

    /** Ends the old singletons, sets the app up again and powers the robot stand-in on. */
    public static Robot start() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        DataController.getInstance().end();
        OdevBleClient.getInstance().disconnect();
        ReflectionHelpers.setStaticField(OdevBleClient.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataController.class, "instance", null);
        RuntimeEnvironment.getApplication().onCreate();
        return Robot.powerOn(RuntimeEnvironment.getApplication());
    }
}
