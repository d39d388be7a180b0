/*
 * Runs an inventory screen whose state is all static. loadLayout loads the sprites, the two player
 * animations and the label texts, and computes the pixel positions from the screen size, so it
 * must run before render or update. update handles one frame of keys: it moves a selection across
 * Player.stats[18] skill slots plus one equipment slot, moves a scroll position through the
 * learned skills or the item list, and opens a Popup to confirm. A confirmed popup writes to
 * Board.playerSlots or Player.stats[15]. render draws the panels, the stat values, the slots and a
 * detail box for the entry under the scroll position, with the popup on top.
 */
import javax.microedition.lcdui.Graphics;

public final class InventoryScreen {
  /**
   * Fixed indices: render reads 0 to 3 and 5 to 17, and for each stat row it draws 10 to 13 and 14
   * to 17 at the same spot, one over the other.
   */
  static Sprite[] sprites = new Sprite[18];
  static Sprite emptySlotSprite;
  /**
   * Built in loadLayout. Index 1 is shown while item 25 is equipped and Game.specialItemUnlocked
   * is false, and index 0 is shown otherwise.
   */
  static AnimSprite[] actors;
  static String labelSecond;
  static String labelThird;
  static String labelFirst;
  static String pageLabel;
  static String footerLabel;
  static String[] statValues = new String[3];
  /**
   * Values 0 to Player.stats[18]-1 pick a skill slot, and exactly Player.stats[18] picks the
   * single equipment slot on the right.
   */
  static int selectedIndex;
  /**
   * Indexes Skills.learned (count Player.stats[17]) while a skill slot is selected, and
   * Player.items (count Player.stats[16]) while the equipment slot is; it is reset to 0 whenever
   * the selection crosses between the two sides.
   */
  static int scrollOffset;
  /**
   * While true, update only waits on Popup.pollResult, and render draws the popup last.
   */
  static boolean popupActive;
  /**
   * This and the fields below are set only by loadLayout, from ScreenSize and sprite sizes.
   */
  static int panelTop;
  static int listTop;
  static int listHeight;
  static int visibleRows;
  static int listPadding;
  static int panelLeft;
  static int panelWidth;
  static int rowTop;
  static int rowHeight;
  static int labelSpacing;
  static int headerY;
  static int innerPadding;
  static int iconX;
  static int valueX;
  static int labelX;
  static int valueRightX;
  static int row1Y;
  static int footerY;
  static int footerGap;
  static int bottomY;
  static int gapSmall;
  static int frameX;
  static int slotWidth;
  static int slotStride;
  static int slotHeight;
  static int slotY;
  static int slotInnerY;
  static int slotCount;
  static int rightSlotWidth;

  static int rightSlotX;
  static int rightSlotInnerX;
  static int detailTop;
  static int detailHeight;
  static int descX;
  static int boxX;
  static int boxY;
  static int boxMargin;
  static int boxWidth;
  static int boxHeight;
  static int arrowY;
  static int statIconX;
  static int iconGap;
  static int statTextX;
  static int descTextY;
  static int descTextX;

  /**
   * Returns 0 on every path. The first key tested closes an open popup; if none is open, it clears
   * Game.inventoryOpen and asks ScreenManager to close the screen.
   */
  public static int update(int delta) {
    if (Input.isPressed(0x800000)) {
      if (popupActive) {
        popupActive = false;
      } else {
        Game.inventoryOpen = false;
        ScreenManager.closeScreen();
      }
    }
    if (popupActive) {
      // A dialog is open: 1 applies the highlighted entry, 0 dismisses it.
      int result = Popup.pollResult();
      // What a confirmed result applies depends on the side. A skill slot receives the learned
      // skill under scrollOffset, and the equipment slot takes the item under scrollOffset.
      // Nothing is applied if the index is past the list or the item code is 22 to 24.
      if (result == 1) {
        popupActive = false;
        if (selectedIndex < Player.stats[18]) {
          if (scrollOffset < Player.stats[17]) {
            Board.playerSlots[selectedIndex] = Skills.learned[scrollOffset];
          }
        } else {
          if (scrollOffset < Player.stats[16]
              && (Player.items[scrollOffset] < 22 || Player.items[scrollOffset] > 24)) {
            Player.stats[15] = Player.items[scrollOffset];
          }
        }
      } else if (result == 0) {
        popupActive = false;
      }
      // Returning here keeps the navigation keys from moving the selection behind the dialog.
      return 0;
    }
    // Uses the same test render uses to choose which animation to draw, so the animation on screen
    // is the one that advances.
    if (Player.stats[15] == 25 && !Game.specialItemUnlocked) {
      actors[1].advance(delta);
    } else {
      actors[0].advance(delta);
    }
    // The selection wraps over 0..stats[18]. With stats[18] = 3, this key at 0 gives -1, which
    // wraps to 3 (equipment). At 3 it gives 2, which equals stats[18]-1, so scrollOffset resets
    // because the list changes.
    if (Input.isPressed(0x40)) {
      if (--selectedIndex == Player.stats[18] - 1) {
        scrollOffset = 0;
      }
      if (selectedIndex < 0) {
        scrollOffset = 0;
        selectedIndex = Player.stats[18];
      }
    } else if (Input.isPressed(0x20)) {
      if (++selectedIndex > Player.stats[18]) {
        selectedIndex = 0;
        scrollOffset = 0;
      }
      if (selectedIndex == Player.stats[18]) {
        scrollOffset = 0;
      }
    } else if (Input.isPressed(0x100)) {
      if (scrollOffset > 0) {
        scrollOffset--;
      }
    } else if (Input.isPressed(0x80)) {
      if (selectedIndex < Player.stats[18]) {
        if (scrollOffset < Player.stats[17] - 1) {
          scrollOffset++;
        }
      } else {
        if (scrollOffset < Player.stats[16] - 1) {
          scrollOffset++;
        }
      }
    } else if (Input.isPressed(0x1000000)) {
      if (selectedIndex < Player.stats[18]) {
        // With no learned skills there is nothing to confirm, as on the item side.
        if (scrollOffset >= Player.stats[17]) {
          return 0;
        }
        // i stops at the first slot that already holds this skill, or ends equal to
        // Player.stats[18] when no slot does.
        int i;
        for (i = 0; i < Player.stats[18]; i++) {
          if (Board.playerSlots[i] == Skills.learned[scrollOffset]) {
            break;
          }

        }
        // An already placed skill gets a fixed message (last argument 1), and a new one gets its
        // name and description (last argument 0). Popups are sized to 8/9 of width and canvas
        // height, e.g. 216 on a 243-pixel-wide screen.
        if (i != Player.stats[18]) {
          Popup.show("", new String[] { Resources.getText(570360712) }, (ScreenSize.width << 3) / 9, (ScreenSize.canvasHeight << 3) / 9, 1);
        } else {
          Popup.show(Skills.texts[0][Skills.learned[scrollOffset]], new String[] { Skills.texts[1][Skills.learned[scrollOffset]] },
              (ScreenSize.width << 3) / 9, (ScreenSize.canvasHeight << 3) / 9, 0);
        }
        popupActive = true;
      } else {
        // While item 25 is equipped and still locked, a fixed message replaces any item choice.
        // Item codes 22 to 24 get their own fixed message, and the result handler above never
        // equips them.
        if (Player.stats[15] == 25 && !Game.specialItemUnlocked) {
          Popup.show("", new String[] { Resources.getText(570360957) }, (ScreenSize.width << 3) / 9, (ScreenSize.canvasHeight << 3) / 9, 1);
        } else {
          if (scrollOffset >= Player.stats[16]) {
            return 0;
          }
          if (Player.items[scrollOffset] >= 22 && Player.items[scrollOffset] <= 24) {
            Popup.show("", new String[] { Resources.getText(570360934) }, (ScreenSize.width << 3) / 9, (ScreenSize.canvasHeight << 3) / 9, 1);
          } else {
            Popup.show(Player.itemTexts[0][Player.items[scrollOffset]], new String[] { Player.itemTexts[1][Player.items[scrollOffset]] },
                (ScreenSize.width << 3) / 9, (ScreenSize.canvasHeight << 3) / 9, 0);
          }
        }
        popupActive = true;
      }
    }
    return 0;
  }

  /**
   * Draws in painter's order, so later layers cover earlier ones. Each clip set here is undone
   * with Gfx.resetClip before the next layer.
   */
  public static void render(Graphics g) {
    Gfx.fillBackground(g, 21663);
    // Each panel piece is drawn twice at centerX, once plainly and once through drawTransformed
    // with mode 2.
    sprites[1].draw(g, ScreenSize.centerX, panelTop, 20 + 4);
    sprites[1].drawTransformed(g, ScreenSize.centerX, panelTop, 20, 2);
    // Rows repeat down the list area. visibleRows is one more than fits, and the clip trims the
    // overhang of the last row.
    g.setClip(0, listTop, ScreenSize.width, listHeight);
    for (int i = 0; i < visibleRows; i++) {
      sprites[2].draw(g, ScreenSize.centerX, listTop + i * sprites[2].getHeight(), 20 + 4);
      sprites[2].drawTransformed(g, ScreenSize.centerX, listTop + i * sprites[2].getHeight(), 20, 2);
    }
    Gfx.resetClip(g);
    sprites[3].draw(g, ScreenSize.centerX, ScreenSize.height - Hud.softKeyBar.getHeight(), 20 + 16 + 4);
    sprites[3].drawTransformed(g, ScreenSize.centerX, ScreenSize.height - Hud.softKeyBar.getHeight(), 32 + 4, 2);
    sprites[5].draw(g, ScreenSize.centerX, headerY, 1 + 16);
    if (Player.stats[15] == 25 && !Game.specialItemUnlocked) {
      actors[1].draw(g, ScreenSize.centerX,
          headerY + sprites[5].getHeight() / 2 - 4);
    } else {
      actors[0].draw(g, ScreenSize.centerX,
          headerY + sprites[5].getHeight() / 2 - 4);
    }
    // Shows Player.stats[12] plus one, so a stored 0 reads as 1.
    ScreenManager.font.drawString(g, pageLabel + ": " + (Player.stats[12] + 1), ScreenSize.centerX,
        headerY + sprites[5].getHeight(), 2 + 1);

    // A type 6 to 9 item adds itemEffects[equipped][2] to the stat whose index is
    // itemEffects[equipped][1] - 6; for example, effects {_, 7, 3} add 3 to stat row 1. A type 0
    // to 5 item instead gives itemEffects[equipped][1] as an attack bonus.
    int[] statBonus = { 0, 0, 0, 0 };
    short attackBonus = 0;
    short equipped = Player.stats[15];
    int itemType = Player.getItemType(equipped);
    if (itemType >= 6 && itemType <= 9) {
      statBonus[Player.itemEffects[equipped][1] - 6] = Player.itemEffects[equipped][2];
    } else if (itemType >= 0 && itemType <= 5) {
      attackBonus = Player.itemEffects[equipped][1];
    }

    // The four rows sit at rowTop + (rowHeight + 5) * (i + 1) / 5; with rowHeight 40 the offsets
    // are 9, 18, 27 and 36.
    for (int i = 0; i < 4; i++) {
      sprites[i + 10].draw(g, iconX + sprites[i + 10].getWidth() / 2,
          rowTop + (rowHeight - 2 + 6 + 1) * (i + 1) / 5, 2 + 1);

      sprites[i + 14].draw(g, iconX + sprites[i + 10].getWidth() / 2,
          rowTop + (rowHeight - 2 + 6 + 1) * (i + 1) / 5, 2 + 1);

      // Item 25 replaces all four values with a fixed 99; otherwise each value is stats[6 + i]
      // plus that row's bonus.
      ScreenManager.font.drawString(g,
          Player.stats[15] == 25 ? "99" : ("" + (Player.stats[i + 6] + statBonus[i])),
          valueX,
          rowTop + (rowHeight - 2 + 6 + 1) * (i + 1) / 5, 4 + 2);
    }
    ScreenManager.font.drawString(g, labelFirst, labelX, row1Y, 0 + 1 + 2);

    // Item 25 adds 200 to stats[1], and any attack bonus from a type 0 to 5 item is added on top.
    ScreenManager.font.drawString(g,
        "" + ((Player.stats[15] == 25 ? 200 : 0) + Player.stats[1]
            + attackBonus),
        valueRightX, row1Y, 4 + 2 + 4);

    ScreenManager.font.drawString(g, labelSecond, labelX, row1Y + labelSpacing + 1, 0 + 1 + 2);

    ScreenManager.font.drawString(g, "" + Player.stats[10], valueRightX,
        row1Y + labelSpacing + 1, 4 + 2 + 4);

    // + binds before <<, so the offset is twice (labelSpacing + 1) and the three rows are spaced
    // evenly.
    ScreenManager.font.drawString(g, labelThird, labelX,
        row1Y + (labelSpacing + 1 << 1), 0 + 1 + 2);

    ScreenManager.font.drawString(g, "" + Player.stats[13], valueRightX,
        row1Y + (labelSpacing + 1 << 1), 4 + 2 + 4);

    ScreenManager.font.drawString(g, footerLabel, ScreenSize.centerX,
        footerY + sprites[0].getWidth() / 2, 0 + 1 + 2);
    // The arrows sit footerGap outside each end of the centred label, the label's half width being
    // measured with the same font.
    sprites[0].drawRotated(g, ScreenSize.centerX
        - ScreenManager.font.stringWidth(footerLabel) / 2 - footerGap
        - sprites[0].getHeight(), footerY, 4);
    sprites[0].drawRotated(g, ScreenSize.centerX
        + ScreenManager.font.stringWidth(footerLabel) / 2 + footerGap, footerY, 4 + 3);

    // The skill frame takes the highlight colour only while a skill slot is selected; the
    // equipment frame below does the opposite.
    if (selectedIndex < Player.stats[18]) {
      drawFrame(g, frameX, slotY, slotStride, slotHeight, 5, 5,
          16624384, 0, 3, 3);
    } else {
      drawFrame(g, frameX, slotY, slotStride, slotHeight, 5, 5, -1,
          0, 3, 3);
    }

    // Slots start 5 pixels inside the frame, slotWidth + 2 apart; with slotWidth 30 the offsets
    // are 5, 37, 69 and 101.
    for (int i = 0; i < Player.stats[18]; i++) {
      int slotX = frameX + 3 + 2 + i * (slotWidth + 2);
      if (i == selectedIndex) {
        sprites[6].draw(g, slotX, slotInnerY, 4 + 16);
        sprites[6].drawTransformed(g, slotX + slotWidth, slotInnerY,
            20 + 4, 2);
        // The middle is tiled between the two caps and clipped to the gap between them, so a tile
        // count that overshoots is trimmed.
        g.setClip(slotX + sprites[6].getWidth(), slotInnerY,
            slotWidth - (sprites[6].getWidth() << 1),
            sprites[6].getHeight());
        for (int k = 0; k < slotCount; k++) {
          sprites[7].draw(g,
              slotX + sprites[6].getWidth() + k * sprites[7].getWidth(),
              slotInnerY, 4 + 16);
        }
        Gfx.resetClip(g);
      } else {
        sprites[8].draw(g, slotX, slotInnerY, 4 + 16);
        sprites[8].drawTransformed(g, slotX + slotWidth, slotInnerY,
            20 + 4, 2);
        g.setClip(slotX + sprites[6].getWidth(), slotInnerY,
            slotWidth - (sprites[6].getWidth() << 1),
            sprites[6].getHeight());
        for (int k = 0; k < slotCount; k++) {
          sprites[9].draw(g,
              slotX + sprites[6].getWidth() + k * sprites[7].getWidth(),
              slotInnerY, 4 + 16);
        }
        Gfx.resetClip(g);
      }
      // A slot holding -1 is empty and draws no tile.
      if (Board.playerSlots[i] != -1) {
        GameRenderer.tileSprites[GameRenderer.tileIndex[Board.playerSlots[i]]].draw(g,
            slotX + slotWidth / 2, slotInnerY + sprites[7].getHeight() / 2, 0 + 1 + 2);
        Popup.drawItemOverlay(g, Board.playerSlots[i], 0, slotX + slotWidth / 2,
            slotInnerY + sprites[7].getHeight() / 2);
      }
    }
    // Fills the remaining positions up to four with the empty-slot sprite, matching the four-slot
    // width of the frame.
    for (int i = Player.stats[18]; i < 4; i++) {
      int slotX = frameX + 3 + 2 + i * (slotWidth + 2);
      emptySlotSprite.draw(g, slotX, slotY + slotHeight / 2, 4 + 2);
    }

    if (selectedIndex >= Player.stats[18]) {
      drawFrame(g, rightSlotX, slotY, rightSlotWidth, slotHeight,
          5, 5, 16624384, 0, 3, 3);
    } else {
      drawFrame(g, rightSlotX, slotY, rightSlotWidth, slotHeight,
          5, 5, -1, 0, 3, 3);
    }

    if (Player.stats[18] == selectedIndex) {
      sprites[6].draw(g, rightSlotInnerX, slotInnerY, 4 + 16);
      sprites[6].drawTransformed(g, rightSlotInnerX + slotWidth,
          slotInnerY, 20 + 4, 2);
      g.setClip(rightSlotInnerX + sprites[6].getWidth(), slotInnerY,
          slotWidth - (sprites[6].getWidth() << 1),
          sprites[6].getHeight());
      for (int k = 0; k < slotCount; k++) {
        sprites[7].draw(g, rightSlotInnerX + sprites[6].getWidth()
            + k * sprites[7].getWidth(), slotInnerY,
            4 + 16);
      }
      Gfx.resetClip(g);
    } else {
      sprites[8].draw(g, rightSlotInnerX, slotInnerY, 4 + 16);
      sprites[8].drawTransformed(g, rightSlotInnerX + slotWidth,
          slotInnerY, 20 + 4, 2);
      g.setClip(rightSlotInnerX + sprites[6].getWidth(), slotInnerY,
          slotWidth - (sprites[6].getWidth() << 1),
          sprites[6].getHeight());
      for (int k = 0; k < slotCount; k++) {
        sprites[9].draw(g, rightSlotInnerX + sprites[6].getWidth()
            + k * sprites[7].getWidth(), slotInnerY,
            4 + 16);
      }
      Gfx.resetClip(g);
    }
    // Equipment is drawn from GameRenderer.icons with overlay mode 1, while skills use tileSprites
    // with mode 0; -1 means nothing is equipped.
    if (Player.stats[15] != -1) {
      GameRenderer.icons[GameRenderer.indexMap[Player.stats[15]]].draw(g,
          rightSlotInnerX + slotWidth / 2, slotInnerY + sprites[7].getHeight() / 2,
          1 + 2);
      Popup.drawItemOverlay(g, Player.stats[15], 1,
          rightSlotInnerX + slotWidth / 2, slotInnerY + sprites[7].getHeight() / 2);
    }

    // The detail box shows the entry under scrollOffset in the middle, and its list neighbours in
    // clipped strips above and below.
    g.setColor(1600448);
    g.fillRoundRect(panelLeft, detailTop, panelWidth, detailHeight, 5,
        5);
    g.setColor(0);
    g.fillRect(boxX, boxY, boxWidth, boxHeight);
    // The skill detail is drawn only when Player.stats[17] > 0, so Skills.learned[scrollOffset] is
    // never read for an empty list.
    if (selectedIndex < Player.stats[18]) {
      if (Player.stats[17] > 0) {
        sprites[6].draw(g, boxX + boxMargin, boxY + boxHeight / 2,
            4 + 2);
        sprites[6].drawTransformed(g, boxX + boxWidth - boxMargin,
            boxY + boxHeight / 2, 8 + 2, 2);
        for (int i = 0; i < 3; i++) {
          sprites[7].draw(g, boxX + boxMargin
              + sprites[6].getWidth() + i * sprites[7].getWidth(),
              boxY + boxHeight / 2, 4 + 2);
        }
        GameRenderer.tileSprites[GameRenderer.tileIndex[Skills.learned[scrollOffset]]]
            .draw(g, boxX + boxWidth / 2, boxY + boxHeight / 2, 0 + 1 + 2);
        Popup.drawItemOverlay(g, Skills.learned[scrollOffset], 0, boxX + boxWidth / 2,
            boxY + boxHeight / 2);
        // A neighbour above exists only when scrollOffset is past 0. An up arrow at arrowY then
        // marks that the list continues.
        if (scrollOffset != 0) {
          g.setClip(boxX + boxMargin, boxY + boxMargin, boxWidth
              - (boxMargin << 1),
              (boxHeight - sprites[6].getHeight()) / 2 - (boxMargin << 1));
          g.setColor(0x6A6A6A);
          g.fillRoundRect(boxX + boxMargin, boxY + boxHeight / 2
              - sprites[6].getHeight() * 3 / 2 - boxMargin, boxWidth
              - (boxMargin << 1), sprites[6].getHeight(), 3,
              3);
          GameRenderer.tileSprites[GameRenderer.tileIndex[Skills.learned[scrollOffset - 1]]].draw(g,
              boxX + boxWidth / 2, boxY + boxHeight / 2 - sprites[6].getHeight() - boxMargin,
              0 + 1 + 2);
          Popup.drawItemOverlay(g, Skills.learned[scrollOffset - 1], 0,
              boxX + boxWidth / 2, boxY + boxHeight / 2 - sprites[6].getHeight()
                  - boxMargin);
          Gfx.resetClip(g);
          sprites[0].draw(g, descX, arrowY, 4 + 16);
        }
        // A neighbour below exists unless scrollOffset is the last index. The down arrow is placed
        // as far above the panel bottom as arrowY is below detailTop, mirroring the up arrow.
        if (scrollOffset != Player.stats[17] - 1) {
          g.setClip(boxX + boxMargin, boxY + boxHeight / 2
              + sprites[6].getHeight() / 2 + boxMargin, boxWidth
              - (boxMargin << 1),
              (boxHeight - sprites[6].getHeight()) / 2 - (boxMargin << 1));
          g.setColor(0x6A6A6A);
          g.fillRoundRect(boxX + boxMargin, boxY + boxHeight / 2
              + sprites[6].getHeight() / 2 + boxMargin, boxWidth
              - (boxMargin << 1), sprites[6].getHeight(), 3,
              3);
          GameRenderer.tileSprites[GameRenderer.tileIndex[Skills.learned[scrollOffset + 1]]].draw(g,
              boxX + boxWidth / 2, boxY + boxHeight / 2 + sprites[6].getHeight() + boxMargin,
              0 + 1 + 2);
          Popup.drawItemOverlay(g, Skills.learned[scrollOffset + 1], 0,
              boxX + boxWidth / 2, boxY + boxHeight / 2 + sprites[6].getHeight()
                  + boxMargin);
          Gfx.resetClip(g);
          sprites[0].drawTransformed(g, descX, detailTop + detailHeight
              - (arrowY - detailTop), 32 + 4, 1);
        }

        // Four icon rows are centred in the panel. With detailHeight 100, icon height 16 and
        // iconGap 5, the free space is (100 - 64 - 15) / 2 = 10, so the rows land at 18, 39, 60
        // and 81 below detailTop.
        for (int i = 0; i < 4; i++) {
          int rowY = detailTop
              + (detailHeight - (sprites[10].getHeight() << 2) - iconGap
                  * 3) / 2
              + sprites[10].getHeight() / 2
              + i * (sprites[10].getHeight() + iconGap);

          sprites[i + 10].draw(g, statIconX + sprites[i + 10].getWidth() / 2,
              rowY, 0 + 1 + 2);
          sprites[i + 14].draw(g, statIconX
              + sprites[i + 10].getWidth() / 2, rowY,
              0 + 1 + 2);
          // A stat of -1 is shown as "~".
          if (Skills.stats[Skills.learned[scrollOffset]][i]
              != -1) {
            ScreenManager.font.drawString(g, ""
                + Skills.stats[Skills.learned[scrollOffset]][i], statTextX,
                rowY, 4 + 2);
          } else {
            ScreenManager.font.drawString(g, "~", statTextX, rowY, 4 + 2);
          }
        }

        // When the text splits into more than four pieces, two pieces are joined per line, so it
        // takes about half as many lines.
        String[] strArr;
        if ((strArr = TextUtil.split(
            Skills.texts[0][Skills.learned[scrollOffset]], 32))
            .length > 4) {
          int i = 0;
          for (int j = 0; j < strArr.length; j += 2) {
            String msg = strArr[j] + (j < strArr.length - 1 ? (" " + strArr[j + 1])
                : "");

            // A line counts as too wide when half its width past descTextX reaches the panel's
            // right edge. It is then cut at its middle character with a hyphen; for example,
            // "abcdefg" becomes "abc-" and "defg", and the line counter i advances once for each
            // line drawn.
            if (descTextX
                + ScreenManager.font.charsWidth(msg.toCharArray())
                    / 2 >= panelLeft + panelWidth) {
              int m = msg.length() / 2;
              String head = msg.substring(0, m) + "-";
              msg = msg.substring(m, msg.length());
              ScreenManager.font.drawString(g, head, descTextX, descTextY + i
                  * ScreenManager.font.getHeight(), 1 + 16);
              i++;
            }
            ScreenManager.font.drawString(g, msg, descTextX, descTextY + i
                * ScreenManager.font.getHeight(), 1 + 16);
            i++;
          }
        } else {
          int i = 0;
          for (int j = 0; j < strArr.length; j++) {
            if (descTextX
                + ScreenManager.font.charsWidth(strArr[j].toCharArray())
                    / 2 >= panelLeft + panelWidth) {
              int m = strArr[j].length() / 2;
              String str1 = strArr[j].substring(0, m) + "-";
              String str2 = strArr[j].substring(m, strArr[j].length());
              ScreenManager.font.drawString(g, str1, descTextX, descTextY + i
                  * ScreenManager.font.getHeight(), 1 + 16);
              i++;
              ScreenManager.font.drawString(g, str2, descTextX, descTextY + i
                  * ScreenManager.font.getHeight(), 1 + 16);
            } else {
              ScreenManager.font.drawString(g, strArr[j], descTextX, descTextY + i
                  * ScreenManager.font.getHeight(), 1 + 16);
            }
            i++;
          }
        }
      }
    } else {
      // The item side mirrors the skill side but uses Player.items, GameRenderer.icons and overlay
      // mode 1.
      if (Player.stats[16] > 0) {
        sprites[6].draw(g, boxX + boxMargin, boxY + boxHeight / 2,
            4 + 2);
        sprites[6].drawTransformed(g, boxX + boxWidth - boxMargin,
            boxY + boxHeight / 2, 8 + 2, 2);
        for (int i = 0; i < 3; i++) {
          sprites[7].draw(g, boxX + boxMargin
              + sprites[6].getWidth() + i * sprites[7].getWidth(),
              boxY + boxHeight / 2, 4 + 2);
        }
        GameRenderer.icons[GameRenderer.indexMap[Player.items[scrollOffset]]]
            .draw(g, boxX + boxWidth / 2, boxY + boxHeight / 2, 0 + 1 + 2);
        Popup.drawItemOverlay(g, Player.items[scrollOffset], 1, boxX + boxWidth / 2,
            boxY + boxHeight / 2);
        if (scrollOffset != 0) {
          g.setClip(boxX + boxMargin, boxY + boxMargin, boxWidth
              - (boxMargin << 1),
              (boxHeight - sprites[6].getHeight()) / 2 - (boxMargin << 1));
          g.setColor(0x6A6A6A);
          g.fillRoundRect(boxX + boxMargin, boxY + boxHeight / 2
              - sprites[6].getHeight() * 3 / 2 - boxMargin, boxWidth
              - (boxMargin << 1), sprites[6].getHeight(), 3,
              3);
          GameRenderer.icons[GameRenderer.indexMap[Player.items[scrollOffset - 1]]].draw(g,
              boxX + boxWidth / 2, boxY + boxHeight / 2 - sprites[6].getHeight() - boxMargin,
              0 + 1 + 2);
          Popup.drawItemOverlay(g, Player.items[scrollOffset - 1], 1,
              boxX + boxWidth / 2, boxY + boxHeight / 2 - sprites[6].getHeight()
                  - boxMargin);
          Gfx.resetClip(g);
          sprites[0].draw(g, descX, arrowY, 4 + 16);
        }
        if (scrollOffset != Player.stats[16] - 1) {
          g.setClip(boxX + boxMargin, boxY + boxHeight / 2
              + sprites[6].getHeight() / 2 + boxMargin, boxWidth
              - (boxMargin << 1),
              (boxHeight - sprites[6].getHeight()) / 2 - (boxMargin << 1));
          g.setColor(0x6A6A6A);
          g.fillRoundRect(boxX + boxMargin, boxY + boxHeight / 2
              + sprites[6].getHeight() / 2 + boxMargin, boxWidth
              - (boxMargin << 1), sprites[6].getHeight(), 3,
              3);
          GameRenderer.icons[GameRenderer.indexMap[Player.items[scrollOffset + 1]]].draw(g,
              boxX + boxWidth / 2, boxY + boxHeight / 2 + sprites[6].getHeight() + boxMargin,
              0 + 1 + 2);
          Popup.drawItemOverlay(g, Player.items[scrollOffset + 1], 1,
              boxX + boxWidth / 2, boxY + boxHeight / 2 + sprites[6].getHeight()
                  + boxMargin);
          Gfx.resetClip(g);
          sprites[0].drawTransformed(g, descX, detailTop + detailHeight
              - (arrowY - detailTop), 32 + 4, 1);
        }

        // Item descriptions always take one piece per line. They are drawn at descTextX -
        // panelLeft + 5, and the width test uses the same offset.
        String[] strArr = TextUtil.split(
            Player.itemTexts[0][Player.items[scrollOffset]], 32);
        int i = 0;
        for (int j = 0; j < strArr.length; j++) {
          if (descTextX - panelLeft + ScreenManager.font.charsWidth(strArr[j].toCharArray()) / 2 >= panelLeft
              / 2 + panelWidth) {
            int m = strArr[j].length() / 2;
            String str1 = strArr[j].substring(0, m) + "-";
            String str2 = strArr[j].substring(m, strArr[j].length());
            ScreenManager.font.drawString(g, str1, descTextX - panelLeft + 5, descTextY + i
                * ScreenManager.font.getHeight(), 1 + 16);
            i++;
            ScreenManager.font.drawString(g, str2, descTextX - panelLeft + 5, descTextY + i
                * ScreenManager.font.getHeight(), 1 + 16);
          } else {
            ScreenManager.font.drawString(g, strArr[j], descTextX - panelLeft + 5, descTextY + i
                * ScreenManager.font.getHeight(), 1 + 16);
          }
          i++;
        }
      }
    }

    // Drawn last, so the popup covers the whole screen.
    if (popupActive) {
      Popup.draw(g, 0 + 1 + 2);
    }
  }

  /**
   * Draws a rounded rectangle in color1 and an inset one in color2, leaving a border of borderW by
   * borderH. For example, x 10, width 50 and borderW 3 give an inner x of 13 and an inner width of
   * 44.
   */
  public static void drawFrame(Graphics g, int x, int y, int width, int height, int arcW, int arcH,
      int color1, int color2, int borderW, int borderH) {
    g.setColor(color1);
    g.fillRoundRect(x, y, width, height, arcW, arcH);
    g.setColor(color2);
    g.fillRoundRect(x + borderW, y + borderH, width - (borderW << 1),
        height - (borderH << 1), arcW, arcH);
  }

  /**
   * Both frame sets are acquired through Loader before the AnimSprite objects are built from them;
   * releaseResources hands them back. Sizes scale against a 240 by 320 reference, e.g. (height <<
   * 2) / 320 is 4 pixels at height 320.
   */
  public static void loadLayout() {
    sprites[0] = new Sprite(Resources.load(33555327), 147);
    sprites[1] = new Sprite(Resources.load(33555215), 1 | 4);
    sprites[2] = new Sprite(Resources.load(33555596), 1 | 4);
    sprites[3] = new Sprite(Resources.load(33555359), 1 | 4);
    sprites[5] = new Sprite(Resources.load(33554812), 1);
    sprites[6] = new Sprite(Resources.load(33554986), 1 | 4);
    sprites[7] = new Sprite(Resources.load(33555542), 1);
    sprites[8] = new Sprite(Resources.load(33554765), 1 | 4);
    sprites[9] = new Sprite(Resources.load(33555270), 1);
    sprites[10] = new Sprite(Resources.load(33555225), 1);
    sprites[11] = new Sprite(Resources.load(33554730), 1);
    sprites[12] = new Sprite(Resources.load(33555142), 1);
    sprites[13] = new Sprite(Resources.load(33555306), 1);
    sprites[14] = new Sprite(Resources.load(33555070), 1);
    sprites[15] = new Sprite(Resources.load(33555016), 1);
    sprites[16] = new Sprite(Resources.load(33555231), 1);
    sprites[17] = new Sprite(Resources.load(33555012), 1);
    emptySlotSprite = new Sprite(Resources.load(33555450), 1);
    actors = new AnimSprite[2];
    Loader.acquire(GameRenderer.secondaryFrames[Player.playerType][0], GameRenderer.secondaryFrames[Player.playerType][1]);
    Loader.acquire(GameRenderer.primaryFrames[Player.playerType][0], GameRenderer.primaryFrames[Player.playerType][1]);
    actors[0] = new AnimSprite(
        GameRenderer.secondaryFrames[Player.playerType][0], GameRenderer.secondaryFrames[Player.playerType][1]);
    actors[1] = new AnimSprite(
        GameRenderer.primaryFrames[Player.playerType][0], GameRenderer.primaryFrames[Player.playerType][1]);
    actors[0].startSequence(GameRenderer.secondaryDurations[Player.playerType][0], true);
    actors[1].startSequence(GameRenderer.primaryDurations[Player.playerType][0], true);
    labelSecond = Resources.getText(570360078);
    labelThird = Resources.getText(570360336);
    labelFirst = Resources.getText(570360781);
    pageLabel = Resources.getText(570360950);
    footerLabel = Resources.getText(570360322);
    // The assignments inside the expressions set panelTop first; listTop then starts just below
    // the panel sprite.
    listTop = (panelTop = (ScreenSize.height << 2) / 320)
        + sprites[1].getHeight();
    // listHeight ends above the bottom piece and the soft-key bar. visibleRows is listHeight
    // divided by the row sprite height, plus one, so the clipped list is always covered.
    visibleRows = (listHeight = ScreenSize.height - listTop
        - sprites[3].getHeight()
        - Hud.softKeyBar.getHeight()) / sprites[2].getHeight()
        + 1;
    // With a panel sprite 116 pixels wide, listPadding is 10.
    listPadding = sprites[1].getWidth() * 10 / 116;
    panelLeft = ScreenSize.centerX - sprites[1].getWidth()
        + listPadding;
    // - binds before <<, so this is (width - padding) * 2. With width 116 the result is 212 and
    // panelLeft is centerX - 106, so the panel spans centerX ± 106.
    panelWidth = sprites[1].getWidth() - listPadding << 1;
    rowTop = listTop;
    // rowHeight is two thirds of the header sprite height, and labelSpacing splits that space,
    // less 2, into thirds.
    rowHeight = (sprites[5].getHeight() << 1) / 3;
    labelSpacing = ((sprites[5].getHeight() << 1) / 3 - 2) / 3;
    headerY = listTop - sprites[5].getHeight() / 6;
    innerPadding = (panelWidth - sprites[5]
        .getHeight()) / 2;
    iconX = panelLeft + (innerPadding << 2) / 64;
    valueX = panelLeft + (innerPadding << 2) / 64
        + sprites[10].getWidth() + (innerPadding << 3) / 64;
    labelX = panelLeft + innerPadding
        + sprites[5].getHeight()
        + innerPadding * 13 / 66;
    valueRightX = panelLeft + innerPadding
        + sprites[5].getHeight()
        + innerPadding * 63 / 66;
    row1Y = rowTop + labelSpacing / 2;
    footerY = headerY + sprites[5].getHeight()
        + ScreenManager.font.getHeight() / 2 + (ScreenSize.height << 1) / 320;
    footerGap = (ScreenSize.width << 3) / 240;
    bottomY = footerY + sprites[0].getWidth()
        + (ScreenSize.height << 1) / 320;
    // Height of the band holding the slot frames, 52/320 of the screen.
    gapSmall = ScreenSize.height * 52 / 320;

    frameX = panelLeft + panelWidth * 5 / 210;
    slotWidth = sprites[6].getHeight();
    // Used as the frame width: the fourth slot ends at 5 + 3 * (slotWidth + 2) + slotWidth = 4 *
    // slotWidth + 11, and 5 more pixels of padding give 4 * slotWidth + 16.
    slotStride = (slotWidth << 2) + 10 + 6;
    slotHeight = sprites[6].getHeight() + 4 + 6;
    slotY = bottomY + (gapSmall - slotHeight) / 2;
    // slotHeight adds 10 to the cap height and the inner row starts 5 pixels down, so slots sit
    // centred in their frame.
    slotInnerY = slotY + 3 + 2;
    // With slotWidth 30, caps 6 wide and tiles 4 wide, the count is (30 - 12) / 4 + 1 = 5. That
    // gives 20 pixels of tiles for an 18-pixel gap, and the clip trims the extra.
    slotCount = (slotWidth - (sprites[6].getWidth() << 1))
        / sprites[7].getWidth() + 1;
    // A one-slot frame with the same 5-pixel padding on each side.
    rightSlotWidth = slotWidth + 4
        + 6;
    // Inset from the panel's right edge by the same panelWidth * 5 / 210 that frameX is inset from
    // the left edge.
    rightSlotX = panelLeft + panelWidth - panelWidth * 5 / 210 - rightSlotWidth;
    rightSlotInnerX = rightSlotX + 3 + 2;
    // The detail panel starts below the slot band and ends 4/320 of the height above the bottom of
    // the list area.
    detailTop = bottomY + gapSmall
        + (ScreenSize.height << 2) / 320;
    detailHeight = listTop + listHeight
        - (ScreenSize.height << 2) / 320 - detailTop;
    descX = panelLeft + (panelWidth << 1) / 210;
    boxX = descX + sprites[0].getWidth();
    boxY = detailTop + detailHeight / 20;
    boxMargin = detailHeight / 20;
    // Room for two caps, the three middle tiles render draws, and a margin on each side.
    boxWidth = (sprites[6].getWidth() << 1)
        + sprites[7].getWidth() * 3 + (boxMargin << 1);
    // boxY sits 1/20 of the panel down and the box takes 18/20, leaving 1/20 below it.
    boxHeight = detailHeight * 18 / 20;
    // Places the up arrow above the upper neighbour strip; it is clamped so it never rises above
    // the box top.
    arrowY = detailTop + detailHeight / 2 - sprites[6].getHeight() / 2 - boxMargin - sprites[0].getHeight();
    if (arrowY < boxY) {
      arrowY = boxY;
    }
    statIconX = boxX + boxWidth
        + (panelWidth << 1) / 210;
    iconGap = detailHeight / 20;
    statTextX = statIconX + sprites[10].getWidth()
        + panelWidth * 3 / 210;
    descTextY = detailTop + detailHeight * 13 / 100;
    // Midway between the panel's right edge and a point two '8' widths past statTextX, leaving
    // room for two-digit stat values.
    descTextX = (panelLeft + panelWidth + (statTextX + (ScreenManager.font.charWidth('8') << 1))) / 2;
  }

  /**
   * Clears every sprite reference and releases frame sets through Loader; loadLayout must run
   * again before the next render.
   */
  public static void releaseResources() {
    for (int i = 0; i < sprites.length; i++) {
      sprites[i] = null;
    }
    emptySlotSprite = null;
    Loader.release(GameRenderer.secondaryFrames[Player.playerType][0], GameRenderer.secondaryFrames[Player.playerType][1]);
    Loader.release(GameRenderer.secondaryFrames[Player.playerType][0], GameRenderer.secondaryFrames[Player.playerType][1]);
    Loader.release(GameRenderer.primaryFrames[Player.playerType][0], GameRenderer.primaryFrames[Player.playerType][1]);
  }

  /**
   * Returns the selection to the first skill slot at the top of its list, closes any popup, and
   * stores the three values render shows beside the labels as strings in statValues.
   */
  public static void resetState() {
    selectedIndex = scrollOffset = 0;
    popupActive = false;
    statValues[0] = "" + Player.stats[1];
    statValues[1] = "" + Player.stats[10];
    statValues[2] = "" + Player.stats[13];
  }
}
