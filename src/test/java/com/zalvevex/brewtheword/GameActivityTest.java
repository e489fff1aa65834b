/*
 * Drives GameActivity through Robolectric the way a player would: each test launches the activity,
 * clicks buttons, and dispatches touch events at pixel positions computed from GlobalConstants. It
 * then idles the main looper so that posted work runs. Static state in GameActivity, AudioControl
 * and the SwarmLeaderboard stub lasts across activities and tests, so newProcess resets it before
 * each test and also acts as a process restart inside a test. Private fields, mostly gameControl
 * and letters, are read by reflection so each view can be compared with where the model built its
 * tile.
 */
package com.zalvevex.brewtheword;

import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.swarmconnect.SwarmLeaderboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each thing the player can do, each run from the app's start: GameActivity built
 * from the manifest, buttons clicked, touch events dispatched and the main looper idled.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Holds every controller launched in a test, so closeAll can take each one through pause, stop
     * and destroy. A test that ends a run early removes that run from this list first.
     */
    private final List<ActivityController<GameActivity>> runs = new ArrayList<>();

    @Before
    public void newProcess() {
        // Static fields outlive a test in the same JVM, so they are zeroed here, with sound off
        // and no recorded submissions. Stored preferences are not touched, which
        // chosenModeAndTimeAreKeptAndUsedByBegin depends on.
        GameActivity.game_state = GameActivity.game_mode = GameActivity.time_mode = 0;
        AudioControl.isAudio = false;
        SwarmLeaderboard.SUBMITTED.clear();
    }

    @After
    public void closeAll() {
        for (ActivityController<GameActivity> run : runs) run.pause().stop().destroy();
    }

    private GameActivity launch() {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen and laid out.
        runs.add(Robolectric.buildActivity(GameActivity.class).setup());
        return runs.get(runs.size() - 1).get();
    }

    private static void idle() {
        // Robolectric's paused looper holds posted runnables until it is idled. This call runs
        // only the tasks due now and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(GameActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(GameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(GameActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // If the owner is a Class, a static field of that class is read. Otherwise an instance
        // field is read, and only one declared in the owner's own class, because getDeclaredField
        // does not look at superclasses.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner instanceof Class ? null : owner);
    }

    private GameActivity startRound(int modeId, int timeId) {
        GameActivity a = launch();
        // Follows the player's path through the screens: mode and time radio buttons, then Begin,
        // then Start on the Ready alert.
        click(a, modeId);
        click(a, timeId);
        click(a, R.id.begin_button);
        click(a, R.id.button_start_round);
        return a;
    }

    private static LetterView tile(GameActivity a, int i) throws Exception {
        return GameActivityTest.<LetterView[]>field(a, "letters")[i];
    }

    private static void touch(GameActivity a, int action, int x, int y) {
        // Down time, event time and meta state are all zero, and the coordinates are raw window
        // pixels.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** Drags tile i so that its centre ends at (x, y). */
    private static void drag(GameActivity a, int i, int x, int y) throws Exception {
        int half = GlobalConstants.CELL_SIZE_PIXELS / 2;
        // The down event lands on the tile's centre, taken from its layout position. The move and
        // the drop are then sent half a cell below the requested point.
        touch(a, MotionEvent.ACTION_DOWN, tile(a, i).getLeft() + half, tile(a, i).getTop() + half);
        touch(a, MotionEvent.ACTION_MOVE, x, y + half);
        touch(a, MotionEvent.ACTION_UP, x, y + half);
    }

    private static void dropOn(GameActivity a, int i, int cell) throws Exception {
        int size = GlobalConstants.CELL_SIZE_PIXELS;
        // Centre of a main-grid cell on a five-column grid. For example, cell 7 is column 2, row
        // 1, giving GRID_X + 2.5 cells and GRID_Y + 1.5 cells.
        drag(a, i, GlobalConstants.GRID_X + cell % 5 * size + size / 2, GlobalConstants.GRID_Y + cell / 5 * size + size / 2);
    }

    /** Lays every puzzle tile on the cell it was built for. */
    private static void layAnswer(GameActivity a) throws Exception {
        GameControl control = field(a, "gameControl");
        // getLetterPositionFor gives -1 for a tile built for no cell, and such tiles stay in the
        // lower grid.
        for (int i = 0; i < 10; i++) {
            if (control.getLetterPositionFor(i) != -1) dropOn(a, i, control.getLetterPositionFor(i));
        }
    }

    /** Wins the round, waits out the score's blinking and presses Next Round. */
    private static void winAndGoOn(GameActivity a) throws Exception {
        layAnswer(a);
        // Moves the looper clock five seconds so the delayed work after a win has run before Next
        // Round is pressed; until then, button_end stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(a, R.id.button_end);
    }

    private static void assertAnswerShown(GameActivity a) throws Exception {
        GameControl control = field(a, "gameControl");
        // Tiles built for no cell must show -1, the value a tile off the grid holds.
        for (int i = 0; i < 10; i++) assertEquals(control.getLetterPositionFor(i), tile(a, i).getMainGridIndex());
    }

    private static void assertInLowerGrid(GameActivity a, int i) throws Exception {
        assertEquals(-1, tile(a, i).indexInMainGrid);
        // Slot i sits at column i % 5, row i / 5, below the main grid. For example, tile 6 is at
        // GRID_X + 1 cell and GRID_Y + GRID_HEIGHT_PIXELS + 1 cell.
        assertEquals(GlobalConstants.GRID_X + i % 5 * GlobalConstants.CELL_SIZE_PIXELS, tile(a, i).getLeft());
        assertEquals(GlobalConstants.GRID_Y + GlobalConstants.GRID_HEIGHT_PIXELS + i / 5 * GlobalConstants.CELL_SIZE_PIXELS, tile(a, i).getTop());
    }

    @Test
    public void launchShowsTheOptionsWithTheStoredChoices() {
        GameActivity a = launch();
        assertEquals("Word length", text(a, R.id.mode_label));
        // With nothing stored yet, six-letter mode and the first time option start checked.
        assertTrue(((RadioButton) a.findViewById(R.id.mode_6)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.time_one)).isChecked());
    }

    @Test
    public void chosenModeAndTimeAreKeptAndUsedByBegin() throws Exception {
        GameActivity a = launch();
        click(a, R.id.mode_9);
        click(a, R.id.time_none);
        // The pause lets the activity store the choices before newProcess wipes the static copies,
        // so b can only get them back from storage.
        runs.get(0).pause();
        newProcess();
        GameActivity b = launch();
        assertTrue(((RadioButton) b.findViewById(R.id.mode_9)).isChecked());
        assertTrue(((RadioButton) b.findViewById(R.id.time_none)).isChecked());
        click(b, R.id.begin_button);
        click(b, R.id.button_start_round);
        GameControl control = field(b, "gameControl");
        int placed = 0;
        for (int i = 0; i < 10; i++) if (control.getLetterPositionFor(i) != -1) placed++;
        // Nine-letter mode places nine of the ten tiles and leaves one decoy, and the untimed
        // option shows "-" as the time.
        assertEquals(9, placed);
        assertEquals("-", text(b, R.id.time_view));
    }

    @Test
    public void backFromOptionsFinishes() {
        GameActivity a = launch();
        click(a, R.id.back_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void beginShowsTheReadyAlertAdAndTilesInTheLowerGrid() throws Exception {
        GameActivity a = launch();
        click(a, R.id.begin_button);
        assertEquals("Ready?", text(a, R.id.custom_title));
        assertTrue(shown(a, R.id.button_start_round));
        assertFalse(shown(a, R.id.button_resume));
        ViewGroup game = a.findViewById(R.id.game_layout);
        boolean adShown = false;
        for (int i = 0; i < game.getChildCount(); i++) {
            // The banner has no id to look up, so it is found by type among game_layout's direct
            // children.
            adShown |= game.getChildAt(i) instanceof AdView && game.getChildAt(i).getVisibility() == View.VISIBLE;
        }
        assertTrue(adShown);
        // All ten tiles already stand in their lower-grid slots before any round starts.
        for (int i = 0; i < 10; i++) assertInLowerGrid(a, i);
    }

    @Test
    public void newRoundBuildsAPuzzleWithItsTilesScoreAndTimer() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_one);
        GameControl control = field(a, "gameControl");
        int[] grid = control.getMainGrid();
        int cells = 0;
        for (int i = 0; i < 10; i++) {
            assertEquals(control.getLetterTitleAt(i), tile(a, i).getText().toString());
            int cell = control.getLetterPositionFor(i);
            if (cell != -1) {
                cells++;
                // Each placed tile's letter must equal the value stored in its cell, so the grid
                // and the tiles spell the same words.
                assertEquals(grid[cell], control.getPuzzleLetterAt(i));
            }
        }
        assertEquals(6, cells);
        // Exactly six non-empty cells for six placed tiles shows that no two tiles share a cell.
        assertEquals(6, GlobalConstants.MAIN_GRID_SIZE - Arrays.stream(grid).filter(v -> v == -1).count());
        assertEquals("0", text(a, R.id.score_view));
        // Real time is slept before idling, so the one-minute timer has ticked and reads 0:5
        // followed by a digit.
        Thread.sleep(200);
        idle();
        assertTrue(text(a, R.id.time_view).matches("0:5\\d"));
        assertFalse(shown(a, R.id.alert_layout));
    }

    @Test
    public void dragPlacesRefusesMovesAndSendsBack() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_none);
        // Cell 7 is in row 1, so the tile's top is one cell below GRID_Y.
        dropOn(a, 0, 7);
        assertEquals(7, tile(a, 0).getMainGridIndex());
        assertEquals(GlobalConstants.GRID_Y + GlobalConstants.CELL_SIZE_PIXELS, tile(a, 0).getTop());
        // A drop on a taken cell sends the tile back to its slot. Once tile 0 moves to 13, cell 7
        // is free again and tile 1 can take it.
        dropOn(a, 1, 7);
        assertInLowerGrid(a, 1);
        dropOn(a, 0, 13);
        assertEquals(13, tile(a, 0).getMainGridIndex());
        dropOn(a, 1, 13);
        assertInLowerGrid(a, 1);
        dropOn(a, 1, 7);
        assertEquals(7, tile(a, 1).getMainGridIndex());
        // A drop far below the main grid returns tile 0 to its slot and frees cell 13, which tile
        // 2 then takes.
        drag(a, 0, 10, GlobalConstants.SCREENHEIGHT - 100);
        assertInLowerGrid(a, 0);
        dropOn(a, 2, 13);
        assertEquals(13, tile(a, 2).getMainGridIndex());
    }

    @Test
    public void laidAnswerWinsWithTimeBonus() throws Exception {
        GameActivity a = startRound(R.id.mode_8, R.id.time_one);
        GameControl control = field(a, "gameControl");
        // Finds the first tile built for no cell and the first empty cell, then drops that decoy
        // there before laying the answer. Laying the answer must still win and send the decoy
        // home.
        int decoy = 0;
        while (control.getLetterPositionFor(decoy) != -1) decoy++;
        int freeCell = 0;
        while (control.getGridValueAt(freeCell) != -1) freeCell++;
        dropOn(a, decoy, freeCell);
        layAnswer(a);
        assertEquals("Rounds finished: 1", ((TextView) field(a, "endLabel")).getText().toString());
        assertTrue(control.currentScore > 0);
        // The first win's score is ten points for each second left on the clock.
        assertEquals(control.currentTime * 10, control.currentScore);
        assertInLowerGrid(a, decoy);
        assertFalse(shown(a, R.id.button_end));
        // Next Round appears only after five seconds of clock have run the delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Next Round", text(a, R.id.button_end));
        assertTrue(shown(a, R.id.button_end) && shown(a, R.id.score_view));
    }

    @Test
    public void coveredGridWithAnInvalidWordShowsAToast() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_none);
        GameControl control = field(a, "gameControl");
        int[] cellOf = new int[10];
        for (int i = 0; i < 10; i++) cellOf[i] = control.getLetterPositionFor(i);
        // Tries swapping two placed tiles with different letters, on the model only and clearing
        // it before each try, until checkSolution reports an invalid word. Only the chosen layout
        // is then dropped through the UI.
        search:
        for (int i = 0; i < 10; i++) {
            for (int j = i + 1; j < 10; j++) {
                if (cellOf[i] == -1 || cellOf[j] == -1 || control.getPuzzleLetterAt(i) == control.getPuzzleLetterAt(j)) continue;
                int[] swapped = cellOf.clone();
                swapped[i] = cellOf[j];
                swapped[j] = cellOf[i];
                control.clearUserGrid();
                // An origin of -1 places the tile as if it came from the lower grid, with no cell
                // to free.
                for (int k = 0; k < 10; k++) if (swapped[k] != -1) control.placeLetterTileAt(k, swapped[k], -1);
                if (control.checkSolution() == GlobalConstants.ERROR_INVALID_WORD) {
                    cellOf = swapped;
                    break search;
                }
            }
        }
        // The trial placements are cleared so the UI drops do not land on cells those placements
        // left taken.
        control.clearUserGrid();
        for (int k = 0; k < 10; k++) if (cellOf[k] != -1) dropOn(a, k, cellOf[k]);
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(control.getInvalidWord() + " is not a valid word", toast.getText().toString());
        // checkWordOfLength takes the word, its length and its first letter as 0 to 25; the
        // reported word must fail this check.
        assertFalse(WordLists.checkWordOfLength(control.getInvalidWord(), control.getInvalidWord().length(), control.getInvalidWord().charAt(0) - 'A'));
        assertFalse(shown(a, R.id.button_end));
    }

    @Test
    public void nextRoundBuildsANewPuzzleKeepingScoreAndRounds() throws Exception {
        GameActivity a = startRound(R.id.mode_7, R.id.time_two);
        GameControl control = field(a, "gameControl");
        // After the win and Next Round, the score and round count carry over while the board is
        // reset.
        winAndGoOn(a);
        assertTrue(control.currentScore > 0);
        assertEquals(1, control.roundCounter);
        assertEquals(String.valueOf(control.currentScore), text(a, R.id.score_view));
        assertFalse(shown(a, R.id.button_end));
        for (int i = 0; i < 10; i++) assertInLowerGrid(a, i);
        // ERROR_EMPTY_CELL shows the new round's user grid starts empty.
        assertEquals(GlobalConstants.ERROR_EMPTY_CELL, control.checkSolution());
    }

    @Test
    public void timeUpEndsTheRoundAsALoss() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_one);
        GameControl control = field(a, "gameControl");
        // With one second left, the next tick reaches zero within the 1.5 s sleep.
        control.currentTime = 1;
        Thread.sleep(1500);
        idle();
        assertEquals("0:00", text(a, R.id.time_view));
        assertEquals("New Game", text(a, R.id.button_end));
        assertTrue(shown(a, R.id.button_end));
        // The state falls back to 0, the same value newProcess sets.
        assertEquals(0, GameActivity.game_state);
        assertAnswerShown(a);
        // New Game before the lost round's next tick: the new clock runs at one second a second.
        click(a, R.id.button_end);
        Thread.sleep(2500);
        idle();
        // The one-minute clock loses only about two or three seconds in 2.5 s, so it stays at 56
        // or above.
        assertTrue(control.currentTime >= 56);
    }

    @Test
    public void twistShufflesTheLowerTilesAndHidesOnceATileIsPlaced() throws Exception {
        GameActivity a = startRound(R.id.mode_10, R.id.time_none);
        GameControl control = field(a, "gameControl");
        String before = "";
        for (int i = 0; i < 10; i++) before += tile(a, i).getText();
        String after = before;
        // Twist can produce the same order again, so it is pressed up to 20 times until the
        // letters read differently.
        for (int tries = 0; tries < 20 && after.equals(before); tries++) {
            click(a, R.id.button_twist);
            after = "";
            for (int i = 0; i < 10; i++) after += tile(a, i).getText();
        }
        assertNotEquals(before, after);
        // Sorting both strings shows the shuffle kept the same letters, and the loop that follows
        // shows the model's titles still match the views.
        char[] b = before.toCharArray(), c = after.toCharArray();
        Arrays.sort(b);
        Arrays.sort(c);
        assertArrayEquals(b, c);
        for (int i = 0; i < 10; i++) assertEquals(control.getLetterTitleAt(i), tile(a, i).getText().toString());
        // Placing any one tile on the grid hides Twist.
        dropOn(a, 0, 0);
        assertFalse(shown(a, R.id.button_twist));
    }

    @Test
    public void clearSendsPlacedTilesBackAndFreesTheGrid() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_none);
        dropOn(a, 0, 3);
        dropOn(a, 1, 4);
        // Clear must send both tiles home, show Twist again and free cell 3 for another tile.
        click(a, R.id.button_clear);
        assertInLowerGrid(a, 0);
        assertInLowerGrid(a, 1);
        assertTrue(shown(a, R.id.button_twist));
        dropOn(a, 2, 3);
        assertEquals(3, tile(a, 2).getMainGridIndex());
    }

    @Test
    public void solveShowsTheAnswerAndEndsTheRound() throws Exception {
        GameActivity a = startRound(R.id.mode_9, R.id.time_none);
        // Cell 29 is row 5, column 4, where this tile need not belong, so Solve must also move a
        // misplaced tile.
        dropOn(a, 0, 29);
        click(a, R.id.button_solve);
        assertAnswerShown(a);
        assertEquals("New Game", text(a, R.id.button_end));
        assertFalse(shown(a, R.id.button_solve));
        assertEquals(0, GameActivity.game_state);
    }

    @Test
    public void soundTogglesTheButtonAndPlaysThroughTheSoundPool() throws Exception {
        GameActivity a = launch();
        click(a, R.id.begin_button);
        Button audio = a.findViewById(R.id.button_audio);
        // Sound starts off, as newProcess set it, and the button's drawable reflects that state.
        assertEquals(R.drawable.audiooff, shadowOf(audio.getBackground()).getCreatedFromResId());
        SoundPool pool = field(AudioControl.class, "mSoundPool");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button));
        click(a, R.id.button_audio);
        assertTrue(AudioControl.isAudio);
        assertEquals(R.drawable.audioon, shadowOf(audio.getBackground()).getCreatedFromResId());
        // Starting the round with sound on plays both the button sound and the round-start sound
        // through AudioControl's pool, which is read by reflection.
        click(a, R.id.button_start_round);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.begingame));
        click(a, R.id.button_audio);
        assertFalse(AudioControl.isAudio);
        assertEquals(R.drawable.audiooff, shadowOf(audio.getBackground()).getCreatedFromResId());
    }

    @Test
    public void lostTimedRoundsSubmitTheirScoreUntimedOnesDoNot() throws Exception {
        GameActivity a = startRound(R.id.mode_8, R.id.time_two);
        GameControl control = field(a, "gameControl");
        winAndGoOn(a);
        // Solve on the second round of a timed game ends it as a loss, which records exactly one
        // {leaderboard id, score} pair for mode 8 and time two.
        click(a, R.id.button_solve);
        assertEquals(1, SwarmLeaderboard.SUBMITTED.size());
        assertArrayEquals(new int[]{Leaderboards.getIDForModeAndTime(GlobalConstants.MODE_8, GlobalConstants.TIME_TWO), control.currentScore}, SwarmLeaderboard.SUBMITTED.get(0));
        GameActivity b = startRound(R.id.mode_8, R.id.time_none);
        control = field(b, "gameControl");
        // An untimed loss submits nothing even with a score of 50, so the list still holds one
        // entry.
        control.currentScore = 50;
        click(b, R.id.button_solve);
        assertEquals(1, SwarmLeaderboard.SUBMITTED.size());
    }

    @Test
    public void backFromTheGameFinishesAndStopsTheTimer() throws Exception {
        GameActivity a = startRound(R.id.mode_6, R.id.time_one);
        GameControl control = field(a, "gameControl");
        click(a, R.id.button_back);
        assertTrue(a.isFinishing());
        // After Back, 1.5 s of real time and an idle leave currentTime unchanged.
        int time = control.currentTime;
        Thread.sleep(1500);
        idle();
        assertEquals(time, control.currentTime);
    }

    @Test
    public void leftRoundIsOfferedAndResumedAfterANewProcess() throws Exception {
        GameActivity a = startRound(R.id.mode_7, R.id.time_one);
        GameControl control = field(a, "gameControl");
        winAndGoOn(a);
        click(a, R.id.button_back);
        // The run is removed so closeAll does not destroy it a second time, and the round must be
        // stored before newProcess clears the statics.
        runs.remove(0).pause().stop().destroy();
        // The grid is cloned so it can be compared after the relaunch.
        int[] grid = control.getMainGrid().clone();
        newProcess();

        GameActivity b = launch();
        click(b, R.id.begin_button);
        assertEquals("Resume last game?", text(b, R.id.custom_title));
        assertTrue(shown(b, R.id.button_resume) && shown(b, R.id.button_cancel_resume));
        // No idle follows the click, so the restore must finish during the click itself.
        b.findViewById(R.id.button_resume).performClick();
        GameControl resumed = field(b, "gameControl");
        assertArrayEquals(grid, resumed.getMainGrid());
        assertEquals(control.currentScore, resumed.currentScore);
        assertEquals(1, resumed.roundCounter);
        assertEquals(control.currentTime, resumed.currentTime);
        // time_mode comes back from storage even though newProcess set it to 0.
        assertEquals(GlobalConstants.TIME_ONE, GameActivity.time_mode);

        click(b, R.id.button_back);
        runs.remove(0).pause().stop().destroy();
        newProcess();
        GameActivity c = launch();
        click(c, R.id.begin_button);
        // Declining the offer to resume starts from a zero score.
        click(c, R.id.button_cancel_resume);
        assertEquals(0, ((GameControl) field(c, "gameControl")).currentScore);
    }
}
