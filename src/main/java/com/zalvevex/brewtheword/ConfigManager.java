/*
 * Picks one fixed crossword layout at random, with equal chance, for a puzzle of six to ten
 * distinct letters. Each layout is five ints that GameControl reads as: first word length,
 * crossing index in the first word, second word length, crossing index in the second word, and
 * third word length. The last two are -1 when there is no third word. The letter count is the sum
 * of the word lengths minus one per crossing.
 */
package com.zalvevex.brewtheword;

public class ConfigManager {
    /**
     * Number of layouts each getter chooses from. Each count must equal that method's number of
     * numbered cases so that every case can be drawn.
     */
    private static final int TYPES_6 = 4, TYPES_7 = 7, TYPES_8 = 10, TYPES_9 = 11, TYPES_10 = 4;

    protected static int[] getTenConfig(){
        int[] configArray;
        // Math.random() is below 1, so choice runs from 0 to TYPES_10 - 1, here 0 to 3.
        int choice = (int) (Math.random() * TYPES_10);
        switch (choice) {
            case 0:
                // The first word is 3 letters down and crosses at its index 2; the second is 5
                // across and crosses at its index 4; the third is 4 down. That gives 3 + 5 + 4 - 2
                // = 10 letters, and the third word fills rows 2 to 5, ending on the last grid row.
                configArray = new int[]{3, 2, 5, 4, 4};
                break;
            case 1:
                configArray = new int[]{4, 3, 5, 4, 3};
                break;
            case 2:
                configArray = new int[]{4, 0, 5, 4, 3};
                break;
            case 3:
                configArray = new int[]{3, 0, 5, 4, 4};
                break;
            default:
                configArray = new int[]{3, 0, 5, 4, 4};
        }
        // Each call builds a new array, so the caller owns the one it receives.
        return configArray;
    }

    /**
     * Mixes three-word layouts, such as {4, 3, 4, 3, 3} giving 4 + 4 + 3 - 2 = 9, with two-word
     * ones, such as {5, 4, 5, -1, -1} giving 5 + 5 - 1 = 9.
     */
    protected static int[] getNineConfig(){
        int[] configArray;
        int choice = (int) (Math.random() * TYPES_9);
        switch (choice) {
            case 0:
                configArray = new int[]{4, 3, 4, 3, 3};
                break;
            case 1:
                configArray = new int[]{4, 2, 4, 3, 3};
                break;
            case 2:
                configArray = new int[]{4, 0, 4, 3, 3};
                break;
            case 3:
                configArray = new int[]{5, 4, 5, -1, -1};
                break;
            case 4:
                configArray = new int[]{5, 0, 5, -1, -1};
                break;
            case 5:
                configArray = new int[]{5, 1, 5, -1, -1};
                break;
            case 6:
                configArray = new int[]{5, 2, 5, -1, -1};
                break;
            case 7:
                configArray = new int[]{3, 2, 5, 4, 3};
                break;
            case 8:
                configArray = new int[]{3, 2, 5, 2, 3};
                break;
            case 9:
                configArray = new int[]{3, 0, 5, 4, 3};
                break;
            case 10:
                configArray = new int[]{4, 1, 4, 3, 3};
                break;
            default:
                configArray = new int[]{4, 1, 4, 3, 3};
        }
        return configArray;
    }

    /**
     * Chooses one of ten eight-letter layouts. For example, {4, 3, 3, 2, 3} gives 4 + 3 + 3 - 2 =
     * 8, and {5, 4, 4, -1, -1} gives 5 + 4 - 1 = 8.
     */
    protected static int[] getEightConfig(){
        int[] configArray;
        int choice = (int) (Math.random() * TYPES_8);
        switch (choice) {
            case 0:
                configArray = new int[]{4, 3, 3, 2, 3};
                break;
            case 1:
                configArray = new int[]{4, 2, 3, 2, 3};
                break;
            case 2:
                configArray = new int[]{4, 1, 3, 2, 3};
                break;
            case 3:
                configArray = new int[]{4, 0, 3, 2, 3};
                break;
            case 4:
                configArray = new int[]{5, 4, 4, -1, -1};
                break;
            case 5:
                configArray = new int[]{5, 0, 4, -1, -1};
                break;
            case 6:
                configArray = new int[]{5, 2, 4, -1, -1};
                break;
            case 7:
                configArray = new int[]{5, 1, 4, -1, -1};
                break;
            case 8:
                configArray = new int[]{3, 2, 4, 3, 3};
                break;
            case 9:
                configArray = new int[]{3, 2, 4, 2, 3};
                break;
            default:
                configArray = new int[]{5, 2, 4, -1, -1};
        }
        return configArray;
    }

    /**
     * Seven letters: {3, 2, 3, 2, 3} gives 3 + 3 + 3 - 2, and {4, 0, 4, -1, -1} gives 4 + 4 - 1.
     */
    protected static int[] getSevenConfig(){
        int[] configArray;
        int choice = (int) (Math.random() * TYPES_7);
        switch (choice) {
            case 0:
                configArray = new int[]{3, 2, 3, 2, 3};
                break;
            case 1:
                configArray = new int[]{3, 2, 3, 1, 3};
                break;
            case 2:
                configArray = new int[]{3, 0, 3, 2, 3};
                break;
            case 3:
                configArray = new int[]{4, 0, 4, -1, -1};
                break;
            case 4:
                configArray = new int[]{4, 1, 4, -1, -1};
                break;
            case 5:
                configArray = new int[]{4, 2, 4, -1, -1};
                break;
            case 6:
                configArray = new int[]{4, 3, 4, -1, -1};
                break;
            default:
                configArray = new int[]{3, 2, 3, 2, 3};
        }
        return configArray;
    }

    /**
     * Only two-word layouts: a 4-letter word down and a 3-letter word across, crossing at index 0
     * to 3 of the first word, for 4 + 3 - 1 = 6 letters.
     */
    protected static int[] getSixConfig(){
        int[] configArray;
        int choice = (int) (Math.random() * TYPES_6);
        switch (choice) {
            case 0:
                configArray = new int[]{4, 0, 3, -1, -1};
                break;
            case 1:
                configArray = new int[]{4, 1, 3, -1, -1};
                break;
            case 2:
                configArray = new int[]{4, 2, 3, -1, -1};
                break;
            case 3:
                configArray = new int[]{4, 3, 3, -1, -1};
                break;
            default:
                configArray = new int[]{4, 0, 3, -1, -1};
        }
        return configArray;
    }

}
