/**
 * Both sides' data. stats rows: [0] the health above which the portrait plays its one-shot,
 * [1] max health, [6..9] mana maxima, [10] and [13] the inventory's second and third values,
 * [12] level, [15] equipped item or -1, [16] item count, [17] learned count, [18] slot count.
 * values rows: [0] health, [2..5] mana.
 */
public final class Player {
    public static short[] stats = new short[]{36, 40, 0, 0, 0, 0, 20, 16, 24, 12, 7, 0, 2, 5, 0, 7, 6, 8, 3};
    public static short[] enemyStats = new short[]{28, 30, 0, 0, 0, 0, 15, 15, 15, 15, 0, 0, 0, 0, 0, -1, 0, 0, 2};
    public static short[] playerValues = new short[6];
    public static short[] enemyValues = new short[6];
    public static int playerType = 0;
    public static int enemyType = 4;
    public static byte[] items = new byte[]{0, 7, 10, 14, 22, 25};
    /**
     * Per item: the type, then its effects. Types 0..5 add [1] to the first value; types 6..9
     * add [2] to the mana maximum that [1] names.
     */
    public static final short[][] itemEffects = new short[][]{{0, 2, 0}, {1, 3, 0}, {2, 4, 0}, {3, 5, 0}, {4, 6, 0}, {5, 8, 0}, {6, 6, 2}, {7, 7, 2}, {8, 8, 2}, {9, 9, 2}, {6, 6, 4}, {7, 7, 4}, {8, 8, 4}, {9, 9, 4}, {0, 10, 0}, {1, 12, 0}, {2, 14, 0}, {3, 16, 0}, {6, 6, 6}, {7, 7, 6}, {8, 8, 6}, {9, 9, 6}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    /**
     * Names and descriptions, text ids 1200 + item and 1300 + item.
     */
    public static String[][] itemTexts = new String[2][itemEffects.length];

    static {
        for (int item = 0; item < itemEffects.length; ++item) {
            itemTexts[0][item] = Resources.getText(1200 + item);
            itemTexts[1][item] = Resources.getText(1300 + item);
        }
    }

    public static int getItemType(int item) {
        return item == -1 ? -1 : itemEffects[item][0];
    }
}
