/*
 * Fills or clips the whole screen, using ScreenSize's current width and height.
 */
import javax.microedition.lcdui.Graphics;

public final class Gfx {
    public static void fillBackground(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
    }
}
