/*
 * Entry point: the first start reads the platform settings, builds the canvas, starts its frame
 * loop on a new thread and shows it. Any start or pause only toggles Cursor.locked, and the null
 * check keeps a resumed start from building everything again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Game extends MIDlet {
    public static boolean inventoryOpen;
    /**
     * A progress flag; nothing in this program unlocks it.
     */
    public static boolean specialItemUnlocked;
    private ScreenManager screen;

    protected void startApp() {
        if (screen == null) {
            Platform.init(this);
            screen = new ScreenManager();
            new Thread(screen).start();
            Display.getDisplay(this).setCurrent(screen);
        }
        Cursor.locked = false;
    }

    protected void pauseApp() {
        Cursor.locked = true;
    }

    protected void destroyApp(boolean unconditional) {
    }
}
