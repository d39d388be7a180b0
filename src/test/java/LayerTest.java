/*
 * Tests the layer under both screens: animation timing, the animation cache and the text table.
 * Only the emulator's device is started here, which is enough to create and draw images. shown
 * draws a sprite into a 24×24 image and reads its centre. stripFrame reads the centre of a frame
 * in pair (1, 0)'s strip, where frames sit 24 px apart side by side.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * The layer both screens stand on: animation timing, the animation cache and the text table.
 */
public class LayerTest {
    @Before
    public void setUp() throws Exception {
        Emulator.start();
        // Each test starts with pair (1, 0) loaded.
        Loader.acquire(1, 0);
    }

    /**
     * The colour the sprite's current frame shows at its centre.
     */
    static int shown(AnimSprite sprite) {
        Image image = Image.createImage(24, 24);
        sprite.draw(image.getGraphics(), 12, 12);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 12, 12, 1, 1);
        return rgb[0];
    }

    static int stripFrame(int frame) {
        int[] rgb = new int[1];
        ((Image) Loader.get(1, 0)[0]).getRGB(rgb, 0, 1, frame * 24 + 12, 12, 1, 1);
        return rgb[0];
    }

    @Test
    public void sequenceTiming() {
        // Pair (1, 0), sequence 0: frames 0, 1, 0, 1 for 150 ms each.
        AnimSprite sprite = new AnimSprite(1, 0);
        sprite.startSequence(0, true);
        // Four steps of 150 ms make 600 ms.
        assertEquals(600, sprite.getDuration());
        sprite.advance(160);
        assertEquals(stripFrame(1), shown(sprite));
        // 160 + 600 = 760 wraps to 160, back in the second step.
        sprite.advance(600);
        assertEquals("a looping sequence wraps", stripFrame(1), shown(sprite));
        sprite.startSequence(0, false);
        sprite.advance(10000);
        assertEquals("a one-shot stops on its last frame", stripFrame(1), shown(sprite));
        sprite.advance(-160);
        // Clamped at 600, stepping back 160 ms lands at 440, in the third step (300 to 450), which
        // shows strip frame 0.
        assertEquals("and stays at its end", stripFrame(0), shown(sprite));
        sprite.setFrame(2);
        assertEquals(stripFrame(2), shown(sprite));
    }

    @Test
    public void loaderKeepsOnePairUntilReleased() {
        Object[] data = Loader.get(1, 0);
        Loader.acquire(1, 0);
        assertSame(data, Loader.get(1, 0));
        // Two acquires, yet one release drops the pair; a second release does no harm.
        Loader.release(1, 0);
        assertNull(Loader.get(1, 0));
        Loader.release(1, 0);
        Loader.acquire(1, 0);
        assertNotSame(data, Loader.get(1, 0));
    }

    @Test
    public void textsComeFromTheTable() {
        // This id comes back as its own digits.
        assertEquals("570360712", Resources.getText(570360712));
        assertEquals("Spell 3", Resources.getText(1003));
        assertEquals(2, TextUtil.split(Resources.getText(1003), 32).length);
    }
}
