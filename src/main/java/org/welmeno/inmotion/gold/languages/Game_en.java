/*
 * Fills the English message table of a localized bundle, so code that holds a MessageKeys constant
 * can look up its English display text. The constructor stores one string for each key. Short
 * labels are written inline, while the long instructions and about texts are kept in static
 * constants. Each of the 38 keys in MessageKeys is put exactly once, so a new key needs a matching
 * line here.
 */
package org.welmeno.inmotion.gold.languages;

import org.welmeno.inmotion.core.LocalizedBundle;

/**
 * English messages
 */
public class Game_en extends LocalizedBundle {

    /**
     * The puts run in the constructor, so every instance gets the full table; the inherited
     * strings map is filled only after the LocalizedBundle constructor has finished.
     */
    public Game_en() {

        strings.put(MessageKeys.pauseKey, "PAUSE");
        strings.put(MessageKeys.exitKey, "EXIT");
        strings.put(MessageKeys.startKey, "START");
        strings.put(MessageKeys.resumeKey, "RESUME");
        strings.put(MessageKeys.selectKey, "SELECT");
        strings.put(MessageKeys.backKey, "BACK");
        strings.put(MessageKeys.gameKey, "Game");
        strings.put(MessageKeys.newGameKey, "New game");
        strings.put(MessageKeys.instructionsMenuKey, "Instructions");
        strings.put(MessageKeys.okKey, "OK");
        // instructionsText is declared further down but is still set here, because static fields
        // are initialized with the class, before any constructor body runs.
        strings.put(MessageKeys.instructionsTextKey, instructionsText);
        strings.put(MessageKeys.gameOverKey, "Game Over");
        strings.put(MessageKeys.scoreKey, "SCORE");
        strings.put(MessageKeys.yesKey, "YES");
        strings.put(MessageKeys.noKey, "NO");
        strings.put(MessageKeys.saveKey, "SAVE");
        strings.put(MessageKeys.exitConfirmKey, "Do you really want to exit this game?");
        strings.put(MessageKeys.hiScoreKey, "HI SCORE");
        strings.put(MessageKeys.gamesKey, "Games");
        strings.put(MessageKeys.goldHuntKey, "Gold Hunt");
        strings.put(MessageKeys.editorKey, "Editor");
        strings.put(MessageKeys.createGameKey, "Create Game");
        strings.put(MessageKeys.editGameKey, "Edit Game");
        strings.put(MessageKeys.removeGameKey, "Remove Game");
        strings.put(MessageKeys.nameKey, "Name");
        strings.put(MessageKeys.newLevelKey, "New Level");
        strings.put(MessageKeys.editLevelKey, "Edit Level");
        strings.put(MessageKeys.removeLevelKey, "Remove Level");
        strings.put(MessageKeys.levelKey, "Level");
        strings.put(MessageKeys.removeConfirmKey, "Do you really want to remove ?");
        strings.put(MessageKeys.errorKey, "Error");
        strings.put(MessageKeys.gameExistsKey, "This game already exists!");
        strings.put(MessageKeys.levelRequirementsKey, "A level need to have the hero, the gate and at least a gold!");
        strings.put(MessageKeys.removeKey, "REMOVE");
        strings.put(MessageKeys.moreGamesLimitKey, "You can't build more games!");
        strings.put(MessageKeys.moreLevelsLimitKey, "You can't build more levels!");
        strings.put(MessageKeys.aboutKey, "About");
        strings.put(MessageKeys.aboutTextKey, aboutText);
    }

    /**
     * The \n\n splits this text into a part for play and a part for the editor.
     */
    private static final String instructionsText =
            "Your object is collecting all the gold pieces at city " +
                    "without being captured by ghosts. Use " +
                    "joystick or keys (2, 4, 5, 6, and 8) to move hero, use keys " +
                    "1 or 7 to destroy the brick at left and 3 or 9 to destroy the brick at right.\n\n" +
                    "In editor you can move the cursor in the same way, but use fire key to select and insert a tile.";

    /**
     * Each \n ends one line of the about screen, and each \n\n leaves a blank line between
     * sections; the text is stored under aboutTextKey at the end of the constructor.
     */
    private static final String aboutText =
            "Gold Hunter\n" +
            "Version 1.0 COPYRIGHT © 2002 Example Studio, www.studio.example\n\n" +
            "Developed by \n" +
            "Paulo Lima\n" +
            "Joao Costa\n"+
            "Bruno Alves\n\n" +
            "Design by\n"+
            "Lucas Rocha\n";
}
