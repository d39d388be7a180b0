/*
 * Draws a two-player board screen and advances its animations. The enemy panel sits above the
 * player panel, and each panel has a tiled ribbon, a label, gauges, slot markers with tile
 * sprites, a grid pointer, cursor arrows, health-style bars and a progress bar. drawGauges and
 * drawSlots queue numbers into floatingTexts through addFloatingText, and drawOverlay prints them
 * later, so drawPanels must run before drawOverlay in a frame. The load*, create* and ensureSlots
 * methods must run before resetState and any drawing, because each reads sprites they create.
 * advanceTimers moves every animation forward by a tick delta according to Painter.state, and
 * unload releases what the create methods acquired.
 */
import javax.microedition.lcdui.Graphics;

public final class GameRenderer {
    /**
     * Resource ids loaded one-for-one into icons by loadAllSprites. There are 15 entries, the same
     * count as icons.
     */
    public static final int[] iconIds = new int[]{33555224, 33554726, 33555219, 33554924, 33555035, 33555344, 33555032, 33555375, 33554866, 33555294, 33554821, 33554815, 33555118, 33555006, 33555371};
    /**
     * Maps a value from 0 to 25 to an index into icons, with several values sharing one icon. For
     * example, 0 through 5 all give 0, and 10 through 13 all give 5.
     */
    public static final int[] indexMap = new int[]{0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    public static Sprite[] icons = new Sprite[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    /**
     * Resource ids, one per tileSprites entry (33 of each). They are read through tileIndex so
     * that both arrays stay aligned.
     */
    private static final int[] tileIds = new int[]{33555399, 33555167, 33555021, 33555003, 33555040, 33554945, 33555262, 33555186, 33555500, 33555376, 33554841, 33554750, 33555082, 33555213, 33555342, 33554982, 33555086, 33554775, 33555318, 33554981, 33555541, 33555191, 33554865, 33554860, 33554954, 33555548, 33554838, 33554763, 33554990, 33555091, 33555218, 33555298, 33555411};
    /**
     * Four rows, one per slot group. Each row is {first two arguments to Loader.acquire and the
     * AnimSprite constructor, sequence number}. All rows share the first two values and differ
     * only in the sequence.
     */
    private static final int[][] slotSpec = new int[][]{{1, 0, 0}, {1, 0, 2}, {1, 0, 1}, {1, 0, 3}};
    /**
     * Created lazily by ensureSlots, one per group, and shared by every slot value in that group.
     * They are drawn and timed in state 11.
     */
    private static AnimSprite[] slotAnims = new AnimSprite[]{null, null, null, null};
    public static Sprite[] tileSprites = new Sprite[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
    /**
     * Maps a tile value from 0 to 19 to a group from 0 to 3, in blocks of five. Only values that
     * hasGroupAnimation accepts, or Board.currentTile, index it.
     */
    private static int[] slotGroup = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
    /**
     * Maps a slot value from 0 to 48 to a tileSprites index. Values 0 to 19 collapse five-to-one
     * onto 0 to 3, and values 20 to 48 map one-for-one onto 4 to 32. For example, 7 gives 1 and 25
     * gives 9.
     */
    public static final int[] tileIndex = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    private static Sprite barBack;
    private static Sprite barFill;
    private static Sprite labelLeft;
    private static Sprite labelRight;
    public static Sprite headerBanner;
    public static Sprite ribbon;
    private static Sprite panelEdge;
    public static Sprite markerOn;
    private static Sprite markerFlash;
    private static Sprite markerOff;
    private static Sprite markerEmpty;
    private static Sprite[] connectorParts;
    private static Sprite[] gaugeLeftParts;
    private static Sprite[] gaugeRightParts;
    public static Sprite headerLeft;
    private static Sprite headerRight;
    /**
     * Nine meter specs with the same layout as slotSpec: {acquire args, sequence}. The first two
     * rows are identical.
     */
    private static int[][] slotLayout = new int[][]{{0, 0, 5}, {0, 0, 5}, {0, 0, 0}, {0, 0, 4}, {0, 0, 3}, {0, 0, 2}, {0, 0, 1}, {0, 0, 7}, {0, 0, 6}};
    /**
     * meterValues[i] holds the ticks elapsed on meters[i]. Once a value reaches that meter's
     * duration, the meter counts as finished and drawMeter stops drawing it.
     */
    private static AnimSprite[] meters;
    private static int[] meterValues;
    private static AnimSprite cursorAnim;
    /**
     * Absolute tick count for cursorAnim. advanceTimers rewinds the cursor and replays it to this
     * value rather than stepping it.
     */
    private static int elapsedTicks;
    private static int totalTicks;
    private static AnimSprite pointerAnim;
    private static AnimSprite pointerAnimAlt;
    /**
     * Rows are indexed by player or enemy type and give the two acquire/constructor arguments for
     * a slider. Only types 0 to 3 have a primary row.
     */
    public static final int[][] primaryFrames = new int[][]{{12, 0}, {10, 0}, {14, 0}, {16, 0}};
    /**
     * Despite the name, each row holds two sequence numbers. Index 0 is the looping idle sequence,
     * and index 1 is the one-shot sequence started in advanceTimers when the value at index 0
     * exceeds the threshold at index 0.
     */
    public static final int[][] primaryDurations = new int[][]{{0, 1}, {0, 1}, {0, 1}, {0, 1}};
    public static final int[][] secondaryFrames = new int[][]{{11, 0}, {9, 0}, {13, 0}, {15, 0}, {17, 0}, {20, 0}, {18, 0}, {21, 0}, {27, 0}, {19, 0}, {26, 0}, {23, 0}, {24, 0}, {22, 0}, {30, 0}, {29, 0}, {28, 0}, {12, 0}, {10, 0}, {14, 0}, {16, 0}, {25, 0}, {31, 0}};
    public static final int[][] secondaryDurations = new int[][]{{0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}};
    /**
     * Index 0 is the player's slider, drawn lower. Index 1 is the enemy's slider, drawn above the
     * enemy panel. createLeftSlider allocates the array.
     */
    public static AnimSprite[] sliders;
    private static AnimSprite progressBar;
    /**
     * Runs from 0 to the progress bar's duration. It sets both the bar's animation frame and its
     * height, which is interpolated from progressShownY (at 0) to progressHiddenY (at the
     * duration).
     */
    private static int progressValue;
    private static int progressX;
    private static int progressY;
    private static int progressHiddenY;
    private static int progressShownY;
    /**
     * Top-left of the grid. Cells are 9 px square, and adding 4 centres a drawing in its cell.
     */
    public static int originX;
    public static int originY;
    /**
     * Ticks played of the current group animation in state 11. The value -1 means nothing is
     * pending, so isAnimationDone reports true.
     */
    private static int pendingCount;
    /**
     * 0 places the state-11 animation row 16 px above the screen bottom. Any other value places it
     * on the enemy panel's label row.
     */
    private static int layoutMode;
    private static int slotRowY;
    /**
     * Remaining ticks of the player slider's one-shot sequence. The value 0 means the looping idle
     * sequence is playing. rightTimer does the same for the enemy slider.
     */
    private static int leftTimer;
    private static int rightTimer;
    /**
     * Holds each player slot's readiness from the last advanceTimers call. It lets the flash start
     * only when a slot turns ready, not on every tick it stays ready.
     */
    private static boolean[] slotActive = new boolean[4];
    public static int entryCount;
    // Each row holds x, y, anchor and the value to print (-1 prints "~").
    private static int[][] floatingTexts = new int[38][4];
    private static byte emptyMarker = -1;
    /**
     * Per-slot flash state read by drawSlots. 0 draws markerFlash and moves to 1, 1 draws markerOn
     * and returns to emptyMarker (-1), and -1 draws by readiness.
     */
    private static byte[] slotPhase = new byte[4];

    /**
     * True only for the four kinds 0, 5, 10 and 15. These are the slot values that get a group
     * animation from ensureSlots.
     */
    private static boolean hasGroupAnimation(int tile) {
        int kind = Board.getKind(tile);
        if (kind != 0 && kind != 5 && kind != 15 && kind != 10) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Appends one entry at entryCount and increments it. The value -1 is printed as "~" instead of
     * a number.
     */
    private static void addFloatingText(int value, int x, int y, int anchor) {
        floatingTexts[entryCount][0] = x;
        floatingTexts[entryCount][1] = y;
        floatingTexts[entryCount][2] = anchor;
        floatingTexts[entryCount][3] = value;
        ++entryCount;
    }

    /**
     * Stacks the four gauges in a column at the panel's right edge, spaced evenly between top and
     * bottom. For example, with panelEdge 40 px high and baseY 200: bottom is 201, top is
     * 200-40+5-3=162, step is 39>>2=9 and the first y is 162+4=166. Each fill is cut to
     * width*values[i+2]/stats[i+6], so a 30 px part with 5 of 10 shows 15 px. stats[6] to stats[9]
     * must be nonzero.
     */
    private static void drawGauges(Graphics g, int baseY, short[] stats, short[] values) {
        int x = ScreenSize.width - panelEdge.getWidth() + 5;
        int bottom = baseY + 1;
        int top = baseY - panelEdge.getHeight() + 5 - 3;
        int step = bottom - top >> 2;
        int y = top + (step >> 1);

        for(int index = 0; index < gaugeLeftParts.length; ++index) {
            Painter.drawImage(g, gaugeLeftParts[index], x - 2, y, 6);
            Painter.drawImagePart(g, gaugeRightParts[index], gaugeRightParts[index].getWidth() * values[index + 2] / stats[index + 6], gaugeRightParts[index].getHeight(), x + (gaugeLeftParts[index].getWidth() - gaugeRightParts[index].getWidth()) / 2 - 2, y, 6);
            // The gauge's number is queued rather than drawn, so drawOverlay prints it above
            // everything drawn later.
            addFloatingText(values[index + 2], ScreenSize.width - 5 + 3, y, 10);
            y += step;
        }

    }

    private static void drawRibbon(Graphics g, int y) {
        // Computes ceil(width/14) ribbon tiles, each 14 px wide. With width 176 that gives 12 plus
        // 1 for the remainder, so 13 tiles span 182 px.
        int count = ScreenSize.width / 14 + (ScreenSize.width % 14 != 0 ? 1 : 0);
        // Centres the whole strip on centerX, so any overhang splits between both edges. For
        // example, with centerX 88 the strip starts at -3.
        int x = ScreenSize.centerX - (count * 14 >> 1);

        for(int index = 0; index < count; ++index) {
            Painter.drawImage(g, ribbon, x, y, 36);
            x += 14;
        }

    }

    /**
     * Splits the width left of the panel edge, after a 38 px margin, into four equal columns and
     * centres one marker in each. For example, with width 176 and panelEdge 40 px wide: area is
     * 98, step is 24, and the markers sit at x 50, 74, 98 and 122. Slots below stats[18] draw
     * their contents, and the rest up to 4 draw markerEmpty. stats[18] therefore must not exceed
     * 4, the size of slotPhase.
     */
    private static void drawSlots(Graphics g, int baseY, short[] stats, byte[] slots, boolean isPlayer) {
        int area = ScreenSize.width - panelEdge.getWidth() - 38;
        int step = area >> 2;
        int x = (step >> 1) + 38;
        int y = baseY - 1 - (gaugeLeftParts[0].getHeight() << 1);

        int slot;
        for(slot = 0; slot < stats[18]; x += step) {
            if (slots[slot] != -1) {
                if (isPlayer) {
                    // Only the player's panel flashes. A slot that just turned ready shows
                    // markerFlash for one frame, then markerOn for one frame, then falls back to
                    // drawing by readiness.
                    if (slotPhase[slot] != emptyMarker) {
                        if (slotPhase[slot] == 0) {
                            Painter.drawImage(g, markerFlash, x, y - (markerOn.getHeight() >> 1), 3);
                            ++slotPhase[slot];
                        } else if (slotPhase[slot] == 1) {
                            Painter.drawImage(g, markerOn, x, y - (markerOn.getHeight() >> 1), 3);
                            slotPhase[slot] = emptyMarker;
                        }
                    } else if (Board.isReady(slots[slot])) {
                        Painter.drawImage(g, markerOn, x, y - (markerOn.getHeight() >> 1), 3);
                    } else {
                        Painter.drawImage(g, markerOff, x, y - (markerOn.getHeight() >> 1), 3);
                    }
                } else {
                    Painter.drawImage(g, markerOff, x, y - (markerOn.getHeight() >> 1), 3);
                }

                // Several slot values share one tile sprite through tileIndex, so tileSprites must
                // hold that entry, either from loadTileSprites or from loadAllSprites.
                int tile = tileIndex[slots[slot]];
                Painter.drawImage(g, tileSprites[tile], x, y - (markerOn.getHeight() >> 1), 3);
                Popup.drawItemOverlay(g, slots[slot], 0, x, y - (markerOn.getHeight() >> 1));
                if (isPlayer) {
                    int counter = Board.getCounter(slots[slot]);
                    // -1 means the slot has no counter to show.
                    if (counter != -1) {
                        addFloatingText(counter, x, y - (markerOn.getHeight() >> 1), 3);
                    }
                }

                int shown = 0;

                // For each of the four attributes that is nonzero, stacks a connector part below
                // the marker, each 1 px below the previous, and queues its value centred on it.
                // Zero attributes leave no gap.
                for(int attribute = 0; attribute <= 3; ++attribute) {
                    if (Skills.stats[slots[slot]][attribute] != 0) {
                        int partY = y + 1 + shown * (connectorParts[0].getHeight() + 1);
                        Painter.drawImage(g, connectorParts[attribute], x, partY, 17);
                        int textY = partY + (connectorParts[0].getHeight() >> 1);
                        addFloatingText(Skills.stats[slots[slot]][attribute], x, textY, 3);
                        ++shown;
                    }
                }
            } else {
                Painter.drawImage(g, markerOff, x, y - (markerOn.getHeight() >> 1), 3);
            }

            ++slot;
        }

        while(slot < 4) {
            Painter.drawImage(g, markerEmpty, x, y - (markerOn.getHeight() >> 1), 3);
            x += step;
            ++slot;
        }

    }

    /**
     * Fills the whole screen black first, so the header pieces drawn afterwards sit on a cleared
     * background. The header's bottom edge is 29 px above the screen bottom. Anchor 36 equals
     * Graphics.BOTTOM|LEFT and 40 equals BOTTOM|RIGHT.
     */
    public static void drawHeader(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        int y = ScreenSize.height - 4 - 25;
        Painter.drawImage(g, headerLeft, 0, y, 36);
        Painter.drawImage(g, headerRight, ScreenSize.width, y, 40);
        Painter.drawImage(g, headerBanner, headerLeft.getWidth(), y, 36);
    }

    /**
     * Draws the enemy panel first, with its bottom at the header line minus the banner height (72
     * when the banner is absent). It then draws the player panel with its bottom 4 px above the
     * screen bottom. Each panel draws ribbon, label, edge, gauges and slots in that order.
     */
    public static void drawPanels(Graphics g) {
        int baseY = ScreenSize.height - 4 - 25;
        baseY -= headerBanner == null ? 72 : headerBanner.getHeight();
        int labelY = baseY - 12;
        drawRibbon(g, baseY);
        Painter.drawImage(g, labelLeft, 20, labelY, 3);
        Painter.drawImage(g, panelEdge, ScreenSize.width, labelY, 10);
        drawGauges(g, baseY, Player.enemyStats, Player.enemyValues);
        drawSlots(g, baseY, Player.enemyStats, Board.enemySlots, false);
        baseY = ScreenSize.height - 4;
        labelY = baseY - 12;
        drawRibbon(g, baseY);
        Painter.drawImage(g, labelRight, 20, labelY, 3);
        Painter.drawImage(g, panelEdge, ScreenSize.width, labelY, 10);
        drawGauges(g, baseY, Player.stats, Player.playerValues);
        drawSlots(g, baseY, Player.stats, Board.playerSlots, true);
    }

    /**
     * Draws the scene, then draws the grid pointer only in states 0, 10, 18 and 20 while Painter
     * is not busy. State 20 shows it for the first 500 units of stateTime, state 18 always, and
     * state 0 only when no slot is being selected. The player's turn uses pointerAnim and the
     * other turn uses pointerAnimAlt. For example, a cell of 0x23 is column 3 and row 2, so the
     * pointer is drawn at originX+31, originY+22.
     */
    public static void drawPointer(Graphics g) {
        Painter.drawScene(g);
        switch(Painter.state) {
        case 0:
        case 10:
        case 18:
        case 20:
            if (!Painter.busy) {
                boolean enemyPointerShown = Painter.state == 20 && Painter.stateTime < 500;
                if (enemyPointerShown || Painter.state == 18 || Painter.state == 0 && !Painter.selectingSlot) {
                    // Cell index: low nibble is the column, high nibble the row.
                    if (Painter.playerTurn) {
                        pointerAnim.draw(g, originX + (Grid.pointerCell & 15) * 9 + 4, originY + (Grid.pointerCell >>> 4) * 9 + 4);
                    } else {
                        pointerAnimAlt.draw(g, originX + (Grid.pointerCell & 15) * 9 + 4, originY + (Grid.pointerCell >>> 4) * 9 + 4);
                    }
                }
            }
        }
    }

    /**
     * Prints every queued number, then draws the sliders, the slot-selection pointer, both bars,
     * the state-11 animation and the progress bar. It relies on drawPanels having queued the
     * numbers earlier in the frame.
     */
    public static void drawOverlay(Graphics g) {
        int index;
        for(index = 0; index < entryCount; ++index) {
            if (floatingTexts[index][3] != -1) {
                ScreenManager.font.drawString(g, "" + floatingTexts[index][3], floatingTexts[index][0], floatingTexts[index][1], floatingTexts[index][2]);
            } else {
                ScreenManager.font.drawString(g, "~", floatingTexts[index][0], floatingTexts[index][1], floatingTexts[index][2]);
            }
        }

        int playerY = ScreenSize.height - 4 - 18;
        int enemyY = ScreenSize.height - 4 - 25;
        enemyY -= headerBanner == null ? 72 : headerBanner.getHeight();
        enemyY -= 18;
        // While a one-shot plays, the slider is rewound and replayed to duration minus the
        // remaining ticks. For example, with duration 600 and 450 ticks left, it shows the frame
        // at 150. Otherwise the slider keeps the position advanceTimers gave it.
        if (leftTimer > 0) {
            sliders[0].rewind();
            sliders[0].advance(sliders[0].getDuration() - leftTimer);
        }

        sliders[0].draw(g, 20, playerY);
        if (rightTimer > 0) {
            sliders[1].rewind();
            sliders[1].advance(sliders[1].getDuration() - rightTimer);
        }

        sliders[1].draw(g, 20, enemyY);
        if (Painter.selectingSlot) {
            // Recomputes the player panel's column geometry from drawSlots, so the pointer lands
            // on the marker of Board.selectedSlot.
            int step = ScreenSize.width - panelEdge.getWidth() - 38 >> 2;
            int slotX = 38 + (step >> 1);
            int slotY = ScreenSize.height - 4 - 3 - (gaugeLeftParts[0].getHeight() << 1) - (markerOn.getHeight() >> 1);
            pointerAnim.draw(g, slotX + step * Board.selectedSlot, slotY + 1);
        }

        // Scales the enemy value onto 20 steps, with enemyStats[1] as the divisor, so it must be
        // nonzero. A nonzero value never shows an empty bar: for example, 3 of 100 gives 0, which
        // is raised to 1. A value above the maximum that would give 20 is shown as 19, so the bar
        // looks full only at exactly the maximum.
        int enemyFill = Player.enemyValues[0] * 20 / Player.enemyStats[1];
        if (Player.enemyValues[0] != 0) {
            if (enemyFill == 0) {
                enemyFill = 1;
            }

            if (Player.enemyValues[0] != Player.enemyStats[1] && enemyFill == 20) {
                enemyFill = 19;
            }
        }

        int bannerHeight = headerBanner.getHeight();
        // Places the enemy bar half its height above the line formed by the soft-key bar, ribbon
        // and banner heights. headerBanner must be loaded here, unlike the null-guarded uses
        // elsewhere.
        int barY = ScreenSize.height - Hud.softKeyBar.getHeight() - ribbon.getHeight() - bannerHeight - barBack.getHeight() / 2;
        barBack.draw(g, 10, barY, 6);
        int fillX = 10 + (barBack.getWidth() - 20 >> 1);
        barFill.drawRegion(g, 0, enemyFill, barFill.getHeight(), fillX, barY, 6);
        ScreenManager.font.drawString(g, "" + Player.enemyValues[0], fillX + 10, barY, 3);
        barY = ScreenSize.height - 4;
        barBack.draw(g, 10, barY - 2, 6);
        // The player bar uses plain integer division. With 7 of 10 it is 14 px wide.
        int playerFill = Player.playerValues[0] * 20 / Player.stats[1];
        fillX = 10 + (barBack.getWidth() - 20 >> 1);
        barFill.drawRegion(g, 0, playerFill, barFill.getHeight(), fillX, barY - 2, 6);
        ScreenManager.font.drawString(g, "" + Player.playerValues[0], 20, barY - 2, 3);
        if (Painter.state == 11) {
            int rowBase;
            int rowOffset;
            if (layoutMode == 0) {
                rowBase = ScreenSize.height;
                rowOffset = 4;
            } else {
                rowBase = ScreenSize.height - 4 - 25;
                rowOffset = headerBanner == null ? 72 : headerBanner.getHeight();
            }

            // The row sits 12 px above rowBase minus rowOffset, matching the label row of the
            // chosen panel.
            slotRowY = rowBase - rowOffset - 12;
            int group = slotGroup[Board.currentTile];
            // Rewinding and replaying to pendingCount keeps the animation in step with the tick
            // count that isAnimationDone checks.
            slotAnims[group].rewind();
            slotAnims[group].advance(pendingCount);
            slotAnims[group].draw(g, 20, slotRowY);
        }

        progressBar.drawAtPosition(g);
    }

    /**
     * Draws one arrow 7 px away from the cursor's cell on each side that has a neighbouring cell.
     * Frame 0 goes above, 3 below, 6 to the left and 5 to the right. A corner cell therefore shows
     * two arrows.
     */
    public static void drawCursorArrows(Graphics g) {
        int column = Grid.cursorCell & 15;
        int row = Grid.cursorCell >>> 4;
        int x = originX + column * 9 + 4;
        int y = originY + row * 9 + 4;
        if (row > 0) {
            cursorAnim.setFrame(0);
            cursorAnim.draw(g, x, y - 7);
        }

        if (row < Grid.rows - 1) {
            cursorAnim.setFrame(3);
            cursorAnim.draw(g, x, y + 7);
        }

        if (column > 0) {
            cursorAnim.setFrame(6);
            cursorAnim.draw(g, x - 7, y);
        }

        if (column < Grid.columns - 1) {
            cursorAnim.setFrame(5);
            cursorAnim.draw(g, x + 7, y);
        }

    }

    /**
     * -1 marks nothing pending and keeps the previous layoutMode. Any other value restarts the
     * tick count and stores the mode that drawOverlay uses in state 11.
     */
    public static final void setLayoutMode(int mode) {
        if (mode == -1) {
            pendingCount = -1;
        } else {
            pendingCount = 0;
            layoutMode = mode;
        }
    }

    /**
     * Finished when nothing is pending or the ticks reach the duration of the current tile's group
     * animation. ensureSlots must have created that group's animation, or this dereferences null.
     */
    public static final boolean isAnimationDone() {
        if (pendingCount == -1) {
            return true;
        } else {
            int group = slotGroup[Board.currentTile];
            if (pendingCount >= slotAnims[group].getDuration()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Advances by the state first. States 1 and 20 replay the cursor to an absolute tick count and
     * fall into the default break. States 5 and 8 run the meters. State 11 counts pending ticks.
     * After that it advances the grid animations, the pointers, both sliders' timers and the slot
     * flash triggers.
     */
    public static void advanceTimers(int delta) {
        switch(Painter.state) {
        case 1:
        case 20:
            elapsedTicks += delta;
            totalTicks += delta;
            cursorAnim.rewind();
            cursorAnim.advance(elapsedTicks);
        default:
            break;
        case 5:
        case 8:
            // Each unfinished meter gains delta, clamped to its duration. For example, with
            // duration 300, a value of 280 and a delta of 50 it stops at 300. The meter is then
            // replayed to that value, and finished meters are left untouched.
            for(int meter = 0; meter <= 8; ++meter) {
                if (meterValues[meter] < meters[meter].getDuration()) {
                    meterValues[meter] += delta;
                    if (meterValues[meter] > meters[meter].getDuration()) {
                        meterValues[meter] = meters[meter].getDuration();
                    }

                    meters[meter].rewind();
                    meters[meter].advance(meterValues[meter]);
                }
            }
            break;
        case 11:
            pendingCount += delta;
        }

        for(int index = 0; index < Grid.animations.length; ++index) {
            Grid.animations[index].advance(delta);
        }

        switch(Painter.state) {
        case 0:
        case 10:
        case 18:
            pointerAnim.advance(delta);
            pointerAnimAlt.advance(delta);
            break;
        default:
            break;
        }

        // Counts the one-shot down. When it ends, the player's slider restarts its looping idle
        // sequence, chosen from the primary or secondary table by stats[15]. While no one-shot is
        // running, the slider simply advances.
        if (leftTimer > 0) {
            leftTimer -= delta;
            if (leftTimer <= 0) {
                leftTimer = 0;
                if (Player.stats[15] != 25) {
                    sliders[0].startSequence(secondaryDurations[Player.playerType][0], true);
                } else {
                    sliders[0].startSequence(primaryDurations[Player.playerType][0], true);
                }
            }
        } else {
            sliders[0].advance(delta);
        }

        if (rightTimer > 0) {
            rightTimer -= delta;
            if (rightTimer <= 0) {
                rightTimer = 0;
                sliders[1].startSequence(secondaryDurations[Player.enemyType][0], true);
            }
        } else {
            sliders[1].advance(delta);
        }

        // Runs after the countdown, so a one-shot that ended this call can restart at once if the
        // value still exceeds the threshold. The timer takes the full duration of the newly set
        // sequence.
        if (Player.playerValues[0] > Player.stats[0] && leftTimer <= 0) {
            if (Player.stats[15] != 25) {
                sliders[0].setSequence(secondaryDurations[Player.playerType][1]);
            } else {
                sliders[0].setSequence(primaryDurations[Player.playerType][1]);
            }

            leftTimer = sliders[0].getDuration();
        }

        if (Player.enemyValues[0] > Player.enemyStats[0] && rightTimer <= 0) {
            sliders[1].setSequence(secondaryDurations[Player.enemyType][1]);
            rightTimer = sliders[1].getDuration();
        }

        // A slot that was not ready and is now ready gets phase 0, which makes drawSlots flash it
        // on the next two frames. A slot that is not ready clears its flag so the next change to
        // ready flashes again.
        for(int slot = 0; slot < Player.stats[18]; ++slot) {
            if (Board.playerSlots[slot] != -1) {
                if (Board.isReady(Board.playerSlots[slot])) {
                    if (!slotActive[slot]) {
                        slotActive[slot] = true;
                        slotPhase[slot] = 0;
                    }
                } else {
                    slotActive[slot] = false;
                }
            }
        }

    }

    /**
     * Does nothing and returns false while the cursor is locked. Otherwise it moves progressValue
     * up toward the duration on the player's turn and down toward 0 on the other turn, clamped to
     * that range. It then sets the bar's frame and height. It returns true once the end named by
     * expanding is reached. For example, with duration 300 and value 280, a delta of 50 on the
     * player's turn clamps to 300, moves to the hidden height and returns true when expanding.
     */
    public static boolean stepProgress(int delta, boolean expanding) {
        if (Cursor.locked) {
            return false;
        } else {
            if (Painter.playerTurn) {
                if (progressValue < progressBar.getDuration()) {
                    progressValue += delta;
                    if (progressValue > progressBar.getDuration()) {
                        progressValue = progressBar.getDuration();
                    }
                }
            } else if (progressValue > 0) {
                progressValue -= delta;
                if (progressValue < 0) {
                    progressValue = 0;
                }
            }

            // Linear interpolation: at 0 the bar is at progressShownY, and at the duration it is
            // at progressHiddenY. The duration must be nonzero.
            progressY = progressShownY + (progressHiddenY - progressShownY) * progressValue / progressBar.getDuration();
            progressBar.rewind();
            progressBar.advance(progressValue);
            progressBar.setPosition(progressX, progressY);
            if (expanding) {
                if (progressValue >= progressBar.getDuration()) {
                    return true;
                }

                return false;
            } else if (progressValue <= 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Records one end of the bar's travel and moves the bar there. true plays the animation to its
     * last frame and stores the lower end, and false rewinds and stores the upper end. Both sides
     * put x at a quarter of frameMetrics[4].
     */
    private static void resetProgress(boolean hidden) {
        if (hidden) {
            progressBar.rewind();
            progressBar.advance(progressBar.getDuration());
            progressBar.refresh();
            progressY = progressHiddenY = ScreenSize.height - 4 - 12 - 18 - (AnimSprite.frameMetrics[5] >> 1);
            progressX = AnimSprite.frameMetrics[4] >> 2;
            progressBar.setPosition(progressX, progressY);
        } else {
            progressBar.rewind();
            progressBar.refresh();
            progressY = progressShownY = ScreenSize.height - 4 - 25 - (headerBanner == null ? 72 : headerBanner.getHeight()) - 12 + 18 + (AnimSprite.frameMetrics[5] >> 1);
            progressX = AnimSprite.frameMetrics[4] >> 2;
            progressBar.setPosition(progressX, progressY);
        }

    }

    /**
     * Restarting a meter at 0 makes drawMeter show it again and lets advanceTimers run it in
     * states 5 and 8.
     */
    public static void clearMeter(int index) {
        meterValues[index] = 0;
    }

    public static void clearAllMeters() {
        for(int index = 0; index < meterValues.length; ++index) {
            meterValues[index] = 0;
        }

    }

    /**
     * Checks only meters 0 to 8, the number createMeters builds.
     */
    public static boolean allMetersFull() {
        for(int index = 0; index <= 8; ++index) {
            if (meterValues[index] < meters[index].getDuration()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A meter that has played to its end is not drawn at all.
     */
    public static final void drawMeter(Graphics g, int x, int y, int index) {
        if (meterValues[index] < meters[index].getDuration()) {
            meters[index].draw(g, x, y);
        }

    }

    /**
     * Creates the background and fill sprites that drawOverlay uses for both bars.
     */
    public static void loadBars() {
        barBack = new Sprite(Resources.load(33554800), 1);
        barFill = new Sprite(Resources.load(33554887), 1);
        new Sprite(Resources.load(33555466), 1);
    }

    /**
     * Creates each needed group animation once. The player's slots are bounded by stats[18], and
     * every entry of Board.enemySlots is checked. The null check lets slots in the same group
     * share one animation and one Loader.acquire. Sequences are looping, so state 11 can replay
     * them to any tick.
     */
    public static void ensureSlots() {
        int slot;
        int group;
        for(slot = 0; slot < Player.stats[18]; ++slot) {
            if (hasGroupAnimation(Board.playerSlots[slot])) {
                group = slotGroup[Board.playerSlots[slot]];
                if (null == slotAnims[group]) {
                    Loader.acquire(slotSpec[group][0], slotSpec[group][1]);
                    slotAnims[group] = new AnimSprite(slotSpec[group][0], slotSpec[group][1]);
                    slotAnims[group].setSequence(slotSpec[group][2]);
                    slotAnims[group].setLooping(true);
                }
            }
        }

        for(slot = 0; slot < Board.enemySlots.length; ++slot) {
            if (!hasGroupAnimation(Board.enemySlots[slot])) {
                continue;
            }
            group = slotGroup[Board.enemySlots[slot]];
            if (null == slotAnims[group]) {
                Loader.acquire(slotSpec[group][0], slotSpec[group][1]);
                slotAnims[group] = new AnimSprite(slotSpec[group][0], slotSpec[group][1]);
                slotAnims[group].setSequence(slotSpec[group][2]);
                slotAnims[group].setLooping(true);
            }
        }

    }

    /**
     * Builds nine non-looping meters from slotLayout, so each stops on its last frame.
     */
    public static void createMeters() {
        meters = new AnimSprite[slotLayout.length];
        meterValues = new int[slotLayout.length];

        for(int index = 0; index <= 8; ++index) {
            Loader.acquire(slotLayout[index][0], slotLayout[index][1]);
            meters[index] = new AnimSprite(slotLayout[index][0], slotLayout[index][1]);
            meters[index].setSequence(slotLayout[index][2]);
            meters[index].setLooping(false);
        }

    }

    /**
     * The cursor arrows come from sequence 2 of this animation, with frames picked per direction
     * in drawCursorArrows.
     */
    public static void createCursor() {
        Loader.acquire(5, 0);
        cursorAnim = new AnimSprite(5, 0);
        cursorAnim.setLooping(true);
        cursorAnim.setSequence(2);
        Resources.prefetch(570360336);
    }

    /**
     * Uses the secondary table when useSecondaryFrames is set, when stats[15] is not 25, or when
     * graphics are reduced. It uses the primary table only otherwise, which is the same test
     * unload uses to choose what to release. It must run before createRightSlider, because it
     * allocates sliders.
     */
    public static void createLeftSlider() {
        sliders = new AnimSprite[2];
        if (Painter.useSecondaryFrames) {
            Loader.acquire(secondaryFrames[Player.playerType][0], secondaryFrames[Player.playerType][1]);
            sliders[0] = new AnimSprite(secondaryFrames[Player.playerType][0], secondaryFrames[Player.playerType][1]);
            sliders[0].startSequence(secondaryDurations[Player.playerType][0], true);
        } else if (Player.stats[15] != 25 || Platform.reducedGraphics) {
            Loader.acquire(secondaryFrames[Player.playerType][0], secondaryFrames[Player.playerType][1]);
            sliders[0] = new AnimSprite(secondaryFrames[Player.playerType][0], secondaryFrames[Player.playerType][1]);
            sliders[0].startSequence(secondaryDurations[Player.playerType][0], true);
        } else {
            Loader.acquire(primaryFrames[Player.playerType][0], primaryFrames[Player.playerType][1]);
            sliders[0] = new AnimSprite(primaryFrames[Player.playerType][0], primaryFrames[Player.playerType][1]);
            sliders[0].startSequence(primaryDurations[Player.playerType][0], true);
        }

    }

    /**
     * Enemy types 0 to 3 take the primary row and every other type takes the secondary row, the
     * same split unload releases.
     */
    public static void createRightSlider() {
        Resources.prefetch(570360078);
        Resources.prefetch(570360950);
        if (0 <= Player.enemyType && Player.enemyType <= 3) {
            Loader.acquire(primaryFrames[Player.enemyType][0], primaryFrames[Player.enemyType][1]);
            sliders[1] = new AnimSprite(primaryFrames[Player.enemyType][0], primaryFrames[Player.enemyType][1]);
            sliders[1].startSequence(primaryDurations[Player.enemyType][0], true);
        } else {
            Loader.acquire(secondaryFrames[Player.enemyType][0], secondaryFrames[Player.enemyType][1]);
            sliders[1] = new AnimSprite(secondaryFrames[Player.enemyType][0], secondaryFrames[Player.enemyType][1]);
            sliders[1].startSequence(secondaryDurations[Player.enemyType][0], true);
        }

    }

    /**
     * Non-looping, so advancing to the duration leaves the bar on its last frame, as
     * resetProgress(true) requires.
     */
    public static void createProgressBar() {
        Loader.acquire(5, 0);
        progressBar = new AnimSprite(5, 0);
        progressBar.setSequence(1);
        progressBar.setLooping(false);
    }

    /**
     * Two animations on the same spec. Sequence 3 is drawn on the player's turn and sequence 4
     * otherwise.
     */
    public static void createPointers() {
        Loader.acquire(5, 0);
        pointerAnim = new AnimSprite(5, 0);
        pointerAnim.startSequence(3, true);
        pointerAnimAlt = new AnimSprite(5, 0);
        pointerAnimAlt.startSequence(4, true);
    }

    public static void loadHeaderImages() {
        headerBanner = new Sprite(Resources.load(33555130), 1);
        labelLeft = new Sprite(Resources.load(33555062), 1);
        labelRight = new Sprite(Resources.load(33554812), 1);
        panelEdge = new Sprite(Resources.load(33554938), 1);
        connectorParts = new Sprite[4];
        connectorParts[0] = new Sprite(Resources.load(33555285), 1);
        connectorParts[1] = new Sprite(Resources.load(33555439), 1);
        connectorParts[2] = new Sprite(Resources.load(33554826), 1);
        connectorParts[3] = new Sprite(Resources.load(33554940), 1);
    }

    public static void loadGaugeImages() {
        markerOn = new Sprite(Resources.load(33555380), 1);
        markerFlash = new Sprite(Resources.load(33555478), 1);
        markerOff = new Sprite(Resources.load(33554972), 1);
        markerEmpty = new Sprite(Resources.load(33555450), 1);
        gaugeLeftParts = new Sprite[4];
        gaugeLeftParts[0] = new Sprite(Resources.load(33555225), 1);
        gaugeLeftParts[1] = new Sprite(Resources.load(33554730), 1);
        gaugeLeftParts[2] = new Sprite(Resources.load(33555142), 1);
        gaugeLeftParts[3] = new Sprite(Resources.load(33555306), 1);
        gaugeRightParts = new Sprite[4];
        gaugeRightParts[0] = new Sprite(Resources.load(33555070), 1);
        gaugeRightParts[1] = new Sprite(Resources.load(33555016), 1);
        gaugeRightParts[2] = new Sprite(Resources.load(33555231), 1);
        gaugeRightParts[3] = new Sprite(Resources.load(33555012), 1);
    }

    /**
     * The platform variant picks one of four image sets for the header pieces and the ribbon. Any
     * unlisted variant gets the default set.
     */
    public static void loadTitleImages() {
        int leftId;
        int rightId;
        int ribbonId;
        switch(Platform.getVariant()) {
        case 0:
            leftId = 33554871;
            rightId = 33554766;
            ribbonId = 33555526;
            break;
        case 1:
            leftId = 33555145;
            rightId = 33554799;
            ribbonId = 33555253;
            break;
        case 2:
            leftId = 33555483;
            rightId = 33555583;
            ribbonId = 33555534;
            break;
        default:
            leftId = 33555551;
            rightId = 33555206;
            ribbonId = 33555530;
        }

        headerLeft = new Sprite(Resources.load(leftId), 1);
        headerRight = new Sprite(Resources.load(rightId), 1);
        ribbon = new Sprite(Resources.load(ribbonId), 9);
    }

    /**
     * Same as resetState.
     */
    public static void restart() {
        resetState();
    }

    /**
     * Needs progressBar, headerLeft, ribbon, Hud.softKeyBar, meters and both sliders to exist
     * already, since all of them are read here.
     */
    public static void resetState() {
        elapsedTicks = 0;
        totalTicks = 0;
        // Matches the last resetProgress call below, which leaves the bar on its final frame at
        // the lower end.
        progressValue = progressBar.getDuration();

        for(int index = 0; index < slotPhase.length; ++index) {
            slotPhase[index] = emptyMarker;
        }

        originX = headerLeft.getWidth() + 3;
        // Stacks the grid, at 9 px per row plus 1 px, directly above the soft-key bar and the
        // ribbon. For example, with height 208, a 20 px soft-key bar, a 10 px ribbon and 8 rows:
        // 208-20-10-72-1=105.
        originY = ScreenSize.height - Hud.softKeyBar.getHeight() - ribbon.getHeight() - Grid.rows * 9 - 1;

        // Marks every meter as finished, so none is drawn until clearMeter or clearAllMeters
        // restarts it.
        for(int index = 0; index < meters.length; ++index) {
            meterValues[index] = meters[index].getDuration();
        }

        // Both calls are needed to record both ends of the interpolation used by stepProgress.
        // This order leaves the bar at the lower end.
        resetProgress(false);
        resetProgress(true);
        pendingCount = 0;
        if (Player.stats[15] != 25) {
            sliders[0].setSequence(secondaryDurations[Player.playerType][0]);
        } else {
            sliders[0].setSequence(primaryDurations[Player.playerType][0]);
        }

        sliders[1].setSequence(secondaryDurations[Player.enemyType][0]);
        leftTimer = 0;
        rightTimer = 0;
    }

    /**
     * Releases the player and enemy slider frames using the same tests that chose them in
     * createLeftSlider and createRightSlider. It then drops the sprite references and releases the
     * meter specs, the shared spec (5,0) and the slot-group specs. After this the draw methods
     * cannot run until everything is loaded and created again.
     */
    public static void unload() {
        if (!Painter.useSecondaryFrames && Player.stats[15] == 25 && !Platform.reducedGraphics) {
            Loader.release(primaryFrames[Player.playerType][0], primaryFrames[Player.playerType][1]);
        } else {
            Loader.release(secondaryFrames[Player.playerType][0], secondaryFrames[Player.playerType][1]);
        }

        if (0 <= Player.enemyType && Player.enemyType <= 3) {
            Loader.release(primaryFrames[Player.enemyType][0], primaryFrames[Player.enemyType][1]);
        } else {
            Loader.release(secondaryFrames[Player.enemyType][0], secondaryFrames[Player.enemyType][1]);
        }

        sliders = null;
        barBack = null;
        barFill = null;
        labelLeft = null;
        labelRight = null;
        headerBanner = null;
        ribbon = null;
        panelEdge = null;
        markerOn = null;
        markerFlash = null;
        markerOff = null;
        markerEmpty = null;
        connectorParts = null;
        gaugeLeftParts = null;
        gaugeRightParts = null;
        headerLeft = null;
        headerRight = null;
        meters = null;
        pointerAnim = null;
        pointerAnimAlt = null;

        int index;
        for(index = 0; index < slotAnims.length; ++index) {
            slotAnims[index] = null;
        }

        for(index = 0; index <= 8; ++index) {
            Loader.release(slotLayout[index][0], slotLayout[index][1]);
        }

        Loader.release(5, 0);

        for(index = 0; index < slotSpec.length; ++index) {
            Loader.release(slotSpec[index][0], slotSpec[index][1]);
        }

    }

    public static void clearIcons() {
        for(int index = 0; index < icons.length; ++index) {
            icons[index] = null;
        }

    }

    /**
     * Loads only the tile sprites that occupied player and enemy slots use. Slot values that share
     * an index overwrite the same entry with a fresh sprite.
     */
    public static void loadTileSprites() {
        int slot;
        for(slot = 0; slot < Player.stats[18]; ++slot) {
            if (Board.playerSlots[slot] != -1) {
                tileSprites[tileIndex[Board.playerSlots[slot]]] = new Sprite(Resources.load(tileIds[tileIndex[Board.playerSlots[slot]]]), 1);
            }
        }

        for(slot = 0; slot < Player.enemyStats[18]; ++slot) {
            if (Board.enemySlots[slot] != -1) {
                tileSprites[tileIndex[Board.enemySlots[slot]]] = new Sprite(Resources.load(tileIds[tileIndex[Board.enemySlots[slot]]]), 1);
            }
        }

    }

    /**
     * Loads every tile sprite and every icon, replacing whatever entries were there.
     */
    public static void loadAllSprites() {
        int index;
        for(index = 0; index < tileSprites.length; ++index) {
            tileSprites[index] = new Sprite(Resources.load(tileIds[index]), 1);
        }

        for(index = 0; index < icons.length; ++index) {
            icons[index] = new Sprite(Resources.load(iconIds[index]), 1);
        }

    }

    public static void unloadAllSprites() {
        int index;
        for(index = 0; index < tileSprites.length; ++index) {
            tileSprites[index] = null;
        }

        for(index = 0; index < icons.length; ++index) {
            icons[index] = null;
        }

    }
}
