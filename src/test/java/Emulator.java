import java.lang.reflect.Field;
import java.util.ArrayList;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Sets up MicroEmulator's default device without a window, as Headless does, so that images can
 * be created and drawn into.
 */
public final class Emulator {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            Common emulator = (Common) field.get(new Headless());
            ArrayList params = new ArrayList();
            params.add("--rms");
            params.add("memory");
            emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            started = true;
        }
    }
}
