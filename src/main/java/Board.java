/**
 * The spells in both sides' slots (-1 empty) and the rules for casting them.
 */
public final class Board {
    public static byte[] playerSlots = new byte[]{0, 21, -1, -1};
    public static byte[] enemySlots = new byte[]{5, 22};
    public static int selectedSlot;
    public static int currentTile;

    /**
     * True when the hero's mana covers the tile's cost.
     */
    public static boolean isReady(int tile) {
        return covers(tile, Player.playerValues);
    }

    /**
     * True when the mana in values[2..5] covers each colour's cost; a cost of -1, all of that
     * colour, is always covered.
     */
    public static boolean covers(int tile, short[] values) {
        for (int colour = 0; colour < 4; ++colour) {
            if (Skills.stats[tile][colour] > values[colour + 2]) {
                return false;
            }
        }
        return true;
    }

    /**
     * How many casts the hero's mana pays for now; -1 when no colour has a cost to count.
     */
    public static int getCounter(int tile) {
        int counter = -1;
        for (int colour = 0; colour < 4; ++colour) {
            int cost = Skills.stats[tile][colour];
            if (cost > 0 && (counter == -1 || Player.playerValues[colour + 2] / cost < counter)) {
                counter = Player.playerValues[colour + 2] / cost;
            }
        }
        return counter;
    }

    /**
     * Tiles 0..19 come in four groups of five, whose kind is the group's first tile; from 20 on a
     * tile is its own kind, and -1 stays -1.
     */
    public static int getKind(int tile) {
        return tile < 20 && tile >= 0 ? tile / 5 * 5 : tile;
    }
}
