/**
 * locked is true while the program is paused (hidden), so nothing in the battle moves.
 */
public final class Cursor {
    public static boolean locked;
}
