import java.io.IOException;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Caches animation data by (set, bank). Each pair is the resource /anim/<set>_<bank>.txt, whose
 * first line is the frame width and height and each further line a sequence of "frame:ms" steps,
 * with the frames in the strip /anim/<set>_<bank>.png. Acquiring a loaded pair or releasing a
 * dropped one does nothing.
 */
public final class Loader {
    private static Hashtable cache = new Hashtable();

    public static void acquire(int set, int bank) {
        String name = set + "_" + bank;
        if (cache.get(name) == null) {
            String[] lines = TextUtil.split(Resources.readText("/anim/" + name + ".txt").trim(), '\n');
            int[][] frames = new int[lines.length - 1][];
            int[][] durations = new int[lines.length - 1][];
            for (int sequence = 0; sequence < frames.length; ++sequence) {
                String[] steps = TextUtil.split(lines[sequence + 1].trim(), ' ');
                frames[sequence] = new int[steps.length];
                durations[sequence] = new int[steps.length];
                for (int step = 0; step < steps.length; ++step) {
                    String[] pair = TextUtil.split(steps[step], ':');
                    frames[sequence][step] = Integer.parseInt(pair[0]);
                    durations[sequence][step] = Integer.parseInt(pair[1]);
                }
            }
            String[] size = TextUtil.split(lines[0].trim(), ' ');
            try {
                cache.put(name, new Object[]{Image.createImage(Loader.class.getResourceAsStream("/anim/" + name + ".png")), new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])}, frames, durations});
            } catch (IOException e) {
                throw new RuntimeException(name);
            }
        }
    }

    public static void release(int set, int bank) {
        cache.remove(set + "_" + bank);
    }

    /**
     * The acquired data: the strip image, {frame width, frame height}, then each sequence's frames
     * and durations.
     */
    static Object[] get(int set, int bank) {
        return (Object[]) cache.get(set + "_" + bank);
    }
}
