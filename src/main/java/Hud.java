public final class Hud {
    /**
     * The bottom bar, drawn by ScreenManager at the bottom of every screen.
     */
    public static Sprite softKeyBar;
}
