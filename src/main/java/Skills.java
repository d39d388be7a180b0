/**
 * Spells are tiles 0..48.
 */
public final class Skills {
    public static byte[] learned = new byte[]{0, 5, 21, 10, 3, 25, 15, 20};
    /**
     * Mana cost per colour; -1 takes all of that colour. No spell costs more than three colours.
     */
    public static final short[][] stats = new short[][]{{3, 0, 0, 0}, {5, 0, 0, 0}, {7, 0, 0, 0}, {9, 2, 0, 0}, {11, 2, 0, 0}, {0, 3, 0, 0}, {0, 5, 0, 0}, {0, 7, 0, 0}, {0, 9, 2, 0}, {0, 11, 2, 0}, {0, 0, 3, 0}, {0, 0, 5, 0}, {0, 0, 7, 0}, {0, 0, 9, 2}, {0, 0, 11, 2}, {0, 0, 0, 3}, {0, 0, 0, 5}, {0, 0, 0, 7}, {2, 0, 0, 9}, {2, 0, 0, 11}, {4, 0, 0, 0}, {0, 6, 0, 3}, {0, 0, 8, 0}, {0, 0, 0, 4}, {6, 0, 3, 0}, {0, 8, -1, 0}, {0, 0, 4, 0}, {0, 3, 0, 6}, {8, 0, 0, 0}, {0, 4, 0, 0}, {3, 0, 6, 0}, {0, 0, 0, 8}, {4, -1, 0, 0}, {0, 6, 0, 3}, {0, 0, 8, 0}, {0, 0, 0, 4}, {6, 0, 3, 0}, {0, 8, 0, 0}, {0, 0, 4, 0}, {-1, 3, 0, 6}, {8, 0, 0, 0}, {0, 4, 0, 0}, {3, 0, 6, 0}, {0, 0, 0, 8}, {4, 0, 0, 0}, {0, 6, 0, 3}, {0, 0, 8, -1}, {0, 0, 0, 4}, {6, 0, 3, 0}};
    /**
     * Names and descriptions, text ids 1000 + tile and 1100 + tile.
     */
    public static String[][] texts = new String[2][stats.length];

    static {
        for (int tile = 0; tile < stats.length; ++tile) {
            texts[0][tile] = Resources.getText(1000 + tile);
            texts[1][tile] = Resources.getText(1100 + tile);
        }
    }
}
