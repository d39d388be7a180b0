/*
 * Drives a battle through the emulator's key presses and frames, then checks Painter's state
 * numbers, the Player value arrays, the grid cells and pixels of the rendered image. Each test
 * starts from setUp, which opens the program, closes the equipment screen with BACK to begin the
 * battle, and overwrites the grid with a pattern that has no run. prepareRun then plants one run
 * on that grid, and passTurn uses it to hand the turn to the enemy. Mana colour c of a spell's
 * cost is read from playerValues[2 + c], as heroSpellPaysItsCostAndDealsAsMuch shows with colour 0
 * and playerValues[2].
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import javax.microedition.lcdui.Display;
import org.junit.Before;
import org.junit.Test;

/**
 * The battle as ScreenManager runs it, started by closing the equipment screen.
 */
public class BattleTest extends Emulator {
    @Before
    public void setUp() throws Exception {
        // The hero gets three slots and the enemy two;
        // arrowsMoveThePointerAndDownPastTheGridSelectsTheSlots relies on RIGHT stopping at slot
        // 2.
        Player.stats[18] = 3;
        Player.enemyStats[18] = 2;
        Board.playerSlots = new byte[]{0, 21, -1, -1};
        Board.enemySlots = new byte[]{5, 22};
        // These fields are static and outlive a test, so they are reset here to give each test the
        // same start.
        Cursor.locked = false;
        Grid.pointerCell = 0;
        open();
        press(BACK);
        // Replaces the grid the battle began with, so no run exists until a test plants one.
        plainGrid();
    }

    /**
     * No runs: each row and column steps through the five kinds.
     */
    void plainGrid() {
        for (int index = 0; index < 64; ++index) {
            // Cell value is (row + 2 * column) % 5, so row 0 reads 0, 2, 4, 1, 3, 0, 2, 4.
            // Neighbours in a row differ by 2 and neighbours in a column by 1, so no three in a
            // line match.
            Grid.cells[index] = (byte) ((index / 8 + 2 * (index % 8)) % 5);
        }
    }

    /**
     * The hero clears a run of yellow and the turn passes: the enemy is about to think (18).
     */
    void passTurn() {
        prepareRun(3);
        press(FIRE);
        press(DOWN);
        // A clear runs through states 5 and then 10 before the enemy's state 18 comes up.
        runWhile(5);
        runWhile(10);
        assertEquals(18, Painter.state);
        // Gives the enemy's search a grid with no run, so each test decides whether the enemy
        // finds one.
        plainGrid();
    }

    void runWhile(int state) {
        // The 200-frame cap, 10 s of game time at 50 ms a frame, ends the wait if the state never
        // changes.
        for (int frame = 0; frame < 200 && Painter.state == state; ++frame) {
            run(1, 50);
        }
    }

    /**
     * Row 0 starts 0, k, k and cell (1, 0) is k, so swapping cells 0x00 and 0x10 makes a run of k.
     */
    void prepareRun(int kind) {
        // Pointer cells put the row in the high nibble, so 0x10 is grid index 8. On the plain
        // grid, cell 16 is already 2, so prepareRun(2) also lets 0x00 swap with 0x01 to stack 2,
        // 2, 2 down column 0.
        Grid.cells[1] = Grid.cells[2] = Grid.cells[8] = (byte) kind;
    }

    @Test
    public void startsAtFullHealthWithNoManaAndDrawsEachFrameAfresh() {
        assertFalse(Game.inventoryOpen);
        assertEquals(0, Painter.state);
        assertTrue(Painter.playerTurn);
        assertEquals(Player.stats[1], Player.playerValues[0]);
        assertEquals(Player.enemyStats[1], Player.enemyValues[0]);
        assertEquals(0, Player.playerValues[2] + Player.playerValues[3] + Player.playerValues[4] + Player.playerValues[5]);
        int texts = GameRenderer.entryCount;
        assertTrue(texts > 0);
        // The entry count stays the same over three more frames, so the text table is refilled
        // each frame rather than added to.
        run(3, 30);
        assertEquals(texts, GameRenderer.entryCount);
    }

    @Test
    public void slotMarkerFlashesOnceWhenItBecomesReady() {
        // Slot 0's marker spans x 43..56 around y 198; the spell's icon leaves its left edge.
        assertEquals(0x646464, pixel(43, 198));
        // The battle's first frame sees the slot not ready, whatever an earlier battle left.
        run(1, 30);
        // Three of colour 0 is exactly tile 0's cost, so slot 0 turns ready between the two
        // frames.
        Player.playerValues[2] = 3;
        run(1, 30);
        assertEquals("flash", 0xFFFF8C, pixel(43, 198));
        run(2, 30);
        assertEquals("on", 0xF0F0F0, pixel(43, 198));
    }

    @Test
    public void arrowsMoveThePointerAndDownPastTheGridSelectsTheSlots() {
        press(RIGHT);
        press(DOWN);
        assertEquals(0x11, Grid.pointerCell);
        press(UP);
        press(UP);
        press(LEFT);
        press(LEFT);
        assertEquals("the pointer stays inside", 0x00, Grid.pointerCell);
        // Eight DOWN presses from row 0 pass the grid's last row (7) and move the pointer onto the
        // slots.
        press(DOWN, 8);
        assertTrue(Painter.selectingSlot);
        // Marker k spans x 43 + 24k .. 56 + 24k; the pointer's ring, 9 px across, sits inside it.
        for (int slot = 0; slot < 3; press(RIGHT), ++slot) {
            int left = 43 + 24 * slot;
            assertEquals(0x646464, pixel(left, 197));
            assertEquals(0x646464, pixel(left + 13, 197));
            // The ring's edges at left + 3 and left + 11 match each other, and its inside at left
            // + 4 differs.
            assertEquals("ring", pixel(left + 3, 197), pixel(left + 11, 197));
            assertNotEquals("ring", pixel(left + 4, 197), pixel(left + 3, 197));
        }
        // The loop pressed RIGHT three times from slot 0, but the selection stops at the third
        // slot, index 2.
        assertEquals("three slots", 2, Board.selectedSlot);
        press(LEFT);
        assertEquals(1, Board.selectedSlot);
        press(FIRE);
        // Slot 1 holds tile 21, which costs 6 of colour 1 and 3 of colour 3, and the hero has none
        // of either.
        assertEquals("slot 1 is not ready", 0, Painter.state);
        press(UP);
        assertFalse(Painter.selectingSlot);
    }

    @Test
    public void swapWithoutRunIsUndone() {
        byte[] before = (byte[]) Grid.cells.clone();
        press(FIRE);
        assertEquals(1, Painter.state);
        // Swapping cell 0 (value 0) with cell 1 (value 2) gives row 0 the values 2, 0, 4 and
        // column 0 the values 2, 1, 2. Neither is a run, so the swap is reverted.
        press(RIGHT);
        assertEquals(0, Painter.state);
        assertArrayEquals(before, Grid.cells);
    }

    @Test
    public void runClearsWithItsMeterAndManaStopsAtTheMaximum() {
        prepareRun(2);
        // One short of the maximum in stats[8], so clearing three of kind 2 must stop at the
        // maximum rather than pass it.
        Player.playerValues[4] = (short) (Player.stats[8] - 1);
        press(FIRE);
        press(DOWN);
        assertEquals(5, Painter.state);
        // After the swap, row 0's first three cells are the run.
        assertTrue(Grid.cleared[0] && Grid.cleared[1] && Grid.cleared[2]);
        assertFalse("meter 2 restarted", GameRenderer.allMetersFull());
        runWhile(5);
        assertTrue(GameRenderer.allMetersFull());
        assertEquals(Player.stats[8], Player.playerValues[4]);
        assertEquals(10, Painter.state);
    }

    @Test
    public void damageRunTakesTheEnemysHealth() {
        prepareRun(4);
        press(FIRE);
        press(DOWN);
        runWhile(5);
        // At least 3 is lost, one per cleared cell; the test allows more.
        assertTrue(Player.enemyValues[0] <= Player.enemyStats[1] - 3);
    }

    @Test
    public void turnBarSlidesEachWayUntilItArrives() {
        Painter.playerTurn = false;
        // Both directions arrive at a combined 400 ms: 200 + 200 one way and 399 + 1 the other.
        assertFalse(GameRenderer.stepProgress(200, false));
        assertTrue(GameRenderer.stepProgress(200, false));
        Painter.playerTurn = true;
        assertFalse(GameRenderer.stepProgress(399, true));
        assertTrue(GameRenderer.stepProgress(1, true));
    }

    @Test
    public void readinessAndCounterAtTheCostBoundary() {
        // Tile 3 costs 9 red and 2 blue.
        Player.playerValues[2] = 8;
        Player.playerValues[3] = 2;
        // Colour 0 holds 8 against a cost of 9, so the tile is not ready and the counter is 0.
        assertFalse(Board.isReady(3));
        assertEquals(0, Board.getCounter(3));
        Player.playerValues[2] = 9;
        assertTrue(Board.isReady(3));
        assertEquals(1, Board.getCounter(3));
        Player.playerValues[2] = 18;
        Player.playerValues[3] = 5;
        // 18 red covers the cost of 9 twice, and 5 blue covers the cost of 2 twice, so the counter
        // is 2.
        assertEquals(2, Board.getCounter(3));
        // Tile 25 costs 8 blue and all the green there is.
        Player.playerValues[3] = 8;
        // Green is 0, yet tile 25 is ready: its -1 cost demands nothing.
        Player.playerValues[4] = 0;
        assertTrue(Board.isReady(25));
    }

    @Test
    public void floatingTextsFitTheTable() {
        for (int tile = 0; tile < Skills.stats.length; ++tile) {
            int costs = 0;
            for (int colour = 0; colour < 4; ++colour) {
                costs += Skills.stats[tile][colour] != 0 ? 1 : 0;
            }
            assertTrue("tile " + tile, costs <= 3);
        }
        // Tile 39 has three costs: every slot full of it is the most text a frame holds.
        Player.stats[18] = 4;
        Player.enemyStats[18] = 4;
        Board.playerSlots = new byte[]{39, 39, 39, 39};
        Board.enemySlots = new byte[]{39, 39, 39, 39};
        run(1, 30);
        // The 8 * 3 term is one entry for each of the three costs in each of the eight filled
        // slots.
        assertEquals(8 + 4 + 8 * 3, GameRenderer.entryCount);
    }

    @Test
    public void enemyTakesTheFirstSwapThatMakesARun() {
        passTurn();
        prepareRun(2);
        run(1, 30);
        // State 20 is the enemy's move, with its pointer at the first cell it tries.
        assertEquals(20, Painter.state);
        assertEquals(0x00, Grid.pointerCell);
        // Swapping 0x00 with 0x01 puts a 2 on top of column 0's existing 2, 2, so the enemy's
        // first candidate already makes a run.
        assertTrue(Grid.makesRun(0x00, 0x01));
        runWhile(20);
        assertEquals(8, Painter.state);
        runWhile(8);
        runWhile(10);
        assertEquals(0, Painter.state);
        // The enemy's run adds at least 3 to its colour-2 mana.
        assertTrue(Player.enemyValues[4] >= 3);
    }

    @Test
    public void enemyCastsAReadySpellAndTheHeroLosingRetries() {
        passTurn();
        Player.playerValues[0] = 3;
        // Tile 5, the enemy's first slot, costs 3 blue.
        Player.enemyValues[3] = 3;
        // With 3 blue, tile 5 is ready and the enemy casts it in state 11, taking the hero's last
        // 3 health.
        run(1, 30);
        assertEquals(11, Painter.state);
        assertFalse(GameRenderer.isAnimationDone());
        runWhile(11);
        // Losing restarts the battle: full health, the enemy's spent blue back at 0, and the
        // hero's turn.
        assertEquals("a new battle", 0, Painter.state);
        assertEquals(Player.stats[1], Player.playerValues[0]);
        assertEquals(0, Player.enemyValues[3]);
        assertTrue(Painter.playerTurn);
    }

    @Test
    public void heroSpellPaysItsCostAndDealsAsMuch() {
        Player.playerValues[2] = 5;
        press(DOWN, 8);
        // DOWN eight times selects slot 0 (tile 0, cost 3 of colour 0); FIRE casts it, so 5
        // becomes 2 and the enemy loses 3.
        press(FIRE);
        assertEquals(11, Painter.state);
        runWhile(11);
        assertEquals(2, Player.playerValues[2]);
        assertEquals(Player.enemyStats[1] - 3, Player.enemyValues[0]);
        assertEquals(10, Painter.state);
        assertFalse(Painter.playerTurn);
    }

    @Test
    public void onlySpellsOfNoGroupTakeEffectAtOnce() throws Exception {
        // Tile 21 is no group's; tile 10 is, though it follows the enemy's tile 22.
        Board.enemySlots = new byte[]{22, 10};
        // Reopening and closing the screen starts a battle that uses the new enemy slots.
        open();
        press(BACK);
        plainGrid();
        Player.playerValues[3] = 6;
        // Six of colour 1 and three of colour 3 pay tile 21 exactly. The enemy's 3 of colour 2
        // pays tile 10 but not tile 22's 8.
        Player.playerValues[5] = 3;
        Player.enemyValues[4] = 3;
        press(DOWN, 8);
        press(RIGHT);
        press(FIRE);
        // Tile 21 skips the cast state 11: it goes straight to 10, and the enemy has already lost
        // 6 + 3 = 9.
        assertEquals(10, Painter.state);
        assertEquals(Player.enemyStats[1] - 9, Player.enemyValues[0]);
        runWhile(10);
        run(1, 30);
        assertEquals(11, Painter.state);
        runWhile(11);
        assertEquals(Player.stats[1] - 3, Player.playerValues[0]);
    }

    @Test
    public void winningReturnsToTheInventory() {
        Player.enemyValues[0] = 3;
        prepareRun(4);
        press(FIRE);
        press(DOWN);
        runWhile(5);
        assertTrue(Game.inventoryOpen);
        assertNotNull(InventoryScreen.sprites[1]);
        assertNull(GameRenderer.sliders);
    }

    @Test
    public void theBattleReleasesTheForcedPortraitSet() throws Exception {
        Painter.useSecondaryFrames = true;
        Player.stats[15] = 25;
        setUp();
        GameRenderer.unload();
        // Restored before the assertion, so the forced portrait set cannot leak into later tests
        // even if the assertion fails.
        Painter.useSecondaryFrames = false;
        Player.stats[15] = 7;
        assertNull(Loader.get(GameRenderer.secondaryFrames[Player.playerType][0], GameRenderer.secondaryFrames[Player.playerType][1]));
    }

    @Test
    public void nothingMovesWhilePaused() throws Exception {
        // The program after its first start: this screen is the game's, and current.
        Game game = new Game();
        // The test's ScreenManager goes into Game's private field, so pauseApp and startApp act on
        // it.
        Field field = Game.class.getDeclaredField("screen");
        field.setAccessible(true);
        field.set(game, screen);
        Display display = Display.getDisplay(game);
        display.setCurrent(screen);
        // Lets the display's show and hide events finish before keys and frames go on.
        settle(display);
        prepareRun(3);
        press(FIRE);
        press(DOWN);
        runWhile(5);
        game.pauseApp();
        run(20, 100);
        assertEquals(10, Painter.state);
        // Even a 10 s step leaves the turn bar short of arriving while paused.
        assertFalse(GameRenderer.stepProgress(10000, false));
        game.startApp();
        settle(display);
        runWhile(10);
        assertEquals(18, Painter.state);
    }

    /**
     * Waits until the host's event thread has handled the display events asked for so far, and
     * those they asked for in turn (showing a screen asks to hide the one before).
     */
    static void settle(Display display) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The inner request is queued behind any events that handling the outer one raised, so the
        // latch opens only after those too.
        display.callSerially(() -> display.callSerially(done::countDown));
        done.await();
    }
}
