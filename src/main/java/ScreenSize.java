/**
 * The canvas size, set by ScreenManager.
 */
public final class ScreenSize {
    public static int width;
    public static int height;
    public static int centerX;
    public static int canvasHeight;

    public static void set(int w, int h) {
        width = w;
        height = h;
        // Half the width, rounded down: a width of 176 gives 88, and 175 gives 87.
        centerX = w >> 1;
        canvasHeight = h;
    }
}
