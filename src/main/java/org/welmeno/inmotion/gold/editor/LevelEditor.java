/*
 * Lets the player build a level on a 10-row by 16-column grid of byte tile codes, picking tiles
 * from a nine-slot toolbar drawn above it. reset or loadLevel must run before the canvas is shown,
 * since they allocate the off-screen toolbar and grid images that paint and keyPressed draw into.
 * Each key press maps to an action, then moves the cursor or writes the selected code into grid
 * while redrawing only the touched cells of the grid image, and forces a repaint in which paint
 * scrolls the view toward the cursor. The save command checks the level and hands grid to
 * LevelStore under the static level name and record index.
 */
package org.welmeno.inmotion.gold.editor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.welmeno.inmotion.core.BaseMIDlet;
import org.welmeno.inmotion.core.LocalizedBundle;
import org.welmeno.inmotion.core.ScreenCanvas;
import org.welmeno.inmotion.core.ScreenManager;
import org.welmeno.inmotion.gold.Constants;
import org.welmeno.inmotion.gold.GameController;

public class LevelEditor extends Canvas implements CommandListener
{
    /* editor properties */
    private static String levelName = "";
    /**
     * -1 marks a level being created, so saveLevel adds a new record; loadLevel sets it to the
     * record id, which saveLevel then overwrites. Being static, it is shared by every editor
     * instance.
     */
    private static int levelIndex = -1;

    /* key action: 1 left, 2 right, 3 up, 4 down, 5 fire */
    private byte keyAction = 0;

    /* arrays to draw */
    private final byte tileCount = 9;
    /**
     * Maps a toolbar slot to the code stored in grid: slot 0 is the empty code 0, and slots 4 to 7
     * store 10, 4, 6 and 5, so slot order differs from code order; tileImage works on slots, while
     * grid and loadLevel work on codes.
     */
    private byte[] tileCodes = new byte[tileCount];
    /**
     * Indexed [row][column]; at 16 pixels per cell the 10 by 16 cells exactly fill the 256 by 160
     * grid image.
     */
    private byte[][] grid = new byte[10][16];

    /* cursor and corresponding images */
    private byte cursorX = 0;
    /**
     * -1 puts the cursor on the toolbar, where cursorX is a slot 0 to 8; 0 to 9 is a grid row,
     * where cursorX is a column 0 to 15. selectedTile holds the chosen slot, and savedX keeps the
     * grid column while the cursor is up on the toolbar.
     */
    private byte cursorY = -1;
    private byte selectedTile = cursorX;
    private byte savedX = cursorX;

    /* toolbar */
    private Image toolbarImage;
    private Graphics toolbarGraphics;
    /**
     * Horizontal scroll offsets, in pixels, of the toolbar and grid images on the screen; only
     * paint changes them after reset.
     */
    private short toolbarScrollX;

    /* grid */
    private Image gridImage;
    private Graphics gridGraphics;
    private short gridScrollX;
    private short gridScrollY;

    /* hero and endy */
    private byte startX = -1;
    private byte startY = -1;
    private byte endX = -1;
    private byte endY = -1;
    /**
     * Number of enemy tiles (code 8) in the grid, compared against the limit of 5.
     */
    private byte enemyCount = 0;

    public LevelEditor()
    {
        /* tile codes */
        tileCodes[0] = 0;
        tileCodes[1] = 1;
        tileCodes[2] = 2;
        tileCodes[3] = 3;
        tileCodes[4] = 10;
        tileCodes[5] = 4;
        tileCodes[6] = 6;
        tileCodes[7] = 5;
        tileCodes[8] = 8;
    }

    /* reset grid and scrolls */
    public void reset()
    {
        /* allocate images */
        toolbarImage = Image.createImage(256, 20);
        toolbarGraphics = toolbarImage.getGraphics();
        // One 16-pixel cell per grid entry, 16 columns by 10 rows.
        gridImage = Image.createImage(256, 160);
        gridGraphics = gridImage.getGraphics();

        /* reset image */
        if (!ScreenCanvas.colorScreen)
        {
            // Monochrome screens get a black grid with white one-pixel dots instead of the
            // background image.
            gridGraphics.setColor(0, 0, 0);
            gridGraphics.fillRect(0, 0, 256, 160);

            /* four-colors screen, image is vector */
            gridGraphics.setColor(255, 255, 255);

            // Dots fall every 32 pixels, on the top-left corner of cells whose row and column are
            // both even: 5 rows by 8 columns, the last at (224, 128). keyPressed restores the same
            // pattern when it clears a cell.
            for (byte i = 0; i < 5; i++)
            {
                for (byte j = 0; j < 8; j++)
                    gridGraphics.fillArc((16 * 2) * j, (16 * 2) * i, 1, 1, 0, 360);
            }
        }
        else
            gridGraphics.drawImage(Constants.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        /* hero and endy */
        startX = -1;
        startY = -1;
        endX = -1;
        endY = -1;

        /* grid */
        grid = new byte[10][16];

        /* cursor */
        cursorX = 0;
        cursorY = -1;
        // Selection and cursor both start on slot 0, the empty code.
        selectedTile = cursorX;
        savedX = cursorX;

        /* toolbar and grid scrolls */
        toolbarScrollX = 0;
        gridScrollX = 0;
        gridScrollY = 0;

        /* level index */
        levelIndex = -1;

        /* reset counters */
        enemyCount = 0;

        /* draw toolbar */
        drawToolbar();

        System.gc();
    }

    /* load a level */
    public void loadLevel(String name, byte[][] grid, int recordIdx)
    {
        /* reset */
        reset();

        /* level name */
        levelName = name;

        /* grid */
        this.grid = grid;

        /* set level index */
        levelIndex = recordIdx;

        // The caller's array is kept, not copied, so edits change it in place. The scan draws each
        // known code into the freshly cleared grid image at (16 × column, 16 × row), records start
        // and end positions and counts enemies; unknown codes leave the background showing.
        for (byte i = 0; i < 10; i++)
        {
            for (byte j = 0; j < 16; j++)
            {
                byte gridValue = this.grid[i][j];
                int posX = j * 16;
                int posY = i * 16;

                switch (gridValue)
                {
                    case 1: /* brick */
                        gridGraphics.drawImage(Constants.tileImages[0], posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 2: /* hard brick */
                        gridGraphics.drawImage(Constants.tileImages[1], posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 3: /* stair */
                        gridGraphics.drawImage(Constants.stairsImage, posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 10: /* rope */
                        gridGraphics.drawImage(Constants.ropeImage, posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 4: /* gold */
                        gridGraphics.drawImage(Constants.goldImage, posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    // Scanned row by row, so if several cells hold 5 the last one becomes the
                    // start.
                    case 5: /* hero start */
                        startX = j;
                        startY = i;
                        gridGraphics.drawImage(Constants.heroImages[0], posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 6: /* hero end */
                        endX = j;
                        endY = i;
                        gridGraphics.drawImage(Constants.iconImage, posX, posY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 8: /* enemy */
                        gridGraphics.drawImage(Constants.enemyImages[0], posX, posY, Graphics.LEFT | Graphics.TOP);
                        // A loaded level already holding 5 or more enemies makes keyPressed refuse
                        // new enemies until some are overwritten.
                        enemyCount++;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /* draw toolbar */
    private void drawToolbar()
    {
        // Slot k is drawn at x = 16k + (k+1) × 4, that is 20k + 4: slot 1 at 24, slot 8 at 164.
        // Slot 0 has no image, only the small outlined square.
        int margin = 4;
        int topMargin = 2;

        toolbarGraphics.setColor(255, 255, 255);
        toolbarGraphics.fillRect(0, 0, toolbarImage.getWidth(), toolbarImage.getHeight());

        /* enabled tile border */
        toolbarGraphics.setColor(0, 0, 0);
        toolbarGraphics.drawRect(margin + 1, topMargin + 1, 14, 14);

        toolbarGraphics.drawImage(Constants.tileImages[0], (16) + (2 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.tileImages[1], (16 * 2) + (3 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.stairsImage, (16 * 3) + (4 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.ropeImage, (16 * 4) + (5 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.goldImage, (16 * 5) + (6 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.iconImage, (16 * 6) +
                (7 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.heroImages[0], (16 * 7) + (8 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
        toolbarGraphics.drawImage(Constants.enemyImages[0], (16 * 8) + (9 * margin), topMargin, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Recomputes the scroll from the last keyAction before drawing: the view moves one step only
     * when the cursor lies past the screen middle in the direction of that key, and a step is kept
     * only if it stays in the allowed range. The cursor position x, y is then recomputed with the
     * kept scroll.
     */
    @Override
    public void paint(Graphics g)
    {
        /* reset screen */
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);

        int x, y;
        int margin = 1;
        int topMargin = 0;
        int tileMargin = 4;

        // On the toolbar the cursor sits at 20 × cursorX + 4 minus the toolbar scroll, at y 2.
        // Example: a 128-pixel screen, cursorX 6 and scroll 0 give x 124, past the middle 64, so a
        // right key scrolls by 18 and x becomes 106.
        if (cursorY == -1)
        {
            g.setColor(0, 0, 0);

            /* toolbar */
            int tmpToolbarScrollX = toolbarScrollX;

            /* offset screen */
            x = (cursorX * 16) + ((cursorX + 1) * tileMargin) - tmpToolbarScrollX;
            y = 2;

            if ((keyAction == 2) && (x > (ScreenCanvas.screenWidth / 2)))
            {
                tmpToolbarScrollX += 18;
            }

            else if ((keyAction == 1) && (x < (ScreenCanvas.screenWidth / 2)))
            {
                tmpToolbarScrollX -= 18;
            }

            // Only the lower bound 0 is enforced for the toolbar scroll.
            if (tmpToolbarScrollX >= 0)
            {
                toolbarScrollX = (short) tmpToolbarScrollX;
                x = (cursorX * 16) + ((cursorX + 1) * tileMargin) - toolbarScrollX;
            }
        }

        /* from toolbar to editor */
        else
        {
            // In the grid, cells are 16 pixels and start below the 20-pixel toolbar, so the cursor
            // is at 16 × cursorX and 16 × cursorY + 20, each minus its scroll; scroll steps are
            // one cell.
            g.setColor(255, 255, 255);

            /* grid */
            int tmpGridScrollX = gridScrollX;
            int tmpGridScrollY = gridScrollY;

            /* offset screen */
            x = (cursorX * 16) - gridScrollX;
            y = (cursorY * 16) + toolbarImage.getHeight() - gridScrollY;

            /* horizontal scroller */
            if ((keyAction == 1) && (x < (ScreenCanvas.screenWidth / 2)))
            {
                tmpGridScrollX -= 16;
            }
            else if ((keyAction == 2) && (x > (ScreenCanvas.screenWidth / 2)))
            {
                tmpGridScrollX += 16;
            }

            // Horizontal scroll stays within 0 to 272 minus the screen width; on a 128-pixel
            // screen that is 0 to 144.
            if ((tmpGridScrollX >= 0) && (tmpGridScrollX <= (272 - ScreenCanvas.screenWidth)))
            {
                gridScrollX = (short) tmpGridScrollX;
                x = (cursorX * 16) - gridScrollX;
            }

            /* vertical scroller */
            if ((keyAction == 3) && (y < (ScreenCanvas.screenHeight / 2)))
            {
                tmpGridScrollY -= 16;
            }
            else if ((keyAction == 4) && (y > (ScreenCanvas.screenHeight / 2)))
            {
                tmpGridScrollY += 16;
            }

            // Vertical limit is 160 + 20 + 16 minus the screen height, e.g. 36 on a 160-pixel
            // screen.
            if ((tmpGridScrollY >= 0) && (tmpGridScrollY <= (160 + (toolbarImage.getHeight() + 16) - ScreenCanvas.screenHeight)))
            {
                gridScrollY = (short) tmpGridScrollY;
                y = (cursorY * 16) - gridScrollY + toolbarImage.getHeight();
            }
        }

        /* toolbar */
        g.drawImage(toolbarImage, -toolbarScrollX, topMargin, Graphics.LEFT | Graphics.TOP);

        /* grid */
        g.setClip(0, toolbarImage.getHeight(), ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);
        // The clip set just before keeps the scrolled grid from drawing over the toolbar strip;
        // the full clip is restored afterwards for the selection frame and cursor.
        g.drawImage(gridImage, -gridScrollX, toolbarImage.getHeight() - gridScrollY, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight);

        /* selected tile */
        int selectedX = (selectedTile * 16) + ((selectedTile + 1) * tileMargin) - toolbarScrollX;
        g.setColor(255, 0, 0);
        g.drawRoundRect(selectedX, 2, 16, 16, 4, 4);
        g.drawRoundRect(selectedX - 1, 1, 18, 18, 4, 4);

        /* draw cursor on upper toolbar or at editor */
        if (cursorY == -1)
            g.setColor(0, 0, 0);
        else
            g.setColor(255, 255, 255);

        // Black cursor on the white toolbar, white on the grid.
        g.drawRect(x + margin, y + margin, 14, 14);
        g.drawRect(x, y, 16, 16);
    }

    /* save level */
    private void saveLevel()
    {
        // A level may be saved only when start and end are both placed, that is none of the four
        // coordinates is still -1, and at least one gold cell (code 4) exists; the gold search
        // runs only once start and end are found.
        boolean findHero = false;
        boolean findGold = false;

        /* find hero and endy */
        if (startX != -1 && startY != -1 && endX != -1 && endY != -1)
            findHero = true;

        /* find some gold */
        for (byte i = 0; ((i < 10) && (!findGold) && (findHero)); i++)
        {
            for (byte j = 0; ((j < 16) && (!findGold)); j++)
            {
                if (grid[i][j] == 4)
                    findGold = true;
            }
        }

        // Otherwise an error alert with localized title and text shows for 4000 ms and nothing is
        // stored.
        if ((!findHero) || (!findGold))
        {
            /* level has not been defined */
            Alert errorAlert = null;

            errorAlert = new Alert(LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "031"), LocalizedBundle.getString("org.welmeno.inmotion.gold.languages.Game", "033"), null, AlertType.ERROR);

            errorAlert.setTimeout(4000);
            BaseMIDlet.getDisplay().setCurrent(errorAlert);
        }
        else
        {
            try
            {
                /* get a level-store instance */
                LevelStore levelStore = LevelStore.getInstance();

                /* get level-name pool */
                String[] levelNames = levelStore.getLevelNames();

                /* check if level-dataset already exists */
                boolean levelFound = false;

                // The level name is added to the name list only when absent, and addName also
                // creates the per-name record store; then a new level is appended, or the record
                // at levelIndex is rewritten.
                for (byte i = 0; i < levelNames.length && !levelFound; i++)
                {
                    if (levelName.equals(levelNames[i]))
                        levelFound = true;
                }

                /* add new level-dataset unless exists */
                if (!levelFound)
                    levelStore.addName(levelName);

                /* check if level is creating */
                if (levelIndex < 0)
                    levelStore.addLevel(levelName, grid);
                else
                    levelStore.writeLevel(levelName, grid, levelIndex);

                /* go to level list */
                ((GameController) ScreenManager.getInstance(BaseMIDlet.getManagerClassName())).showScreen(GameController.SCREEN_LEVELS);

            }
            catch (Exception ex)
            {
                // Any store failure is printed and passed to the controller's showException.
                ex.printStackTrace();
                ((GameController) ScreenManager.getInstance(BaseMIDlet.getManagerClassName())).showException(ex);
            }
        }
    }

    /* get tile image */
    private Image tileImage(byte tileIndex)
    {
        // Takes a toolbar slot, not a grid code: slot 4 gives the rope image although its code is
        // 10. Slot 0, and any other value, returns null, which keyPressed treats as erasing the
        // cell.
        Image enabledImage = null;

        /* get image depending on cursor index */
        switch (tileIndex)
        {
            case 1:
                enabledImage = Constants.tileImages[0];
                break;
            case 2:
                enabledImage = Constants.tileImages[1];
                break;
            case 3:
                enabledImage = Constants.stairsImage;
                break;
            case 4:
                enabledImage = Constants.ropeImage;
                break;
            case 5:
                enabledImage = Constants.goldImage;
                break;
            case 6:
                enabledImage = Constants.iconImage;
                break;
            case 7:
                enabledImage = Constants.heroImages[0];
                break;
            case 8:
                enabledImage = Constants.enemyImages[0];
                break;
            default:
                break;
        }

        /* return image to draw */
        return enabledImage;
    }

    /**
     * Each press resets keyAction, so a key that maps to nothing leaves the cursor still and
     * repaints without scrolling.
     */
    @Override
    public void keyPressed(int keyCode)
    {
        /* first, numeric key codes */
        keyAction = 0;

        // Number keys set a first action, '8' and '5' both meaning down.
        switch (keyCode)
        {
            case '4':
                keyAction = 1;
                break;
            case '6':
                keyAction = 2;
                break;
            case '2':
                keyAction = 3;
                break;
            case '8':
            case '5':
                keyAction = 4;
                break;
            default:
                break;
        }

        /* override by gameAction */
        switch (getGameAction(keyCode))
        {
            // A game action reported for the key replaces it; for example, when the device reports
            // '5' as FIRE, the key sets a tile instead of moving down.
            case Canvas.UP:
                keyAction = 3;
                break;
            case Canvas.DOWN:
                keyAction = 4;
                break;
            case Canvas.LEFT:
                keyAction = 1;
                break;
            case Canvas.RIGHT:
                keyAction = 2;
                break;
            case Canvas.FIRE:
                keyAction = 5;
                break;
            default:
                break;
        }

        /* action */
        switch (keyAction)
        {
            /* previous tile in toolbar, or left in grid */
            case 1:
                // Left moves alike on the toolbar and in the grid, stopping at 0.
                if (cursorX > 0)
                    cursorX--;
                break;

            /* next tile in toolbar, or right in grid */
            case 2:
                // Right stops at the last slot, 8, on the toolbar and at column 15 in the grid.
                if (cursorY == -1)
                {
                    if (cursorX < tileCount - 1)
                        cursorX++;
                }
                else
                {
                    if (cursorX < 15)
                        cursorX++;
                }
                break;

            /* go to toolbar, or up in grid */
            case 3:
                if (cursorY > -1)
                    cursorY--;
                if (cursorY == -1)
                {
                    // When up reaches the toolbar, the grid column is kept in savedX and the
                    // cursor jumps to the selected slot.
                    savedX = cursorX;
                    cursorX = selectedTile;
                }
                break;

            /* down in grid */
            case 4:
                if (cursorY == -1)
                {
                    // Going down from the toolbar restores the saved column; the selection stays,
                    // as only fire selects. The cursor stops on row 9.
                    cursorX = savedX;
                }
                if (cursorY < 9)
                    cursorY++;
                break;

            /* set tile in grid */
            case 5:
            {
                // On the toolbar, fire selects the slot under the cursor; in the grid it writes
                // the selected tile's code at the cursor.
                if (cursorY == -1)
                    selectedTile = cursorX;
                else
                {
                    /* index border in grid */
                    int x = cursorX;
                    int y = cursorY;

                    /* enemy flood: at the limit, the cell is left as it is */
                    if (tileCodes[selectedTile] == 8 && enemyCount >= 5)
                        break;

                    /* check hero start and end move */
                    if (tileCodes[selectedTile] == 5 ||
                            tileCodes[selectedTile] == 6)
                    {
                        /* index border in grid */
                        int oldX = startX;
                        // Start (code 5) and end (code 6) may appear only once, so their previous
                        // cell is cleared in both image and grid first. While unplaced the old
                        // coordinates are -1, which clips drawing to a cell outside the image and
                        // skips the grid erase.
                        int oldY = startY;

                        if (tileCodes[selectedTile] == 6)
                        {
                            oldX = endX;
                            oldY = endY;
                        }

                        /* hero and endy */
                        /* change old background */
                        gridGraphics.setClip(oldX * 16, oldY * 16, 16, 16);

                        // The whole-image fill is limited by the clip to that one cell; the dot
                        // returns only where column and row are both even, matching reset.
                        if (ScreenCanvas.colorScreen)
                            gridGraphics.drawImage(Constants.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                        else
                        {
                            gridGraphics.setColor(0, 0, 0);
                            gridGraphics.fillRect(0, 0, 256, 160);

                            /* four-colors screen, image is vector */
                            if ((oldX % 2 == 0) && (oldY % 2 == 0))
                            {
                                gridGraphics.setColor(255, 255, 255);
                                gridGraphics.fillArc(oldX * 16, oldY * 16, 1, 1, 0, 360);
                            }
                        }

                        /* erase */
                        if (oldX >= 0 && oldY >= 0)
                            grid[oldY][oldX] = 0;
                    }

                    /* reset image */
                    gridGraphics.setClip(x * 16, y * 16, 16, 16);

                    // The target cell is cleared the same way before any new image goes on it, and
                    // the clip is reset to the whole 256 by 160 image afterwards.
                    if (ScreenCanvas.colorScreen)
                        gridGraphics.drawImage(Constants.backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                    else
                    {
                        gridGraphics.setColor(0, 0, 0);
                        gridGraphics.fillRect(0, 0, 256, 160);

                        /* four-colors screen, image is vector */
                        if ((x % 2 == 0) && (y % 2 == 0))
                        {
                            gridGraphics.setColor(255, 255, 255);
                            gridGraphics.fillArc(x * 16, y * 16, 1, 1, 0, 360);
                        }
                    }

                    gridGraphics.setClip(0, 0, 256, 160);

                    /* draw tile */
                    boolean draw = false;
                    boolean write = false;
                    // A null image means slot 0, the empty tile: the cell is then written as 0
                    // without drawing, which erases it.
                    Image enabledImage = tileImage(selectedTile);

                    /* check repeated hero and endy */
                    if (grid[cursorY][cursorX] == 5)
                    {
                        // Overwriting the start or end cell with another tile marks it unplaced,
                        // so saveLevel rejects the level until it is placed again.
                        startX = -1;
                        startY = -1;
                    }
                    if (grid[cursorY][cursorX] == 6)
                    {
                        endX = -1;
                        endY = -1;
                    }

                    /* get image depending on cursor index */
                    if (enabledImage != null)
                    {
                        /* draw hero and endy */
                        if (tileCodes[selectedTile] == 5)
                        {
                            startX = cursorX;
                            startY = cursorY;
                        }
                        else if (tileCodes[selectedTile] == 6)
                        {
                            endX = cursorX;
                            endY = cursorY;
                        }

                        /* check enemy flood */
                        if (tileCodes[selectedTile] == 8)
                        {
                            // Enemies are capped at 5. At the limit, the key has already
                            // left the cell as it was, above.
                            if (enemyCount < 5)
                            {
                                draw = true;
                                write = true;
                            }
                        }
                        else
                        {
                            draw = true;
                            write = true;
                        }
                    }
                    else
                        write = true;

                    if (draw)
                        gridGraphics.drawImage(enabledImage, x * 16, y * 16, Graphics.LEFT | Graphics.TOP);
                    // An enemy written over an enemy leaves the count unchanged: with 3 enemies it
                    // drops to 2 and returns to 3. Because the cap test runs first, at 5 even that
                    // replacement is refused.
                    if (write)
                    {
                        /* an enemy written over goes out of the count */
                        if (grid[cursorY][cursorX] == 8)
                            enemyCount--;

                        grid[cursorY][cursorX] = tileCodes[selectedTile];

                        /* count enemys */
                        if (tileCodes[selectedTile] == 8)
                            enemyCount++;
                    }
                }
                break;
            }
            default:
                break;
        }

        // serviceRepaints makes paint run before this method returns, so the scroll is computed
        // from this key's action.
        super.repaint();
        super.serviceRepaints();
    }

    @Override
    public void commandAction(Command c, Displayable d)
    {
        /* get screen manager instance */
        GameController gameController = (GameController) ScreenManager.getInstance(BaseMIDlet.getManagerClassName());

        // Handles commands only from this canvas: cmd005 returns to the level list without saving,
        // cmd030 runs saveLevel.
        if (d == this)
        {
            if (c == Constants.cmd005)
            {
                /* back */
                gameController.showScreen(GameController.SCREEN_LEVELS);
            }
            else if (c == Constants.cmd030)
            {
                /* save level */
                saveLevel();
            }
        }
    }

    /**
     * Sets the name the next save uses; loadLevel replaces it with the loaded level's name.
     */
    public static void setLevelName(String name)
    {
        levelName = name;
    }
}
