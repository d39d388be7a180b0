/*
 * Runs the battle as a state machine that ScreenManager advances once per frame through update,
 * which reads Input and changes state through setState, restarting stateTime each time. The hero
 * moves a pointer, picks a cell and a direction, and a swap that makes runs goes to a clearing
 * state. Each clearing pass waits for GameRenderer's meters, collects mana and damage, refills and
 * repeats while new runs form. endTurn then checks health and ends the battle, restarts it, or
 * passes through state 10 to the other side. The enemy chooses a spell or a swap on its own.
 * Spells go through cast and castDone. All state is static and read by ScreenManager and
 * GameRenderer when drawing.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The battle. States: 0 the hero's move, 1 the hero's swap direction, 5 and 8 the hero's and the
 * enemy's runs clearing, 10 the turn change, 11 a spell, 18 the enemy thinking, 20 the enemy's
 * move shown.
 */
public final class Painter {
    public static int state;
    public static int stateTime;
    public static boolean busy;
    /**
     * True while the hero's keys move along the spell slots instead of the pointer on the grid.
     */
    public static boolean selectingSlot;
    /**
     * Chooses whose values castDone charges and which state follows the turn change. endTurn flips
     * it before state 10.
     */
    public static boolean playerTurn;
    public static boolean useSecondaryFrames;
    /**
     * The direction of the enemy's chosen swap, 0x20 right or 0x80 down.
     */
    private static int enemyKey;

    public static void drawImage(Graphics g, Sprite sprite, int x, int y, int anchor) {
        sprite.draw(g, x, y, anchor);
    }

    public static void drawImagePart(Graphics g, Sprite sprite, int width, int height, int x, int y, int anchor) {
        sprite.drawRegion(g, 0, width, height, x, y, anchor);
    }

    /**
     * Draws the gems, and on each clearing cell its kind's meter.
     */
    public static void drawScene(Graphics g) {
        for (int index = 0; index < Grid.cells.length; ++index) {
            // Cells are 9 pixels apart, and the 4-pixel offset centres each gem, since AnimSprite
            // draws centred. Index 10 in 8 columns is row 1, column 2, giving originX + 22 and
            // originY + 13.
            int x = GameRenderer.originX + index % Grid.columns * 9 + 4;
            int y = GameRenderer.originY + index / Grid.columns * 9 + 4;
            if (Grid.cleared[index]) {
                GameRenderer.drawMeter(g, x, y, Grid.cells[index]);
            } else {
                Grid.animations[Grid.cells[index]].draw(g, x, y);
            }
        }
    }

    /**
     * Grid.load acquires the gem animations that drawScene uses. begin sets health, mana and the
     * grid before GameRenderer.resetState runs.
     */
    public static void startBattle() {
        GameRenderer.loadTitleImages();
        GameRenderer.loadHeaderImages();
        GameRenderer.loadGaugeImages();
        GameRenderer.loadBars();
        GameRenderer.clearIcons();
        GameRenderer.loadTileSprites();
        GameRenderer.createMeters();
        GameRenderer.createCursor();
        GameRenderer.createLeftSlider();
        GameRenderer.createRightSlider();
        GameRenderer.createProgressBar();
        GameRenderer.createPointers();
        GameRenderer.ensureSlots();
        Grid.load();
        begin();
        GameRenderer.resetState();
    }

    /**
     * Both sides at full health with no mana, a new grid, the hero to move.
     */
    private static void begin() {
        for (int colour = 2; colour < 6; ++colour) {
            // The chained assignment zeroes both sides' four mana values.
            Player.playerValues[colour] = Player.enemyValues[colour] = 0;
        }
        // With the arrays as initialised, the hero starts at 40 health and the enemy at 30.
        Player.playerValues[0] = Player.stats[1];
        Player.enemyValues[0] = Player.enemyStats[1];
        Grid.fill();
        playerTurn = true;
        selectingSlot = false;
        Board.selectedSlot = 0;
        setState(0);
    }

    private static void setState(int next) {
        state = next;
        stateTime = 0;
    }

    public static void update(int ms) {
        // While paused, neither timers nor states advance, so stateTime-based waits such as state
        // 20's are held.
        if (Cursor.locked) {
            return;
        }
        GameRenderer.advanceTimers(ms);
        stateTime += ms;
        switch (state) {
        case 0:
            heroMove();
            break;
        case 1:
            // The key walks 0x20, 0x40, 0x80, 0x100, covering all four arrows. Only the first
            // pressed arrow that has a neighbour is used, because the inner break ends the loop.
            for (int key = 0x20; key <= 0x100; key <<= 1) {
                int other = Grid.neighbour(Grid.cursorCell, key);
                if (Input.isPressed(key) && other != -1) {
                    Grid.swap(Grid.cursorCell, other);
                    // findRuns also marks Grid.cleared, which startClearing and collect read. A
                    // swap with no run is undone and the hero picks again from state 0.
                    if (Grid.findRuns()) {
                        startClearing(5);
                    } else {
                        Grid.swap(Grid.cursorCell, other);
                        setState(0);
                    }
                    break;
                }
            }
            break;
        case 5:
        case 8:
            // collect runs before refill, because refill moves the cells and unmarks cleared.
            // state == 5 credits the hero, and 8 the enemy.
            if (GameRenderer.allMetersFull()) {
                collect(state == 5);
                Grid.refill();
                if (Grid.findRuns()) {
                    // Refilled gems can form new runs. The same side keeps clearing, and the
                    // cascade repeats until no run is left.
                    startClearing(state);
                } else {
                    endTurn();
                }
            }
            break;
        case 10:
            // playerTurn has already been flipped by endTurn, so the new side moves next: state 0
            // for the hero, 18 for the enemy.
            if (GameRenderer.stepProgress(ms, playerTurn)) {
                setState(playerTurn ? 0 : 18);
            }
            break;
        case 11:
            if (GameRenderer.isAnimationDone()) {
                castDone();
            }
            break;
        case 18:
            enemyMove();
            break;
        case 20:
            // The enemy's chosen swap is shown for 1000 ms, with ScreenManager drawing the cursor
            // arrows in state 20, before it is made. findRuns re-marks the run that makesRun
            // already proved.
            if (stateTime >= 1000) {
                Grid.swap(Grid.cursorCell, Grid.neighbour(Grid.cursorCell, enemyKey));
                Grid.findRuns();
                startClearing(8);
            }
            break;
        default:
        }
    }

    private static void heroMove() {
        if (selectingSlot) {
            // Only one key is handled per frame here. Up leaves the slot row, and left and right
            // stay within 0..stats[18]-1, which is 0..2 for the hero's 3 slots. Fire casts only
            // from a filled slot whose cost the hero's mana covers.
            if (Input.isPressed(0x100)) {
                selectingSlot = false;
            } else if (Input.isPressed(0x40) && Board.selectedSlot > 0) {
                --Board.selectedSlot;
            } else if (Input.isPressed(0x20) && Board.selectedSlot < Player.stats[18] - 1) {
                ++Board.selectedSlot;
            } else if (Input.isPressed(0x1000000) && Board.playerSlots[Board.selectedSlot] != -1
                    && Board.isReady(Board.playerSlots[Board.selectedSlot])) {
                selectingSlot = false;
                cast(Board.playerSlots[Board.selectedSlot]);
            }
        } else if (Input.isPressed(0x80) && Grid.neighbour(Grid.pointerCell, 0x80) == -1) {
            selectingSlot = true;
        } else if (Input.isPressed(0x1000000)) {
            // Fire fixes the swap's first cell at the pointer, and state 1 then waits for a
            // direction.
            Grid.cursorCell = Grid.pointerCell;
            setState(1);
        } else {
            // Several arrows pressed in one frame each move the pointer in turn, since the
            // neighbour is taken from the pointer as already moved.
            for (int key = 0x20; key <= 0x100; key <<= 1) {
                if (Input.isPressed(key) && Grid.neighbour(Grid.pointerCell, key) != -1) {
                    Grid.pointerCell = Grid.neighbour(Grid.pointerCell, key);
                }
            }
        }
    }

    /**
     * A ready spell is cast, else the first swap that makes a run is shown (state 20); with
     * neither the turn passes.
     */
    private static void enemyMove() {
        // Slots are tried in order, and the first one the enemy's mana covers is cast.
        for (int slot = 0; slot < Player.enemyStats[18]; ++slot) {
            if (Board.enemySlots[slot] != -1 && Board.covers(Board.enemySlots[slot], Player.enemyValues)) {
                cast(Board.enemySlots[slot]);
                return;
            }
        }
        for (int row = 0; row < Grid.rows; ++row) {
            for (int column = 0; column < Grid.columns; ++column) {
                // The shift by 2 tries only 0x20 (right) and 0x80 (down). Every adjacent pair is
                // still tried from its left or upper cell, scanning row by row and taking the
                // first swap that works.
                for (int key = 0x20; key <= 0x80; key <<= 2) {
                    int cell = row << 4 | column;
                    if (Grid.neighbour(cell, key) != -1 && Grid.makesRun(cell, Grid.neighbour(cell, key))) {
                        // Both cells are set so the pointer and the cursor arrows show the enemy's
                        // chosen cell.
                        Grid.pointerCell = Grid.cursorCell = cell;
                        enemyKey = key;
                        setState(20);
                        return;
                    }
                }
            }
        }
        endTurn();
    }

    private static void startClearing(int next) {
        // GameRenderer gets one clearMeter call per cleared cell, with that cell's gem kind.
        for (int index = 0; index < Grid.cells.length; ++index) {
            if (Grid.cleared[index]) {
                GameRenderer.clearMeter(Grid.cells[index]);
            }
        }
        setState(next);
    }

    /**
     * Each cleared mana gem adds one to its colour, up to the maximum; each damage gem takes one
     * health from the other side.
     */
    private static void collect(boolean hero) {
        short[] values = hero ? Player.playerValues : Player.enemyValues;
        short[] stats = hero ? Player.stats : Player.enemyStats;
        short[] other = hero ? Player.enemyValues : Player.playerValues;
        for (int index = 0; index < Grid.cells.length; ++index) {
            int kind = Grid.cells[index];
            if (!Grid.cleared[index]) {
                continue;
            } else if (kind < 4) {
                // A colour's maximum is stats[kind + 6], so the hero's colour 1 stops at 16.
                values[kind + 2] = (short) Math.min(values[kind + 2] + 1, stats[kind + 6]);
            } else if (other[0] > 0) {
                --other[0];
            }
        }
    }

    /**
     * Spells of a group ensureSlots loaded play in state 11; others take effect at once.
     */
    private static void cast(int tile) {
        Board.currentTile = tile;
        if (animated(tile)) {
            // Layout mode 0 is used for the hero's spell and 1 for the enemy's. castDone sets it
            // back to -1.
            GameRenderer.setLayoutMode(playerTurn ? 0 : 1);
            setState(11);
        } else {
            castDone();
        }
    }

    /**
     * Whether ensureSlots loaded the tile's group: each side's slotted tiles 0..19.
     */
    private static boolean animated(int tile) {
        if (tile >= 20) {
            return false;
        }
        for (int slot = 0; slot < Player.stats[18]; ++slot) {
            // Tiles 0..19 group by tile / 5, so tiles 7 and 9 share group 1. The hero's slots are
            // bounded by the slot count, and the enemy's by the array length.
            if (Board.playerSlots[slot] >= 0 && Board.playerSlots[slot] < 20 && Board.playerSlots[slot] / 5 == tile / 5) {
                return true;
            }
        }
        for (int slot = 0; slot < Board.enemySlots.length; ++slot) {
            if (Board.enemySlots[slot] >= 0 && Board.enemySlots[slot] < 20 && Board.enemySlots[slot] / 5 == tile / 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caster pays the spell's cost (-1 all of that colour) and the other side takes as much
     * damage; then the turn passes.
     */
    private static void castDone() {
        short[] values = playerTurn ? Player.playerValues : Player.enemyValues;
        short[] other = playerTurn ? Player.enemyValues : Player.playerValues;
        int paid = 0;
        for (int colour = 0; colour < 4; ++colour) {
            int cost = Skills.stats[Board.currentTile][colour];
            // With costs {3, -1, 0, 0} and mana {5, 4, 0, 0}, the caster pays 3 and 4, leaving {2,
            // 0, 0, 0}, and deals 7 damage.
            cost = cost == -1 ? values[colour + 2] : cost;
            values[colour + 2] -= cost;
            paid += cost;
        }
        // Health is held at 0 so endTurn's equality tests see a defeat.
        other[0] = (short) Math.max(0, other[0] - paid);
        GameRenderer.setLayoutMode(-1);
        endTurn();
    }

    /**
     * Ends the battle when a side has no health left: a win returns to the inventory, a loss
     * starts it again. Otherwise the turn changes.
     */
    private static void endTurn() {
        if (Player.enemyValues[0] == 0) {
            GameRenderer.unload();
            GameRenderer.unloadAllSprites();
            // Dropping the (2, 0) gem animations that Grid.load acquired makes the next battle
            // load them again.
            Loader.release(2, 0);
            ScreenManager.openInventory();
        } else if (Player.playerValues[0] == 0) {
            // begin resets health, mana, the grid and the turn, then GameRenderer restarts its own
            // display state.
            begin();
            GameRenderer.restart();
        } else {
            // State 10 runs the progress bar before the new side's move.
            playerTurn = !playerTurn;
            setState(10);
        }
    }
}
