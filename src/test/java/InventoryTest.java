/*
 * Drives the equipment screen through ScreenManager with key presses, each followed by a frame. It
 * checks the cursor index, the list scroll, the popup flag and what gets equipped. setUp fixes the
 * equipped item, the item and spell counts, and the hero's slots before opening the screen. The
 * item slot is index 3, after spell slots 0 to 2.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The equipment screen as ScreenManager runs it: a key, then a frame's update and render.
 */
public class InventoryTest extends Emulator {
    @Before
    public void setUp() throws Exception {
        // stats[15] is the equipped item; stats[16] and stats[17] are the item and spell counts
        // the lists scroll through ("six items", "eight spells").
        Player.stats[15] = 7;
        Player.stats[16] = 6;
        Player.stats[17] = 8;
        Player.stats[18] = 3;
        Board.playerSlots = new byte[]{0, 21, -1, -1};
        open();
    }

    @Test
    public void showsTheSpecialPortraitWhileItem25IsLocked() {
        int x = ScreenSize.centerX;
        // Samples the portrait's centre column, 4 px above its middle.
        int y = InventoryScreen.headerY + InventoryScreen.sprites[5].getHeight() / 2 - 4;
        press(0);
        int usual = pixel(x, y);
        Player.stats[15] = 25;
        press(0);
        assertNotEquals(usual, pixel(x, y));
        Game.specialItemUnlocked = true;
        press(0);
        // Cleared before the assertion so the unlocked flag cannot leak into later tests.
        Game.specialItemUnlocked = false;
        assertEquals(usual, pixel(x, y));
    }

    @Test
    public void cursorWrapsAndScrollsWithinTheActiveList() {
        press(LEFT);
        assertEquals("left of the first slot is the item slot", 3, InventoryScreen.selectedIndex);
        press(RIGHT);
        assertEquals("right of the item slot is the first slot", 0, InventoryScreen.selectedIndex);
        // Ten DOWN presses over 8 spells stop at the last index, 7.
        press(DOWN, 10);
        assertEquals("eight spells", 7, InventoryScreen.scrollOffset);
        press(RIGHT);
        assertEquals("the list stays between spell slots", 7, InventoryScreen.scrollOffset);
        press(RIGHT);
        press(RIGHT);
        assertEquals("crossing to the item slot restarts the list", 0, InventoryScreen.scrollOffset);
        press(DOWN, 10);
        assertEquals("six items", 5, InventoryScreen.scrollOffset);
        press(LEFT);
        // Crossing from the item slot back to slot 0 restarts the list too.
        assertEquals(0, InventoryScreen.scrollOffset);
        press(UP);
        assertEquals(0, InventoryScreen.scrollOffset);
    }

    @Test
    public void fireShowsTheEntryAndConfirmEquipsIt() {
        press(RIGHT);
        press(RIGHT);
        press(DOWN);
        press(FIRE);
        assertTrue(InventoryScreen.popupActive);
        press(FIRE);
        assertFalse(InventoryScreen.popupActive);
        // Slot 2 takes spell entry 1, which is 5 in Skills.learned {0, 5, 21, ...}.
        assertEquals(5, Board.playerSlots[2]);
        press(RIGHT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(10, Player.stats[15]);
    }

    @Test
    public void messagesNeverEquip() {
        press(FIRE);
        // Confirming this message changes no slot, as the next asserts show.
        assertTrue("spell 0 already sits in slot 0", InventoryScreen.popupActive);
        press(FIRE);
        assertFalse(InventoryScreen.popupActive);
        assertArrayEquals(new byte[]{0, 21, -1, -1}, Board.playerSlots);
        press(LEFT);
        press(DOWN, 4);
        press(FIRE);
        assertTrue("item 22", InventoryScreen.popupActive);
        press(FIRE);
        assertFalse(InventoryScreen.popupActive);
        assertEquals(7, Player.stats[15]);
        Player.stats[16] = 0;
        press(UP);
        press(FIRE);
        // With a zero count, FIRE opens nothing.
        assertFalse("no items, no popup", InventoryScreen.popupActive);
        Player.stats[17] = 0;
        press(RIGHT);
        press(FIRE);
        assertFalse("no spells, no popup", InventoryScreen.popupActive);
    }

    @Test
    public void backClosesThePopupThenTheScreen() {
        press(DOWN);
        press(FIRE);
        press(BACK);
        assertFalse(InventoryScreen.popupActive);
        assertTrue(Game.inventoryOpen);
        assertArrayEquals(new byte[]{0, 21, -1, -1}, Board.playerSlots);
        // The second BACK closes the screen, frees its sprites and starts a battle at full health
        // in state 0.
        press(BACK);
        assertFalse(Game.inventoryOpen);
        assertNull(InventoryScreen.sprites[1]);
        assertEquals(0, Painter.state);
        assertEquals(Player.stats[1], Player.playerValues[0]);
    }
}
