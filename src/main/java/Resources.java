/*
 * Loads PNG images and texts by numeric id, turning any read failure into a RuntimeException that
 * carries the resource name. The text table is parsed once, on first use, into a Hashtable keyed
 * by the id's decimal string, and then kept.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Images are the resources /img/<id>.png; texts come from the table /text.txt, one "id=text"
 * line each, read once.
 */
public final class Resources {
    private static Hashtable texts;

    public static Image load(int id) {
        try {
            return Image.createImage(Resources.class.getResourceAsStream("/img/" + id + ".png"));
        } catch (IOException e) {
            throw new RuntimeException("image " + id);
        }
    }

    public static String getText(int id) {
        prefetch(id);
        // An id with no line in the table gives null.
        return (String) texts.get("" + id);
    }

    public static void prefetch(int id) {
        if (texts == null) {
            texts = new Hashtable();
            String[] lines = TextUtil.split(readText("/text.txt"), '\n');
            for (int index = 0; index < lines.length; ++index) {
                int split = lines[index].indexOf('=');
                // Lines without '=' or with an empty key are skipped. Everything after the first
                // '=' is kept, so a text may itself contain '='.
                if (split > 0) {
                    texts.put(lines[index].substring(0, split), lines[index].substring(split + 1));
                }
            }
        }
    }

    /**
     * Reads a UTF-8 text resource whole.
     */
    public static String readText(String name) {
        try {
            InputStream in = Resources.class.getResourceAsStream(name);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int b;
            // Bytes are buffered one at a time until end of stream, then decoded together so
            // multibyte characters stay whole.
            while ((b = in.read()) != -1) {
                data.write(b);
            }
            in.close();
            return new String(data.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
    }
}
