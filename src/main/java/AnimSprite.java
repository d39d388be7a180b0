/*
 * Plays timed frame sequences cut from a strip image that Loader holds for a (set, bank) pair,
 * which must be acquired before construction. advance adds elapsed time and walks the sequence's
 * step durations to pick the frame, and draw copies that frame's column of the strip. refresh
 * writes the frame box into the static frameMetrics, which all instances share, so it is read
 * right after the call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames and timed sequences of an acquired Loader pair.
 */
public final class AnimSprite {
    /**
     * Filled by refresh: the current frame's left, top, right and bottom around its centre, then
     * its width and height.
     */
    public static int[] frameMetrics = new int[6];
    private Image strip;
    private int width;
    private int height;
    private int[][] frames;
    private int[][] durations;
    private int sequence;
    private int time;
    private int frame;
    private boolean looping;
    private int positionX;
    private int positionY;

    public AnimSprite(int set, int bank) {
        // Loader.get returns the cached entry, or null when the pair was not acquired, in which
        // case the indexing below throws.
        Object[] data = Loader.get(set, bank);
        strip = (Image) data[0];
        width = ((int[]) data[1])[0];
        height = ((int[]) data[1])[1];
        frames = (int[][]) data[2];
        durations = (int[][]) data[3];
        // rewind picks the first frame of sequence 0 at once, so draw works before any advance.
        rewind();
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
        rewind();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void startSequence(int sequence, boolean loop) {
        setSequence(sequence);
        looping = loop;
    }

    public void rewind() {
        time = 0;
        advance(0);
    }

    /**
     * A looping sequence wraps past its end; any other stops on its last frame.
     */
    public void advance(int ms) {
        int duration = getDuration();
        time += ms;
        if (time >= duration) {
            // With durations {100, 100, 200} the total is 400. A time of 450 becomes 50 when
            // looping, or stays at 400 otherwise. A total of 0 is never taken modulo.
            time = looping && duration > 0 ? time % duration : duration;
        }
        int step = 0;
        // Each step's duration is subtracted while the rest still reaches it, never passing the
        // last step. A time of 150 gives step 1 with rest 50, and a clamped time of 400 gives the
        // last step.
        for (int rest = time; step < durations[sequence].length - 1 && rest >= durations[sequence][step]; ++step) {
            rest -= durations[sequence][step];
        }
        frame = frames[sequence][step];
    }

    public int getDuration() {
        int duration = 0;
        for (int step = 0; step < durations[sequence].length; ++step) {
            duration += durations[sequence][step];
        }
        return duration;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * Draws the current frame centred on x, y.
     */
    public void draw(Graphics g, int x, int y) {
        // Frames lie side by side, so frame n starts at x = n * width in the strip. Transform 0
        // draws it unrotated.
        g.drawRegion(strip, frame * width, 0, width, height, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void setPosition(int x, int y) {
        positionX = x;
        positionY = y;
    }

    public void drawAtPosition(Graphics g) {
        draw(g, positionX, positionY);
    }

    public void refresh() {
        // Halving rounds down, so an odd width of 9 gives left -4 and right 5, which still add up
        // to the full width.
        frameMetrics[0] = -(width >> 1);
        frameMetrics[1] = -(height >> 1);
        frameMetrics[2] = width - (width >> 1);
        frameMetrics[3] = height - (height >> 1);
        frameMetrics[4] = width;
        frameMetrics[5] = height;
    }
}
