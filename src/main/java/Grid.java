import java.util.Random;

/**
 * The gem grid. A cell is named by its row in the high nibble and its column in the low one;
 * cells[row * columns + column] is its gem: kinds 0..3 are the mana colours, 4 the damage kind.
 */
public final class Grid {
    public static int rows = 8;
    public static int columns = 8;
    public static int pointerCell;
    public static int cursorCell;
    /**
     * One per gem kind, from the (2, 0) animation pair.
     */
    public static AnimSprite[] animations;
    public static byte[] cells = new byte[rows * columns];
    /**
     * The cells of the runs findRuns found, until refill.
     */
    public static boolean[] cleared = new boolean[rows * columns];
    private static Random random = new Random();

    public static void load() {
        Loader.acquire(2, 0);
        animations = new AnimSprite[5];
        for (int kind = 0; kind < animations.length; ++kind) {
            animations[kind] = new AnimSprite(2, 0);
            animations[kind].startSequence(kind, true);
        }
    }

    /**
     * Fills every cell at random, with no run of three.
     */
    public static void fill() {
        for (int index = 0; index < cells.length; ++index) {
            do {
                cells[index] = (byte) random.nextInt(5);
            } while (index % columns >= 2 && cells[index - 1] == cells[index] && cells[index - 2] == cells[index]
                    || index >= 2 * columns && cells[index - columns] == cells[index] && cells[index - 2 * columns] == cells[index]);
        }
        unmark();
    }

    public static int index(int cell) {
        return (cell >>> 4) * columns + (cell & 15);
    }

    /**
     * The cell next to cell toward the arrow key mask (0x100 up, 0x80 down, 0x40 left, 0x20
     * right), or -1 past the edge.
     */
    public static int neighbour(int cell, int key) {
        int row = cell >>> 4;
        int column = cell & 15;
        if (key == 0x100 && row > 0) {
            return cell - 16;
        } else if (key == 0x80 && row < rows - 1) {
            return cell + 16;
        } else if (key == 0x40 && column > 0) {
            return cell - 1;
        } else if (key == 0x20 && column < columns - 1) {
            return cell + 1;
        }
        return -1;
    }

    public static void swap(int first, int second) {
        byte kind = cells[index(first)];
        cells[index(first)] = cells[index(second)];
        cells[index(second)] = kind;
    }

    /**
     * Marks in cleared every cell in a row or column run of three or more of one kind; true when
     * there is any.
     */
    public static boolean findRuns() {
        boolean found = false;
        unmark();
        for (int index = 0; index < cells.length; ++index) {
            int column = index % columns;
            if (column <= columns - 3 && cells[index + 1] == cells[index] && cells[index + 2] == cells[index]) {
                cleared[index] = cleared[index + 1] = cleared[index + 2] = found = true;
            }
            if (index < (rows - 2) * columns && cells[index + columns] == cells[index] && cells[index + 2 * columns] == cells[index]) {
                cleared[index] = cleared[index + columns] = cleared[index + 2 * columns] = found = true;
            }
        }
        return found;
    }

    /**
     * True when swapping the two cells would make a run; the grid is left as it was.
     */
    public static boolean makesRun(int first, int second) {
        swap(first, second);
        boolean found = findRuns();
        swap(first, second);
        unmark();
        return found;
    }

    /**
     * Drops the gems above the cleared cells into their place and fills the top of each column at
     * random.
     */
    public static void refill() {
        for (int column = 0; column < columns; ++column) {
            int to = (rows - 1) * columns + column;
            for (int from = to; from >= 0; from -= columns) {
                if (!cleared[from]) {
                    cells[to] = cells[from];
                    to -= columns;
                }
            }
            for (; to >= 0; to -= columns) {
                cells[to] = (byte) random.nextInt(5);
            }
        }
        unmark();
    }

    private static void unmark() {
        for (int index = 0; index < cleared.length; ++index) {
            cleared[index] = false;
        }
    }
}
