/*
 * Shared constants for grid size, sentinels, modes, states and check results, plus static fields
 * for screen layout and play counts that other code sets at run time.
 */
package com.zalvevex.brewtheword;

public class GlobalConstants {

    //Keys
    protected static final String KEY_IS_AUDIO = "choiceAudio";
    protected static final String KEY_MODE = "choiceMode";
    protected static final String KEY_TIME = "choiceTime";
    protected static final String KEY_WAS_GAMEOVER = "statusGame";
    protected static final String KEY_GAME_STATE = "stateGame";
    protected static final String KEY_GAME_PLAYS = "btwplays";
    protected static final String KEY_HAS_RATED = "btwisrated";

    /**
     * ANY_INDEX is -2 so it can't be confused with the -1 sentinels. BLANK_WORD and EMPTY_CELL
     * share -1 but mark different arrays.
     */
    protected static final int ANY_INDEX = -2;
    protected static final int BLANK_WORD = -1;
    protected static final int EMPTY_CELL = -1;
    protected static final int MAIN_GRID_ROWS = 6;
    protected static final int MAIN_GRID_COLS = 5;
    protected static final int LOWER_GRID_ROWS = 2;
    protected static final int LOWER_GRID_COLS = 5;
    /**
     * Tiles per round. A puzzle of N letters leaves MAX_LETTERS - N decoys, and the six-letter
     * mode's four is MAX_RANDOM_LETTERS.
     */
    protected static final int MAX_LETTERS = 10;
    protected static final int MAX_RANDOM_LETTERS = 4;
    /**
     * 30 cells in all; a cell's index is row * MAIN_GRID_COLS + column.
     */
    protected static final int MAIN_GRID_SIZE = MAIN_GRID_ROWS * MAIN_GRID_COLS;
    protected static final int POINTS_PER_SECOND = 10;
    /**
     * Not final and 0 until assigned, so cell rectangles drawn before then are empty.
     */
    protected static int CELL_SIZE_PIXELS;
    protected static int SCREENHEIGHT;
    protected static int SCREENWIDTH;
    protected static int TOUCH_OFFSET;
    protected static int GRID_X;
    protected static int GRID_Y;
    protected static int GRID_WIDTH_PIXELS;
    protected static int GRID_HEIGHT_PIXELS;

    //Modes Defined
    protected static final int MODE_6 = 0;
    protected static final int MODE_7 = 1;
    protected static final int MODE_8 = 2;
    protected static final int MODE_9 = 3;
    protected static final int MODE_10 = 4;

    //Time Modes defined
    protected static final int TIME_ONE = 0;
    protected static final int TIME_TWO = 1;
    protected static final int TIME_NONE = 2;

    //Status defined
    protected static final int STATUS_ROUND_LOST = 0;
    protected static final int STATUS_WORDS_GUESSED = 1;

    //Game State defined
    protected static final int GS_NEW_GAME = 0;
    protected static final int GS_NEXT_ROUND = 1;
    protected static final int GS_ROUNDUNDERWAY = 2;

    //Validation result defined
    protected static final int ERROR_EMPTY_CELL = 0;
    protected static final int ERROR_INVALID_WORD = 1;
    protected static final int ERROR_NONE = 2;

    protected static int playCounter;
    protected static boolean hasRated;

}
