import java.util.Vector;

public final class TextUtil {
    /**
     * Splits s at every ch; e.g. "a b" at 32 gives {"a", "b"}.
     */
    public static String[] split(String s, int ch) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(ch, start)) != -1) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
