/*
 * The canvas runs the program's frame loop: run measures the elapsed milliseconds, calls tick,
 * then repaints and waits for that paint before sleeping 30 ms. tick and paint are synchronized,
 * so an update and a draw never overlap. Game.inventoryOpen decides whether InventoryScreen or
 * Painter and GameRenderer handle both steps. Visibility changes set Cursor.locked, which pauses
 * Painter.update.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and its frame loop: the inventory, or the battle once it is closed.
 */
public final class ScreenManager extends Canvas implements Runnable {
    public static GameFont font;

    public ScreenManager() {
        setFullScreenMode(true);
        // Screen size is stored before openInventory loads layouts that may depend on it.
        ScreenSize.set(getWidth(), getHeight());
        font = new GameFont();
        Hud.softKeyBar = new Sprite(Resources.load(33555601), 1);
        openInventory();
    }

    public static void openInventory() {
        Game.inventoryOpen = true;
        GameRenderer.loadAllSprites();
        InventoryScreen.loadLayout();
        InventoryScreen.resetState();
    }

    /**
     * Closes the inventory and starts a battle with what is equipped.
     */
    public static void closeScreen() {
        InventoryScreen.releaseResources();
        Painter.startBattle();
    }

    /**
     * One frame's update with the milliseconds since the last.
     */
    public synchronized void tick(int ms) {
        // Keys pressed since the previous tick become visible to this frame's update.
        Input.nextFrame();
        if (Game.inventoryOpen) {
            InventoryScreen.update(ms);
        } else {
            Painter.update(ms);
        }
    }

    protected synchronized void paint(Graphics g) {
        if (Game.inventoryOpen) {
            InventoryScreen.render(g);
        } else {
            // The entry count starts from 0 each frame before the panels are drawn.
            GameRenderer.entryCount = 0;
            GameRenderer.drawHeader(g);
            GameRenderer.drawPanels(g);
            GameRenderer.drawPointer(g);
            // Swap arrows appear only while the hero picks a direction or the enemy's swap is
            // shown.
            if (Painter.state == 1 || Painter.state == 20) {
                GameRenderer.drawCursorArrows(g);
            }
            GameRenderer.drawOverlay(g);
        }
        // The clip is reset so a clip left by the screen's drawing cannot cut off the bar.
        Gfx.resetClip(g);
        Hud.softKeyBar.draw(g, 0, ScreenSize.height, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // The first tick gets about 0 ms, and each later tick gets the time since the previous
            // one, including the sleep and paint.
            tick((int) (now - last));
            last = now;
            repaint();
            // serviceRepaints blocks until paint has run, so each update is drawn before the next
            // one.
            serviceRepaints();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // An interrupt ends the frame loop.
                return;
            }
        }
    }

    protected void keyPressed(int keyCode) {
        // The raw code is passed as well, so Input can spot the right soft key, which has no game
        // action.
        Input.keyPressed(keyCode, getGameAction(keyCode));
    }

    protected void sizeChanged(int w, int h) {
        ScreenSize.set(w, h);
    }

    protected void hideNotify() {
        Cursor.locked = true;
    }

    protected void showNotify() {
        Cursor.locked = false;
    }
}
