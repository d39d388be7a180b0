import javax.microedition.midlet.MIDlet;

/**
 * Device settings from the MIDlet's properties: Variant (0..3, picks the title images, default 0)
 * and Reduced-Graphics (true or false, default false).
 */
public final class Platform {
    public static boolean reducedGraphics;
    private static int variant;

    public static void init(MIDlet midlet) {
        String value = midlet.getAppProperty("Variant");
        variant = value == null ? 0 : Integer.parseInt(value.trim());
        reducedGraphics = "true".equals(midlet.getAppProperty("Reduced-Graphics"));
    }

    public static int getVariant() {
        return variant;
    }
}
