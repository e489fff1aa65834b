/*
 * Looks up a leaderboard id in a five-by-two table, with the row chosen by mode and the column by
 * time mode; any other index throws ArrayIndexOutOfBoundsException.
 */
package com.zalvevex.brewtheword;

/**
 * Leaderboard ids, one per game mode and timed mode; placeholders for the ids registered with the
 * leaderboard service.
 */
public class Leaderboards {

    private static final int[][] IDS_BY_MODE_AND_TIME = {{10061, 10062}, {10071, 10072}, {10081, 10082},
            {10091, 10092}, {10101, 10102}};

    protected static int getIDForModeAndTime(int mode, int time) {
        return IDS_BY_MODE_AND_TIME[mode][time];
    }
}
