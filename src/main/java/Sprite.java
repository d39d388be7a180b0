import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with the transforms it is drawn with. flags has bit (1 << t) for each MIDP transform t
 * in use; MIDP 2's drawRegion applies them directly, so nothing is prepared here.
 */
public final class Sprite {
    private Image image;

    public Sprite(Image image, int flags) {
        this.image = image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public void drawTransformed(Graphics g, int x, int y, int anchor, int transform) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public void drawRotated(Graphics g, int x, int y, int transform) {
        drawTransformed(g, x, y, Graphics.TOP | Graphics.LEFT, transform);
    }

    public void drawRegion(Graphics g, int srcX, int width, int height, int x, int y, int anchor) {
        g.drawRegion(image, srcX, 0, width, height, 0, x, y, anchor);
    }
}
