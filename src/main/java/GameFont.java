/*
 * Draws and measures text with the small plain system font, always in white.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The system font, with VCENTER accepted as a text anchor.
 */
public final class GameFont {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            // Graphics.drawString rejects VCENTER as an anchor, so the text is raised by half the
            // font height and drawn from its top instead.
            y -= font.getHeight() >> 1;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.setColor(0xFFFFFF);
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int charsWidth(char[] chars) {
        return font.charsWidth(chars, 0, chars.length);
    }

    public int charWidth(char ch) {
        return font.charWidth(ch);
    }

    public int getHeight() {
        return font.getHeight();
    }
}
