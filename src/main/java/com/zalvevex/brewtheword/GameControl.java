/*
 * Builds and checks one crossword round of two or three crossing words, storing letters as indexes
 * into ALPHABETS. generatePuzzleForMode runs in a fixed order: a layout from ConfigManager, words
 * from WordLists chained by their crossing letters, the solution grid with a tile list padded by
 * decoys, then a tile shuffle. Player moves go into userGrid through placeLetterTileAt, and
 * checkSolution reads them back along the same path from startingCell. backupGame and loadGame
 * save and rebuild a round through a GameBackup stored in the private file Grid.ser.
 */
package com.zalvevex.brewtheword;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class GameControl {

    public static final int CONFIG_ARRAY_SIZE = 5;

    /**
     * Slots of configInfo, in the order ConfigManager builds its arrays.
     */
    private static final int LENGTH_OF_FIRST_WORD = 0;
    private static final int NODE_AT_FIRST_WORD = 1;
    private static final int LENGTH_OF_SECOND_WORD = 2;
    private static final int NODE_AT_SECOND_WORD = 3;
    private static final int LENGTH_OF_THIRD_WORD = 4;

    /**
     * Sorted A to Z, as Arrays.binarySearch needs. A letter's index here is the number stored in
     * grids and tiles.
     */
    private static final String[] ALPHABETS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * backupGame writes only while this is false, and it sets the flag back to true. Within this
     * class, only loadGame clears it.
     */
    public boolean isBackupTaken = true;
    public int currentScore, currentTime, roundCounter;
    /**
     * Cell where the first word starts. setupCrossWordGrid sets it, and checkSolution uses it to
     * walk the same path.
     */
    private int startingCell;

    /**
     * Holds the solution letter for each cell the puzzle uses, and EMPTY_CELL elsewhere. userGrid
     * holds what the player has placed.
     */
    private int[] puzzleGrid = new int[GlobalConstants.MAIN_GRID_SIZE];
    private int[] userGrid = new int[GlobalConstants.MAIN_GRID_SIZE];
    private int[] configInfo = new int[CONFIG_ARRAY_SIZE];
    private ArrayList<String> puzzleWords = new ArrayList<>();
    private int[] puzzleWordIndexes = new int[3];
    /**
     * Parallel tile arrays: tile i shows letter puzzleLetters[i] and belongs at cell
     * letterPositions[i], which is EMPTY_CELL for a decoy.
     */
    private int[] puzzleLetters = new int[GlobalConstants.MAX_LETTERS];
    private int[] letterPositions = new int[GlobalConstants.MAX_LETTERS];
    /**
     * Decoy letters in the order they were made, saved so that loadGame can restore the same
     * decoys.
     */
    private int[] randomLetters = new int[GlobalConstants.MAX_RANDOM_LETTERS];
    /**
     * Last word built by checkSolution, reused on each call and returned by getInvalidWord.
     */
    private StringBuilder testWord = new StringBuilder();
    private GameBackup gameBackup = new GameBackup();

    public GameControl() {
        isBackupTaken = true;
    }

    /**
     * Puts tile tileIndex on gridIndex unless that cell is already taken. An originCell other than
     * EMPTY_CELL means the tile is moving from that cell, which is then cleared.
     */
    protected boolean placeLetterTileAt(int tileIndex, int gridIndex, int originCell) {
        boolean isSuccess;
        if (userGrid[gridIndex] != GlobalConstants.EMPTY_CELL) {
            isSuccess = false;
        } else {
            userGrid[gridIndex] = puzzleLetters[tileIndex];
            if (originCell != GlobalConstants.EMPTY_CELL) userGrid[originCell] = GlobalConstants.EMPTY_CELL;
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Reads the player's words along the layout path: down by MAIN_GRID_COLS, then across by 1,
     * then down, each word starting at the crossing cell found in the one before. Returns
     * ERROR_EMPTY_CELL at the first empty cell on the path, ERROR_INVALID_WORD for the first word
     * WordLists rejects, and ERROR_NONE otherwise. Any listed word passes, not only the generated
     * one.
     */
    protected int checkSolution() {
        int errorStatus = GlobalConstants.ERROR_NONE;
        int[] stepArray = new int[]{GlobalConstants.MAIN_GRID_COLS, 1, GlobalConstants.MAIN_GRID_COLS};
        int[] lengthsArray = new int[]{LENGTH_OF_FIRST_WORD, LENGTH_OF_SECOND_WORD, LENGTH_OF_THIRD_WORD};
        int[] nodeArray = new int[]{NODE_AT_FIRST_WORD, NODE_AT_SECOND_WORD, -1};

        int nodeCell = startingCell;
        int letterAtSlot;

        int noOfWords;
        if (configInfo[LENGTH_OF_THIRD_WORD] == GlobalConstants.BLANK_WORD) noOfWords = 2;
        else noOfWords = 3;

        for (int i = 0; i < noOfWords; i++) {
            int gridCell = nodeCell;
            int step = stepArray[i];
            int loopLength = configInfo[lengthsArray[i]];
            int node;
            if (nodeArray[i] >= 0) node = configInfo[nodeArray[i]];
            else node = -1;

            int startLetterIndex = 0;
            testWord.delete(0, testWord.length());

            for (int j = 0; j < loopLength; j++) {
                if (userGrid[gridCell] == GlobalConstants.EMPTY_CELL) {
                    errorStatus = GlobalConstants.ERROR_EMPTY_CELL;
                    return errorStatus;
                }

                letterAtSlot = userGrid[gridCell];
                if (j == 0) startLetterIndex = letterAtSlot;
                testWord.append(ALPHABETS[letterAtSlot]);
                // Records the crossing cell for the next word. For example, with {4, 0, 3, -1, -1}
                // and startingCell 1, the first word covers cells 1, 6, 11 and 16, and the second
                // starts back at cell 1, covering 1, 2 and 3.
                if (j == node) nodeCell = gridCell;
                gridCell += step;
            }
            boolean isValid = WordLists.checkWordOfLength(testWord.toString(), loopLength, startLetterIndex);
            if (!isValid) {
                errorStatus = GlobalConstants.ERROR_INVALID_WORD;
                break;
            }
        }
        return errorStatus;
    }

    /**
     * True when every cell the solution uses holds some placed letter. Whether those letters are
     * right is left to checkSolution.
     */
    protected boolean isGridCovered() {
        boolean isFilled = true;
        for (int i = 0; i < GlobalConstants.MAIN_GRID_SIZE; i++) {
            if (puzzleGrid[i] != GlobalConstants.EMPTY_CELL) {
                if (userGrid[i] == GlobalConstants.EMPTY_CELL) {
                    isFilled = false;
                    break;
                }
            }
        }
        return isFilled;
    }

    protected String getInvalidWord() {
        return testWord.toString();
    }

    protected void backupGame(Context context) {
        if (!isBackupTaken) {
            System.arraycopy(configInfo, 0, gameBackup.bConfigInfo, 0, CONFIG_ARRAY_SIZE);
            System.arraycopy(puzzleWordIndexes, 0, gameBackup.bPuzzleWordIndexes, 0, 3);
            System.arraycopy(randomLetters, 0, gameBackup.bRandomLetters, 0, GlobalConstants.MAX_RANDOM_LETTERS);

            gameBackup.bCurrentScore = currentScore;
            gameBackup.bCurrentTime = currentTime;
            gameBackup.bGameMode = GameActivity.game_mode;
            gameBackup.bTimeMode = GameActivity.time_mode;
            gameBackup.bGameState = GameActivity.game_state;
            gameBackup.bRoundCounter = roundCounter;

            // The flag is set before writing, so a write that throws is not retried by later
            // calls, and any open or write failure is ignored.
            isBackupTaken = true;
            try (FileOutputStream fos = context.openFileOutput("Grid.ser", Context.MODE_PRIVATE);
                 ObjectOutputStream os = new ObjectOutputStream(fos)) {
                os.writeObject(gameBackup);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * If the file can't be read, restoring continues from the GameBackup already held.
     */
    protected void loadGame(Context context) {
        try (FileInputStream fis = context.openFileInput("Grid.ser");
             ObjectInputStream os = new ObjectInputStream(fis)) {
            gameBackup = (GameBackup) os.readObject();
        } catch (Exception ignored) {
        }

        System.arraycopy(gameBackup.bConfigInfo, 0, configInfo, 0, CONFIG_ARRAY_SIZE);
        System.arraycopy(gameBackup.bPuzzleWordIndexes, 0, puzzleWordIndexes, 0, 3);
        currentScore = gameBackup.bCurrentScore;
        currentTime = gameBackup.bCurrentTime;
        GameActivity.game_mode = gameBackup.bGameMode;
        GameActivity.time_mode = gameBackup.bTimeMode;
        isBackupTaken = false;
        roundCounter = gameBackup.bRoundCounter;

        // For any saved state other than GS_NEXT_ROUND, the round is rebuilt from the saved word
        // indexes. setupCrossWordGrid clears userGrid, so placed tiles are not restored.
        if (gameBackup.bGameState != GlobalConstants.GS_NEXT_ROUND) {
            puzzleWords.clear();
            puzzleWords.add(WordLists.getWordAtIndexAndLength(puzzleWordIndexes[0], configInfo[LENGTH_OF_FIRST_WORD]));
            puzzleWords.add(WordLists.getWordAtIndexAndLength(puzzleWordIndexes[1], configInfo[LENGTH_OF_SECOND_WORD]));
            if (configInfo[LENGTH_OF_THIRD_WORD] != GlobalConstants.BLANK_WORD)
                puzzleWords.add(WordLists.getWordAtIndexAndLength(puzzleWordIndexes[2], configInfo[LENGTH_OF_THIRD_WORD]));
            setupCrossWordGrid();

            // setupCrossWordGrid made fresh decoys on the tiles that have no cell. The saved
            // decoys overwrite them in the same order, and then the tiles are shuffled again.
            System.arraycopy(gameBackup.bRandomLetters, 0, randomLetters, 0, GlobalConstants.MAX_RANDOM_LETTERS);

            int rCounter = 0;
            for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++) {
                if ((letterPositions[i] == GlobalConstants.EMPTY_CELL) && (randomLetters[rCounter] != GlobalConstants.EMPTY_CELL)) {
                    puzzleLetters[i] = randomLetters[rCounter];
                    rCounter++;
                }
            }
            jumbleLetters();
        }
    }

    /**
     * An unknown mode keeps the current configInfo. The order of steps matters: the words need the
     * layout, the grid needs the words, and the shuffle needs the tile list.
     */
    protected void generatePuzzleForMode(int choiceMode) {
        resetGrid();
        switch (choiceMode) {
            case GlobalConstants.MODE_6:
                configInfo = ConfigManager.getSixConfig();
                break;
            case GlobalConstants.MODE_7:
                configInfo = ConfigManager.getSevenConfig();
                break;
            case GlobalConstants.MODE_8:
                configInfo = ConfigManager.getEightConfig();
                break;
            case GlobalConstants.MODE_9:
                configInfo = ConfigManager.getNineConfig();
                break;
            case GlobalConstants.MODE_10:
                configInfo = ConfigManager.getTenConfig();
                break;
        }
        setupPuzzleWords();
        setupCrossWordGrid();
        jumbleLetters();
    }

    /**
     * Draws tile indexes without replacement from all MAX_LETTERS tiles, moving each letter
     * together with its cell so the two arrays stay paired. The 10-slot temp arrays match
     * MAX_LETTERS.
     */
    public void jumbleLetters() {
        int[] tempLetters = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        int[] tempPositions = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        ArrayList<Integer> positions = new ArrayList<>();
        int counter = 0;
        for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++) positions.add(i);
        boolean isGenerating = true;
        int lCount = positions.size();
        int index, choice;
        while (isGenerating) {
            index = (int) (Math.random() * lCount);
            choice = positions.get(index);
            tempLetters[counter] = puzzleLetters[choice];
            tempPositions[counter] = letterPositions[choice];
            positions.remove(index);
            lCount = positions.size();
            if (lCount <= 0) isGenerating = false;
            counter++;
        }
        for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++) {
            puzzleLetters[i] = tempLetters[i];
            letterPositions[i] = tempPositions[i];
        }
    }

    private void setupCrossWordGrid() {
        resetGrid();
        int[] stepArray = new int[]{GlobalConstants.MAIN_GRID_COLS, 1, GlobalConstants.MAIN_GRID_COLS};
        int[] lengthsArray = new int[]{LENGTH_OF_FIRST_WORD, LENGTH_OF_SECOND_WORD, LENGTH_OF_THIRD_WORD};
        int[] nodeArray = new int[]{NODE_AT_FIRST_WORD, NODE_AT_SECOND_WORD, -1};

        int nodeCell;
        // The first word runs down column 1 when the second word has 3 letters, and down column 0
        // otherwise. The second word starts at the crossing cell and runs right from that column.
        if (configInfo[LENGTH_OF_SECOND_WORD] == 3)
            nodeCell = 1;
        else
            nodeCell = 0;
        startingCell = nodeCell;
        int letterCount = 0;

        int noOfWords;
        if (configInfo[LENGTH_OF_THIRD_WORD] == GlobalConstants.BLANK_WORD) noOfWords = 2;
        else noOfWords = 3;

        for (int i = 0; i < noOfWords; i++) {
            int gridCell = nodeCell;
            int step = stepArray[i];
            int loopLength = configInfo[lengthsArray[i]];
            int node;
            if (nodeArray[i] >= 0) node = configInfo[nodeArray[i]];
            else node = -1;

            String currentWord = puzzleWords.get(i);
            int alphabetIndex;
            for (int j = 0; j < loopLength; j++) {
                // Words must be upper-case A to Z for this search to find the letter.
                alphabetIndex = Arrays.binarySearch(ALPHABETS, Character.toString(currentWord.charAt(j)));
                // A cell already written by an earlier word is a crossing and gets no second tile.
                // So letterCount ends as the number of distinct cells, for example 3 + 5 + 4 - 2 =
                // 10 for {3, 2, 5, 4, 4}.
                if (puzzleGrid[gridCell] == GlobalConstants.EMPTY_CELL) {
                    puzzleLetters[letterCount] = alphabetIndex;
                    letterPositions[letterCount] = gridCell;
                    letterCount++;
                }
                puzzleGrid[gridCell] = alphabetIndex;
                if (j == node) nodeCell = gridCell;
                gridCell += step;
            }
        }

        int lIndex = 0;
        int rCounter = 0;
        // The remaining tiles up to MAX_LETTERS become decoys with no cell; a six-letter puzzle
        // gets four, which equals MAX_RANDOM_LETTERS.
        for (int i = letterCount; i < GlobalConstants.MAX_LETTERS; i++) {
            boolean isGenerated = false;
            while (!isGenerated) {
                lIndex = (int) (Math.random() * ALPHABETS.length);
                // Index 16 is "Q" in ALPHABETS, so no decoy is ever a Q.
                if (lIndex != 16) isGenerated = true;
            }
            puzzleLetters[i] = lIndex;
            letterPositions[i] = GlobalConstants.EMPTY_CELL;
            randomLetters[rCounter] = lIndex;
            rCounter++;
        }
    }

    /**
     * Each word after the first must start with the letter at the crossing index of the word
     * before; the first may start with any letter. WordLists returns the word and its index as
     * text, and the indexes are kept so loadGame can fetch the same words.
     */
    private void setupPuzzleWords() {
        puzzleWords.clear();

        String[] w1 = WordLists.getWordOfLengthAndStartingIndex(configInfo[LENGTH_OF_FIRST_WORD], GlobalConstants.ANY_INDEX);
        puzzleWords.add(w1[0]);
        puzzleWordIndexes[0] = Integer.parseInt(w1[1]);
        String node1 = Character.toString(w1[0].charAt(configInfo[NODE_AT_FIRST_WORD]));
        int nodeIndex = Arrays.binarySearch(ALPHABETS, node1);

        String[] w2 = WordLists.getWordOfLengthAndStartingIndex(configInfo[LENGTH_OF_SECOND_WORD], nodeIndex);
        puzzleWords.add(w2[0]);
        puzzleWordIndexes[1] = Integer.parseInt(w2[1]);

        if (configInfo[LENGTH_OF_THIRD_WORD] == GlobalConstants.BLANK_WORD) {
            // -1 marks that there is no third word in the saved indexes.
            puzzleWordIndexes[2] = -1;
        } else {
            String node2 = Character.toString(w2[0].charAt(configInfo[NODE_AT_SECOND_WORD]));
            nodeIndex = Arrays.binarySearch(ALPHABETS, node2);

            String[] w3 = WordLists.getWordOfLengthAndStartingIndex(configInfo[LENGTH_OF_THIRD_WORD], nodeIndex);
            puzzleWords.add(w3[0]);
            puzzleWordIndexes[2] = Integer.parseInt(w3[1]);
        }
    }

    protected void resetGrid() {
        for (int i = 0; i < GlobalConstants.MAIN_GRID_SIZE; i++) {
            puzzleGrid[i] = GlobalConstants.EMPTY_CELL;
            userGrid[i] = GlobalConstants.EMPTY_CELL;
        }
    }

    public void clearUserGrid() {
        for (int i = 0; i < GlobalConstants.MAIN_GRID_SIZE; i++) {
            userGrid[i] = GlobalConstants.EMPTY_CELL;
        }
    }

    protected int getPuzzleLetterAt(int index) {
        return puzzleLetters[index];
    }

    protected String getLetterTitleAt(int index) {
        return ALPHABETS[puzzleLetters[index]];
    }

    protected int getLetterPositionFor(int i) {
        return letterPositions[i];
    }

    protected void setGridIndexTo(int gridIndex, int alphabetToPlace) {
        puzzleGrid[gridIndex] = alphabetToPlace;
    }

    protected void clearUserGridIndexAt(int index) {
        userGrid[index] = GlobalConstants.EMPTY_CELL;
    }

    /**
     * Returns the live array, not a copy, so writes made through it change the puzzle.
     */
    protected int[] getMainGrid() {
        return puzzleGrid;
    }

    protected int getGridValueAt(int i) {
        return puzzleGrid[i];
    }

}
