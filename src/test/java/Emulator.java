import java.lang.reflect.Field;
import java.util.ArrayList;
import javax.microedition.lcdui.Image;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Sets up MicroEmulator's default device without a window, as Headless does, so that images can
 * be created and drawn into; screen tests extend it to run the program's frames into an image.
 */
public abstract class Emulator {
    static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = 8, BACK = -7;
    private static boolean started;
    ScreenManager screen;
    Image image;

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

    /**
     * Starts the program as Game.startApp does, on the equipment screen.
     */
    void open() throws Exception {
        start();
        image = Image.createImage(176, 220);
        screen = new ScreenManager();
    }

    /**
     * A key (a game action, or BACK), then one frame.
     */
    void press(int action) {
        Input.keyPressed(action == BACK ? BACK : 0, action == BACK ? 0 : action);
        run(1, 30);
    }

    void press(int action, int times) {
        for (int time = 0; time < times; ++time) {
            press(action);
        }
    }

    void run(int frames, int ms) {
        for (int frame = 0; frame < frames; ++frame) {
            screen.tick(ms);
            screen.paint(image.getGraphics());
        }
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
