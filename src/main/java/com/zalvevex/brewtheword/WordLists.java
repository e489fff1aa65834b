/*
 * Loads six word lists from raw Android resources into static arrays and answers word lookups
 * against them. setupLists must run before any other method, because every lookup reads these
 * arrays and index tables and they stay null until it runs. Each index table has 26 rows of
 * {start, count} pairs, and each row marks a contiguous slice of its word array. The words arrays,
 * with the master tables, are searched to test whether a word exists. The source arrays, with the
 * source tables, supply random or indexed words to play.
 */
package com.zalvevex.brewtheword;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

// Sets up and maintains the lists of words

public class WordLists {

    /**
     * Reset to 0 at the start of each setupLists call and set to 1 if reading any list throws an
     * IOException; nothing in this class reads it.
     */
    static public int LIST_ERROR;

    /**
     * Word pools drawn from by the two getter methods, one array per word length, each with one
     * word per resource line.
     */
    private static String[] source5;
    private static String[] source4;
    private static String[] source3;
    /**
     * Word pools searched by checkWordOfLength, one array per word length.
     */
    private static String[] words5;
    private static String[] words4;
    private static String[] words3;
    /**
     * Rows of {start, count} into the matching source array; row i covers source[start] to
     * source[start + count - 1].
     */
    private static int[][] sourceFiveIndex;
    private static int[][] sourceFourIndex;
    private static int[][] sourceThreeIndex;
    /**
     * Rows of {start, count} into the matching words array, used as binary search bounds.
     */
    private static int[][] masterFiveIndex;
    private static int[][] masterFourIndex;
    private static int[][] masterThreeIndex;


    /**
     * Does nothing; all state is static and is filled by setupLists, not by construction.
     */
    public WordLists(Context context) {
    }

    /**
     * Returns true only if thisWord is found within the slice of the words array picked by
     * startingIndex; any length other than 3, 4 or 5 gives false.
     */
    public static boolean checkWordOfLength (String thisWord, int length, int startingIndex) {
        boolean success = true;
        switch (length) {
            case 3:
                // Searches from start (inclusive) to start + count (exclusive), so the slice must
                // be sorted for binarySearch to be valid; e.g. row 1 {76, 53} searches words3[76]
                // to words3[128], and a negative result means not found.
                if (Arrays.binarySearch(words3,masterThreeIndex[startingIndex][0],(masterThreeIndex[startingIndex][0] + masterThreeIndex[startingIndex][1]),thisWord) < 0) {
                    success = false;
                }
                break;
            case 4:
                if (Arrays.binarySearch(words4,masterFourIndex[startingIndex][0],(masterFourIndex[startingIndex][0] + masterFourIndex[startingIndex][1]),thisWord) < 0) {
                    success = false;
                }
                break;
            case 5:
                if (Arrays.binarySearch(words5,masterFiveIndex[startingIndex][0],(masterFiveIndex[startingIndex][0] + masterFiveIndex[startingIndex][1]),thisWord) < 0) {
                    success = false;
                }
                break;
            default:
                success = false;
        }
        return success;
    }

    /**
     * Returns the source word at a position, typically one returned earlier as the second element
     * of getWordOfLengthAndStartingIndex.
     */
    public static String getWordAtIndexAndLength (int index, int length) {
        String thisWord;
        switch (length) {
            case 3:
                thisWord = source3[index];
                break;
            case 4:
                thisWord = source4[index];
                break;
            case 5:
                thisWord = source5[index];
                break;
            // Unsupported lengths return five spaces rather than null, so callers never get null
            // back.
            default:
                thisWord = "     ";
        }
        return thisWord;
    }


    /**
     * Returns a two-element array holding a random source word and its position as a decimal
     * string, which can be passed to getWordAtIndexAndLength.
     */
    public static String[] getWordOfLengthAndStartingIndex (int length, int index) {
        String[] thisWord;
        // With ANY_INDEX the pick spans the whole source array for that length and ignores the
        // index tables.
        if (index == GlobalConstants.ANY_INDEX) {
            switch (length) {
                case 3:
                    // Math.random() is in [0, 1), so the product truncates to 0 through length -
                    // 1, which is always a valid position.
                    index = (int) (Math.random() * source3.length);
                    thisWord = new String[]{source3[index], String.valueOf(index)};
                    break;
                case 4:
                    index = (int) (Math.random() * source4.length);
                    thisWord = new String[]{source4[index], String.valueOf(index)};
                    break;
                case 5:
                    index = (int) (Math.random() * source5.length);
                    thisWord = new String[]{source5[index], String.valueOf(index)};
                    break;
                default:
                    thisWord = new String[]{"   ", String.valueOf(-1)};
            }
            return thisWord;
        }
        // Otherwise index picks a row of the source table, and the word is drawn only from that
        // row's slice.
        int wordIndex;
        switch (length) {
            case 3:
                // Draws an offset from 0 to count - 1 within the row; e.g. row 2 of
                // sourceThreeIndex is {67, 25}, giving 0 to 24.
                wordIndex = (int) (Math.random() * sourceThreeIndex[index][1]);
                // Adding the row start turns the offset into an array position, so row {67, 25}
                // yields positions 67 to 91.
                wordIndex = (wordIndex + sourceThreeIndex[index][0]);
                thisWord = new String[] { source3[wordIndex], String.valueOf(wordIndex) };
                break;
            case 4:
                wordIndex = (int) (Math.random() * sourceFourIndex[index][1]);
                wordIndex = (wordIndex + sourceFourIndex[index][0]);
                thisWord = new String[] { source4[wordIndex], String.valueOf(wordIndex) };
                break;
            case 5:
                wordIndex = (int) (Math.random() * sourceFiveIndex[index][1]);
                wordIndex = (wordIndex + sourceFiveIndex[index][0]);
                thisWord = new String[] { source5[wordIndex], String.valueOf(wordIndex) };
                break;
            // Unsupported lengths return three spaces and "-1" as the position, unlike the five
            // spaces used by getWordAtIndexAndLength.
            default:
                thisWord = new String[] { "   ", String.valueOf(-1) };
        }
        return thisWord;
    }

    /**
     * Loads each list at most once per process, because a list is read only while its array is
     * still null; the index tables are rebuilt on every call.
     */
    public static void setupLists(Context context) {
    // Get the word lists
        LIST_ERROR = 0;

        // Each of the six blocks below reads one raw resource line by line, one word per line, and
        // converts the list to an array.
        if (source5==null) {
            InputStream is = context.getResources().openRawResource(R.raw.source5);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> source_five = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    source_five.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            // Assigning the array here, even after a failure, makes later calls skip this resource
            // because the array is no longer null.
            source5 = source_five.toArray(new String[source_five.size()]);
        }
        if (source4==null) {
            InputStream is = context.getResources().openRawResource(R.raw.source4);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> source_four = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    source_four.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            source4 = source_four.toArray(new String[source_four.size()]);
        }
        if (source3==null) {
            InputStream is = context.getResources().openRawResource(R.raw.source3);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> source_three = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    source_three.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            source3 = source_three.toArray(new String[source_three.size()]);
        }


        if (words5==null) {
            InputStream is = context.getResources().openRawResource(R.raw.words5);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> word_five = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    word_five.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            words5 = word_five.toArray(new String[word_five.size()]);

        }
        if (words4==null) {
            InputStream is = context.getResources().openRawResource(R.raw.words4);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> word_four = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    word_four.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            words4 = word_four.toArray(new String[word_four.size()]);
        }
        if (words3==null) {
            InputStream is = context.getResources().openRawResource(R.raw.words3);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            ArrayList<String> word_three = new ArrayList<>();
            try {
                String myWord;
                while ((myWord = br.readLine()) != null) {
                    word_three.add(myWord);
                }
                br.close();
            } catch (IOException e) {
                LIST_ERROR = 1;
            }
            words3 = word_three.toArray(new String[word_three.size()]);
        }

        // create index list of starting and length for each endings
        masterFiveIndex =  new int[][] {{0, 241}, { 241, 381}, { 622, 401}, { 1023, 270},
                { 1293, 117}, { 1410, 281}, { 1691, 234}, { 1925, 210}, { 2135, 61},
                { 2196, 65}, { 2261, 71}, { 2332, 222}, { 2554, 253}, { 2807, 98},
                { 2905, 87}, { 2992, 333}, { 3325, 35}, { 3360, 243}, { 3603, 666},
                { 4269, 326}, { 4595, 54}, { 4649, 93}, { 4742, 200}, { 4942, 3},
                { 4945, 37}, { 4982, 17}};
        // Rows are laid end to end, each start being the previous start plus count; e.g. in
        // masterFiveIndex 241 + 381 = 622, and the last row {4982, 17} ends at 4999.
        masterFourIndex = new int[][] {{0, 194}, { 194, 256}, { 450, 232}, { 682, 236},
                { 918, 106}, { 1024, 190}, { 1214, 191}, { 1405, 189}, { 1594, 58},
                { 1652, 87}, { 1739, 127}, { 1866, 213}, { 2079, 216}, { 2295, 103},
                { 2398, 111}, { 2509, 261}, { 2770, 15}, { 2785, 182}, { 2967, 355},
                { 3322, 250}, { 3572, 40}, { 3612, 76}, { 3688, 164}, { 3852, 2},
                { 3854, 71}, { 3925, 33}};
        masterThreeIndex = new int[][] {{0, 76}, { 76, 53}, { 129, 39}, { 168, 51},
                { 219, 40}, { 259, 50}, { 309, 45}, { 354, 50}, { 404, 20}, { 424, 23},
                { 447, 29}, { 476, 45}, { 521, 50}, { 571, 35}, { 606, 48}, { 654, 64},
                { 718, 3}, { 721, 50}, { 771, 64}, { 835, 57}, { 892, 17}, { 909, 23},
                { 932, 38}, { 970, 1}, { 971, 28}, { 999, 15}};
        // The source tables follow the same layout over the source arrays; e.g. row 0 {0, 152}
        // plus row 1 {152, 296} gives the next start 448.
        sourceFiveIndex = new int[][] {{0, 152}, { 152, 296}, { 448, 324}, {772, 206},
                {978, 91}, { 1069, 241}, { 1310, 194}, { 1504, 169}, { 1673, 48},
                { 1721, 42}, { 1763, 39}, { 1802, 174}, { 1976, 174}, { 2150, 71},
                { 2221, 60}, { 2281, 256}, { 2537, 31}, { 2568, 204}, { 2772, 527},
                { 3299, 260}, { 3559, 37}, { 3596, 68}, { 3664, 152}, {3816, 1},
                {3817, 20}, {3837, 9}};
        sourceFourIndex = new int[][] {{0, 79}, { 79, 139}, { 218, 136}, { 354, 127},
                { 481, 44}, { 525, 111}, { 636, 105}, { 741, 121}, { 862, 27},
                { 889, 42}, { 931, 28}, { 959, 122}, { 1081, 110}, { 1191, 48},
                { 1239, 46}, { 1285, 145}, {1430,6}, {1436, 110}, {1546, 203},
                {1749, 136}, {1885,12}, {1897,35}, {1932, 107}, {2039,1}, {2040,26},
                {2066,14}};
        // Counts here can be as small as 1, as in row {372, 1}, which then always yields
        // source3[372].
        sourceThreeIndex = new int[][] {{0, 34}, { 34, 33}, { 67, 25}, { 92, 27}, {119, 21}, { 140, 27},
                { 167, 18}, { 185, 33}, { 218, 14}, { 232, 14}, { 246, 6}, { 252, 25},
                {277, 24}, { 301, 18}, { 319, 22}, { 341, 31}, { 372, 1}, { 373, 28},
                {401, 36}, { 437, 30}, { 467, 3}, { 470, 8}, { 478, 21}, { 499, 1},
                {500,12}, {512,5}};

    }
}
