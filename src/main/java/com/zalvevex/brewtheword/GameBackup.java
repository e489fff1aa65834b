/*
 * Serializable snapshot of a round: backupGame fills it and writes it to Grid.ser, and loadGame
 * reads it back into GameControl.
 */
package com.zalvevex.brewtheword;

import java.io.Serializable;

public class GameBackup implements Serializable {
    
    private static final long serialVersionUID = 1L;
    public int[] bConfigInfo = new int[GameControl.CONFIG_ARRAY_SIZE];
    public int[] bPuzzleWordIndexes = new int[3];
    public int[] bRandomLetters = new int[GlobalConstants.MAX_RANDOM_LETTERS];
    public int bCurrentScore, bCurrentTime, bGameMode, bTimeMode, bGameState, bRoundCounter;    

}
