import javax.microedition.lcdui.Graphics;

/**
 * A dialog over the screen. Style 0 shows an entry, and fire confirms it; style 1 is a plain
 * message, and fire only dismisses it.
 */
public final class Popup {
    private static String title;
    private static String[] lines;
    private static int width;
    private static int height;
    private static int style;

    public static void show(String title, String[] lines, int width, int height, int style) {
        Popup.title = title;
        Popup.lines = lines;
        Popup.width = width;
        Popup.height = height;
        Popup.style = style;
    }

    /**
     * 1 when an entry is confirmed, 0 when the popup is dismissed, 2 while it stays open.
     */
    public static int pollResult() {
        if (Input.isPressed(0x1000000)) {
            return style == 0 ? 1 : 0;
        }
        return 2;
    }

    /**
     * Draws the box at the screen centre, placed there by the anchor.
     */
    public static void draw(Graphics g, int anchor) {
        int x = ScreenSize.centerX;
        int y = ScreenSize.height >> 1;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        }
        InventoryScreen.drawFrame(g, x, y, width, height, 5, 5, -1, 0, 3, 3);
        int lineY = y + 6;
        ScreenManager.font.drawString(g, title, x + (width >> 1), lineY, Graphics.HCENTER | Graphics.TOP);
        for (int index = 0; index < lines.length; ++index) {
            lineY += ScreenManager.font.getHeight();
            ScreenManager.font.drawString(g, lines[index], x + (width >> 1), lineY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Marks which of the entries sharing one icon this is, with one dot per place: kind 0 is a
     * spell (GameRenderer.tileIndex), kind 1 an item (GameRenderer.indexMap).
     */
    public static void drawItemOverlay(Graphics g, int id, int kind, int x, int y) {
        int[] icon = kind == 0 ? GameRenderer.tileIndex : GameRenderer.indexMap;
        int place = 0;
        int shared = 0;
        for (int other = 0; other < icon.length; ++other) {
            if (icon[other] == icon[id]) {
                ++shared;
                if (other < id) {
                    ++place;
                }
            }
        }
        if (shared > 1) {
            g.setColor(0xFFFFFF);
            for (int dot = 0; dot <= place; ++dot) {
                g.fillRect(x - 5 + dot * 3, y + 3, 2, 2);
            }
        }
    }
}
