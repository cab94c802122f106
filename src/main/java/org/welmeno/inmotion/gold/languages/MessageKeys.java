/*
 * Holds the string keys that link each on-screen message to its translation. Game_en stores its
 * English text under these constants, and lookups use the same constants to fetch it. The class is
 * abstract and has only static fields, so it acts as a namespace and is never instantiated itself.
 */
package org.welmeno.inmotion.gold.languages;

/**
 * Keys used to mapp messages.
 */
public abstract class MessageKeys {

    /**
     * Each value is a distinct three-digit string, from 001 to 038. If two keys shared a value,
     * the later put in a bundle would overwrite the earlier text, so a new key needs an unused
     * number such as 039.
     */
    public static final String pauseKey = "001";
    public static final String exitKey = "002";
    public static final String resumeKey = "003";
    public static final String selectKey = "004";
    public static final String backKey = "005";
    public static final String startKey = "006";
    public static final String instructionsTextKey = "007";
    public static final String newGameKey = "008";
    public static final String instructionsMenuKey = "009";
    public static final String gameKey = "010";
    public static final String okKey = "011";
    public static final String gameOverKey = "012";
    public static final String scoreKey = "013";
    public static final String yesKey = "014";
    public static final String noKey = "015";
    public static final String exitConfirmKey = "016";
    public static final String hiScoreKey = "017";
    public static final String gamesKey = "018";
    public static final String goldHuntKey = "019";
    public static final String editorKey = "020";
    public static final String createGameKey = "021";
    public static final String editGameKey = "022";
    public static final String removeGameKey = "023";
    public static final String nameKey = "024";
    public static final String newLevelKey = "025";
    public static final String editLevelKey = "026";
    public static final String removeLevelKey = "027";
    public static final String levelKey = "028";
    public static final String removeConfirmKey = "029";
    public static final String saveKey = "030";
    public static final String errorKey = "031";
    public static final String gameExistsKey = "032";
    public static final String levelRequirementsKey = "033";
    public static final String removeKey = "034";
    public static final String moreGamesLimitKey = "035";
    public static final String moreLevelsLimitKey = "036";
    public static final String aboutKey = "037";
    /**
     * This is the highest value in use, 038.
     */
    public static final String aboutTextKey = "038";
    

}
