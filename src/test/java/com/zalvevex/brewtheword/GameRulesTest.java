/*
 * Tests GameControl, ConfigManager and WordLists directly, without the activity: puzzles are built
 * with generatePuzzleForMode and tiles are placed through the model. loadLists fills WordLists
 * before each test, since checkSolution and checkWordOfLength use the lists. The backup test sets
 * GameActivity's static mode, time and state before saving and zeroes them before loading.
 */
package com.zalvevex.brewtheword;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.Assert.*;

/**
 * The rules the game rests on: GameControl's checks and backup, ConfigManager's layouts and the word
 * lists against WordLists' index tables.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadLists() {
        WordLists.setupLists(context);
    }

    private static GameControl puzzle(int mode) {
        GameControl control = new GameControl();
        control.generatePuzzleForMode(mode);
        return control;
    }

    private static String sortedLetters(GameControl control) {
        char[] letters = new char[10];
        // Sorting makes the comparison depend only on the set of tile letters, not on their order.
        for (int i = 0; i < 10; i++) letters[i] = control.getLetterTitleAt(i).charAt(0);
        Arrays.sort(letters);
        return new String(letters);
    }

    @Test
    public void checkSolutionAcceptsTheBuiltLayoutAndStopsAtAnEmptySlotOrAnInvalidWord() {
        GameControl control = puzzle(GlobalConstants.MODE_10);
        // Mode 10 builds a cell for all ten tiles, so every tile goes onto the grid.
        for (int i = 0; i < 10; i++) control.placeLetterTileAt(i, control.getLetterPositionFor(i), -1);
        assertEquals(GlobalConstants.ERROR_NONE, control.checkSolution());
        assertTrue(control.isGridCovered());

        // With one cell emptied, the check reports ERROR_EMPTY_CELL instead of checking words.
        control.clearUserGridIndexAt(control.getLetterPositionFor(9));
        assertEquals(GlobalConstants.ERROR_EMPTY_CELL, control.checkSolution());
        assertFalse(control.isGridCovered());

        control.clearUserGrid();
        // Tile 0 laid on every built cell puts one letter everywhere. The grid is covered, but the
        // reported word is that letter repeated three to five times.
        for (int i = 0; i < 10; i++) control.placeLetterTileAt(0, control.getLetterPositionFor(i), -1);
        assertTrue(control.isGridCovered());
        assertEquals(GlobalConstants.ERROR_INVALID_WORD, control.checkSolution());
        assertTrue(control.getInvalidWord().matches(control.getLetterTitleAt(0) + "{3,5}"));
    }

    @Test
    public void placingOnATakenCellFailsAndAMoveFreesItsOrigin() {
        GameControl control = puzzle(GlobalConstants.MODE_6);
        // Once tile 0 holds cell 5, tile 1 is refused there, and so is moving tile 0 from 5 onto
        // 5. Moving tile 0 to 6 frees 5 for tile 1.
        assertTrue(control.placeLetterTileAt(0, 5, -1));
        assertFalse(control.placeLetterTileAt(1, 5, -1));
        assertFalse(control.placeLetterTileAt(0, 5, 5));
        assertTrue(control.placeLetterTileAt(0, 6, 5));
        assertTrue(control.placeLetterTileAt(1, 5, -1));
    }

    @Test
    public void backupRestoresARunningRoundOrOnlyTheCountersAfterAWin() {
        GameControl saved = puzzle(GlobalConstants.MODE_9);
        // isBackupTaken is cleared so backupGame saves, and the statics give the mode, time and
        // state to store.
        saved.isBackupTaken = false;
        saved.currentScore = 370;
        saved.currentTime = 42;
        saved.roundCounter = 3;
        GameActivity.game_mode = GlobalConstants.MODE_9;
        GameActivity.time_mode = GlobalConstants.TIME_TWO;
        GameActivity.game_state = GlobalConstants.GS_ROUNDUNDERWAY;
        saved.backupGame(context);
        // The statics are zeroed so the asserted values can only come from loadGame.
        GameActivity.game_mode = GameActivity.time_mode = 0;

        GameControl loaded = new GameControl();
        loaded.loadGame(context);
        assertArrayEquals(saved.getMainGrid(), loaded.getMainGrid());
        assertEquals(sortedLetters(saved), sortedLetters(loaded));
        assertEquals(Arrays.asList(370, 42, 3, GlobalConstants.MODE_9, GlobalConstants.TIME_TWO),
                Arrays.asList(loaded.currentScore, loaded.currentTime, loaded.roundCounter, GameActivity.game_mode, GameActivity.time_mode));

        saved.isBackupTaken = false;
        saved.roundCounter = 4;
        // With GS_NEXT_ROUND only the counters come back. roundCounter returns as 4, while the
        // grid is all zeros, the default of a fresh int array.
        GameActivity.game_state = GlobalConstants.GS_NEXT_ROUND;
        saved.backupGame(context);
        GameControl next = new GameControl();
        next.loadGame(context);
        assertEquals(4, next.roundCounter);
        assertArrayEquals(new int[GlobalConstants.MAIN_GRID_SIZE], next.getMainGrid());
    }

    @Test
    public void everyLayoutFitsTheGridWithTheModesNumberOfTiles() {
        List<Supplier<int[]>> modes = Arrays.asList(ConfigManager::getSixConfig, ConfigManager::getSevenConfig,
                ConfigManager::getEightConfig, ConfigManager::getNineConfig, ConfigManager::getTenConfig);
        for (int mode = 0; mode < 5; mode++) {
            // Each mode is drawn 200 times so that layouts differing between calls are all
            // checked.
            for (int draw = 0; draw < 200; draw++) {
                int[] k = modes.get(mode).get();
                // Layout k has a vertical word of k[0] rows in column left and a horizontal word
                // of k[2] letters on row k[1]. Unless k[4] is -1, it also has a second vertical
                // word of k[4] rows from row k[1] in column left + k[3]. Three-letter horizontals
                // start one column in.
                int left = k[2] == 3 ? 1 : 0;
                Set<Integer> cells = new HashSet<>();
                for (int row = 0; row < k[0]; row++) cells.add(row * 5 + left);
                for (int col = left; col < left + k[2]; col++) cells.add(k[1] * 5 + col);
                for (int row = k[1]; k[4] != -1 && row < k[1] + k[4]; row++) cells.add(row * 5 + left + k[3]);
                String layout = Arrays.toString(k);
                assertTrue(layout, k[0] <= 6 && k[1] < k[0] && left + k[2] <= 5);
                assertTrue(layout, k[4] == -1 || (k[3] < k[2] && k[1] + k[4] <= 6));
                // The set counts crossings once. For example, {4,1,4,2,3} gives 4 + 4 + 3 minus
                // two shared cells = 9, matching nine-letter mode.
                assertEquals(layout, mode + 6, cells.size());
            }
        }
    }

    @Test
    public void wordListsMatchTheIndexTables() throws Exception {
        String[][] lists = {{"words3", "masterThreeIndex"}, {"words4", "masterFourIndex"}, {"words5", "masterFiveIndex"},
                {"source3", "sourceThreeIndex"}, {"source4", "sourceFourIndex"}, {"source5", "sourceFiveIndex"}};
        for (String[] list : lists) {
            String[] words = GameActivityTest.field(WordLists.class, list[0]);
            int[][] index = GameActivityTest.field(WordLists.class, list[1]);
            // The word length comes from the last digit of the list name, so words4 gives 4.
            int length = list[0].charAt(list[0].length() - 1) - '0';
            int start = 0;
            for (int letter = 0; letter < 26; letter++) {
                // index[letter] is {start, count}. Each letter's block must begin where the
                // previous block ended, be sorted, and hold only words of that length starting
                // with that letter.
                assertEquals(list[1], start, index[letter][0]);
                String[] row = Arrays.copyOfRange(words, start, start + index[letter][1]);
                String[] sorted = row.clone();
                Arrays.sort(sorted);
                assertArrayEquals(list[0], sorted, row);
                for (String word : row) {
                    assertTrue(word, word.matches((char) ('A' + letter) + "[A-Z]{" + (length - 1) + "}"));
                    assertTrue(word, WordLists.checkWordOfLength(word, length, letter));
                }
                start += index[letter][1];
            }
            // The blocks for A to Z together must cover the whole list.
            assertEquals(list[0], start, words.length);
        }
    }
}
