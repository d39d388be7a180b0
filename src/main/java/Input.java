import javax.microedition.lcdui.Canvas;

/**
 * Keys as bit masks: 0x100 up, 0x80 down, 0x40 left, 0x20 right, 0x1000000 fire, 0x800000 back
 * (the right soft key).
 */
public final class Input {
    private static int pending;
    private static int pressed;

    /**
     * Called by the canvas for each key press with its game action.
     */
    public static void keyPressed(int keyCode, int action) {
        if (keyCode == -7) {
            pending |= 0x800000;
        } else if (action == Canvas.UP) {
            pending |= 0x100;
        } else if (action == Canvas.DOWN) {
            pending |= 0x80;
        } else if (action == Canvas.LEFT) {
            pending |= 0x40;
        } else if (action == Canvas.RIGHT) {
            pending |= 0x20;
        } else if (action == Canvas.FIRE) {
            pending |= 0x1000000;
        }
    }

    /**
     * Starts a frame: the keys pressed since the last one become the ones isPressed reports.
     */
    public static void nextFrame() {
        pressed = pending;
        pending = 0;
    }

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }
}
