/*
 * Runs a word puzzle in two phases: an options screen whose radio buttons set the static game_mode
 * and time_mode, and a game screen built on the first press of Begin. Begin records the grid's
 * on-screen geometry into GlobalConstants once layout finishes, then offers to start or resume.
 * beginGame asks GameControl for a puzzle, places the LetterViews and starts a one-second timer
 * task that posts updateTimer to the UI thread. Dragging a letter moves its view, and releasing it
 * maps the drop point to a grid cell through endTouchAtLocation. checkSolution then decides
 * whether endGameWithStatus closes the round. The isGameOver and isPaused flags gate touches,
 * buttons and the clock, and onPause saves game_state, the modes and the audio flag so the next
 * launch can offer to resume.
 */
package com.zalvevex.brewtheword;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NavUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;

import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends SwarmActivity implements View.OnClickListener
{
	/**
	 * One view per puzzle letter, indexed like GameControl's letters, so index i in one always
	 * names the same tile in the other.
	 */
	private LetterView[]								letters;
	private ActiveCellsView								activeView;
	private TextView									scoreLabel, timeLabel;
	private TextView									endLabel;
	private Button										twistButton, clearButton, solveButton, endButton, alertButton_resume, alertButton_cancel, alertButton_startnew;
	private TextView									alert_titleView;
	private Button										audioButton;
	private RelativeLayout								gameLayout, alertLayout;
	private ImageView									gridImage;
	private GameControl									gameControl;
	
	private Timer										gameTimer;
	private TimerTask									gameTimerTask;
	private AdView										adView;
	private static final String							MY_AD_UNIT_ID		= "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * Index into letters of the tile being dragged, or -1 when no drag is in progress.
	 */
	private int											touchedLetterIndex;
	private boolean										isTouchOn			= false;
	/**
	 * Set once the global layout listener has copied the grid size, so that work runs only on the
	 * first layout pass.
	 */
	private boolean										isLayoutDone		= false;
	private boolean										isGameOver			= false;
	private boolean										isPaused			= false;
	
	public static int									game_mode, time_mode;
	/**
	 * Shared with the saved preferences: GS_NEW_GAME means nothing to resume, GS_ROUNDUNDERWAY
	 * means a round can continue with its puzzle and clock, and GS_NEXT_ROUND means the last round
	 * was won.
	 */
	public static int									game_state;
	
	/**
	 * While true, onTouchEvent hands every touch straight to the superclass, so no letter can be
	 * picked up from the options screen.
	 */
	private boolean										isOptionsDisplayed;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_options);
		setupActionBar();
		
		Typeface radioFont = Typeface.createFromAsset(getAssets(), "Face Off M54.ttf");
		Typeface titleFont = Typeface.createFromAsset(getAssets(), "Arial Rounded Bold.ttf");
		
		Button beginButton = findViewById(R.id.begin_button);
		beginButton.setTypeface(radioFont);
		
		TextView modeTitle = findViewById(R.id.mode_label);
		modeTitle.setTypeface(titleFont);
		RadioButton rb6, rb7, rb8, rb9, rb10;
		rb6 = findViewById(R.id.mode_6);
		rb6.setTypeface(radioFont);
		rb7 = findViewById(R.id.mode_7);
		rb7.setTypeface(radioFont);
		rb8 = findViewById(R.id.mode_8);
		rb8.setTypeface(radioFont);
		rb9 = findViewById(R.id.mode_9);
		rb9.setTypeface(radioFont);
		rb10 = findViewById(R.id.mode_10);
		rb10.setTypeface(radioFont);
		
		TextView timeTitle = findViewById(R.id.time_label);
		timeTitle.setTypeface(titleFont);
		RadioButton rbtime1, rbtime2, rbtimenone;
		rbtime1 = findViewById(R.id.time_one);
		rbtime1.setTypeface(radioFont);
		rbtime2 = findViewById(R.id.time_two);
		rbtime2.setTypeface(radioFont);
		rbtimenone = findViewById(R.id.time_none);
		rbtimenone.setTypeface(radioFont);
		
		WordLists.setupLists(this);
		new AudioControl().initSounds(this);
		// Each stored value falls back to the static field's current value, so on a first run the
		// statics' own values are used.
		SharedPreferences choices = getPreferences(MODE_PRIVATE);
		game_state = choices.getInt(GlobalConstants.KEY_GAME_STATE, game_state);
		game_mode = choices.getInt(GlobalConstants.KEY_MODE, game_mode);
		time_mode = choices.getInt(GlobalConstants.KEY_TIME, time_mode);
		AudioControl.isAudio = choices.getBoolean(GlobalConstants.KEY_IS_AUDIO, AudioControl.isAudio);
		
		// Any stored mode outside the five known values checks the 7-letter button; only the
		// button changes, not game_mode.
		switch (game_mode)
		{
			case GlobalConstants.MODE_6:
				rb6.setChecked(true);
				break;
			case GlobalConstants.MODE_7:
				rb7.setChecked(true);
				break;
			case GlobalConstants.MODE_8:
				rb8.setChecked(true);
				break;
			case GlobalConstants.MODE_9:
				rb9.setChecked(true);
				break;
			case GlobalConstants.MODE_10:
				rb10.setChecked(true);
				break;
				
			default:
				rb7.setChecked(true);
				break;
		}
		
		switch (time_mode)
		{
			case GlobalConstants.TIME_ONE:
				rbtime1.setChecked(true);
				break;
			case GlobalConstants.TIME_TWO:
				rbtime2.setChecked(true);
				break;
			case GlobalConstants.TIME_NONE:
				rbtimenone.setChecked(true);
				break;
				
			default:
				rbtime2.setChecked(true);
				break;
		}
		
		if (gameControl == null)
		{
			gameControl = new GameControl();
		}
		
		displayOptionScreen();
	}
	
	/*
	 * Game Options View Management
	 */
	private void displayOptionScreen()
	{
		// Marks the round as over and paused so the game buttons and the drag code do nothing
		// while options are shown.
		isGameOver = true;
		isPaused = true;// All user actions ignored after this
		touchedLetterIndex = -1;
		isTouchOn = false;
		isOptionsDisplayed = true;
	}
	
	public void beginPressed(View v)
	{
		// Replaces the options layout with the game layout, so every view looked up below belongs
		// to the game screen.
		setContentView(R.layout.activity_game);
		
		isOptionsDisplayed = false;
		
		// Initialize game screen once
		if (gameLayout == null)
		{
			gameLayout = findViewById(R.id.game_layout);
			gridImage = findViewById(R.id.grid_image_view);
			audioButton = findViewById(R.id.button_audio);
			twistButton = findViewById(R.id.button_twist);
			solveButton = findViewById(R.id.button_solve);
			clearButton = findViewById(R.id.button_clear);
			endButton = findViewById(R.id.button_end);
			alertLayout = findViewById(R.id.alert_layout);
			scoreLabel = findViewById(R.id.score_view);
			timeLabel = findViewById(R.id.time_view);
			
			Typeface scoreFont = Typeface.createFromAsset(getAssets(), "Arial Rounded Bold.ttf");
			scoreLabel.setTypeface(scoreFont);
			timeLabel.setTypeface(scoreFont);
			
			scoreLabel.setText(String.valueOf(0));
			timeLabel.setText("0:00");
			
			endButton.setVisibility(View.INVISIBLE);
			Typeface buttonFont = Typeface.createFromAsset(getAssets(), "Face Off M54.ttf");
			endButton.setTypeface(buttonFont);
			
			alertButton_resume = findViewById(R.id.button_resume);
			alertButton_cancel = findViewById(R.id.button_cancel_resume);
			alertButton_startnew = findViewById(R.id.button_start_round);
			
			alertButton_resume.setOnClickListener(this);
			alertButton_cancel.setOnClickListener(this);
			alertButton_startnew.setOnClickListener(this);
			alertButton_resume.setTypeface(buttonFont);
			alertButton_cancel.setTypeface(buttonFont);
			alertButton_startnew.setTypeface(buttonFont);
			
			alert_titleView = findViewById(R.id.custom_title);
			alert_titleView.setTypeface(scoreFont);
			
			endLabel = new TextView(this);
			// The end banner has a fixed size from dimension resources and is centred over the
			// game area.
			RelativeLayout.LayoutParams eParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.custom_alert_width), getResources().getDimensionPixelSize(R.dimen.custom_alert_height));
			eParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			endLabel.setLayoutParams(eParams);
			endLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			endLabel.setBackgroundResource(R.drawable.endview);
			endLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.letter_font_size));
			endLabel.setTypeface(scoreFont);
			endLabel.setTextColor(Color.WHITE);
			endLabel.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.widget_offset_from_edge) * 2);
			
			activeView = new ActiveCellsView(this);
			gameLayout.addView(activeView);
			activeView.setVisibility(View.INVISIBLE);
			
			adView = new AdView(this);
			adView.setAdUnitId(MY_AD_UNIT_ID);
			adView.setAdSize(AdSize.SMART_BANNER);
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			adView.setLayoutParams(adParams);
			
			/*
			 * Re arranged staggered letters
			 */
			String[] alphabets = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
			
			// Letters are added before endLabel and adView, and RelativeLayout draws later
			// children on top, so the banner and the ad cover any tile under them.
			letters = new LetterView[GlobalConstants.MAX_LETTERS];
			for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
			{
				letters[i] = new LetterView(this);
				gameLayout.addView(letters[i]);
				letters[i].setText(alphabets[i]);
				// Tiles stay hidden until the first layout pass gives them a position.
				letters[i].setVisibility(View.INVISIBLE);
			}
			
			gameLayout.addView(endLabel);
			endLabel.setVisibility(View.INVISIBLE);
			
			gameLayout.addView(adView);
			
			setupLayoutAnimation();
			
			ViewTreeObserver vto = gameLayout.getViewTreeObserver();
			// Width, height and position are zero before measurement, so the grid geometry is read
			// only once the layout listener fires.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					if (!isLayoutDone)
					{
						/*
						 * update layout specific constants
						 */
						GlobalConstants.GRID_WIDTH_PIXELS = gridImage.getWidth();
						GlobalConstants.GRID_HEIGHT_PIXELS = gridImage.getHeight();
						GlobalConstants.GRID_X = gridImage.getLeft();
						GlobalConstants.GRID_Y = gridImage.getTop();
						// The cell size is the grid width split evenly by column; for example, a
						// 480 px grid with 6 columns gives 80 px cells, which every later hit test
						// and drop uses.
						GlobalConstants.CELL_SIZE_PIXELS = gridImage.getWidth() / GlobalConstants.MAIN_GRID_COLS;
						GlobalConstants.SCREENHEIGHT = gameLayout.getHeight();
						GlobalConstants.SCREENWIDTH = gameLayout.getWidth();
						
						for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
						{
							letters[i].placeForLowerIndex(i);
							letters[i].setVisibility(View.VISIBLE);
						}
						
						// Sizes the active-cell overlay to the grid image and aligns it to the
						// grid's top-left corner, so its cells line up with the picture.
						RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(gridImage.getWidth(), gridImage.getHeight());
						aParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_image_view);
						aParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_image_view);
						activeView.setLayoutParams(aParams);
						
						isLayoutDone = true;
						// removeOnGlobalLayoutListener exists only on newer Android versions;
						// older ones throw NoSuchMethodError and fall back to the deprecated name.
						try
						{
							gameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						catch (NoSuchMethodError e)
						{
							gameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}
				
			});
			
		}
		twistButton.setVisibility(View.INVISIBLE);
		solveButton.setVisibility(View.INVISIBLE);
		clearButton.setVisibility(View.INVISIBLE);
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
		updateAudio();
		// A saved state other than GS_NEW_GAME means a game was backed up, so the alert offers
		// Resume and Cancel instead of a single Start button.
		if (game_state == GlobalConstants.GS_NEW_GAME)
		{
			alertButton_resume.setVisibility(View.INVISIBLE);
			alertButton_cancel.setVisibility(View.INVISIBLE);
			alertButton_startnew.setVisibility(View.VISIBLE);
			alert_titleView.setText("Ready?");
		}
		else
		{
			alertButton_resume.setVisibility(View.VISIBLE);
			alertButton_cancel.setVisibility(View.VISIBLE);
			alertButton_startnew.setVisibility(View.INVISIBLE);
			alert_titleView.setText("Resume last game?");
		}
		// The ad shows beside the alert and is hidden again by beginGame when play starts.
		loadAdMob();
		alertLayout.setVisibility(View.VISIBLE);
		alertLayout.bringToFront();
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupLayoutAnimation()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		}
	}
	
	/**
	 * Brings the ad above the tiles and the end banner before requesting a fresh ad.
	 */
	private void loadAdMob()
	{
		adView.bringToFront();
		adView.setVisibility(View.VISIBLE);
		AdRequest.Builder request = new AdRequest.Builder();
		adView.loadAd(request.build());
	}
	
	private void hideAdMob()
	{
		adView.setVisibility(View.INVISIBLE);
	}
	
	public void backPressed(View v)
	{
		finish();
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
	}
	
	/**
	 * Only records the choice in the static field; it takes effect when beginGame next generates a
	 * puzzle.
	 */
	public void onModeButtonClicked(View v)
	{
		switch (v.getId())
		{
			case R.id.mode_6:
				game_mode = GlobalConstants.MODE_6;
				break;
			
			case R.id.mode_7:
				game_mode = GlobalConstants.MODE_7;
				break;
			
			case R.id.mode_8:
				game_mode = GlobalConstants.MODE_8;
				break;
			
			case R.id.mode_9:
				game_mode = GlobalConstants.MODE_9;
				break;
			
			case R.id.mode_10:
				game_mode = GlobalConstants.MODE_10;
				break;
			
			default:
				break;
		}
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
	}
	
	public void onTimeButtonClicked(View v)
	{
		switch (v.getId())
		{
			case R.id.time_one:
				time_mode = GlobalConstants.TIME_ONE;
				break;
			
			case R.id.time_two:
				time_mode = GlobalConstants.TIME_TWO;
				break;
			
			case R.id.time_none:
				time_mode = GlobalConstants.TIME_NONE;
				break;
			
			default:
				break;
		}
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_resume:
				// loadGame restores GameControl's saved data, and beginGame is then given the
				// restored game_state, so a round that was under way keeps its puzzle and
				// remaining time.
				gameControl.loadGame(this);
				beginGame(game_state);
				break;
			
			case R.id.button_cancel_resume:
				// Declining to resume is handled exactly like starting fresh.
				game_state = GlobalConstants.GS_NEW_GAME;
				beginGame(game_state);
				break;
			
			case R.id.button_start_round:
				game_state = GlobalConstants.GS_NEW_GAME;
				beginGame(game_state);
				break;
			
			default:
				break;
		}
		
	}
	
	/**
	 * fromState decides how much is reset: anything but GS_ROUNDUNDERWAY gets a new puzzle, and
	 * only GS_NEW_GAME zeroes the score and round count.
	 */
	private void beginGame(int fromState)
	{
		isTouchOn = false;
		isGameOver = false;
		isPaused = false;
		touchedLetterIndex = -1;
		hideAdMob();
		endLabel.setVisibility(View.INVISIBLE);
		twistButton.setVisibility(View.VISIBLE);
		solveButton.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		endButton.setVisibility(View.INVISIBLE);
		alertLayout.setVisibility(View.INVISIBLE);
		scoreLabel.setVisibility(View.VISIBLE);
		
		if (fromState != GlobalConstants.GS_ROUNDUNDERWAY)
		{
			gameControl.generatePuzzleForMode(game_mode);
		}
		
		for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
		{
			// Text and positions are reapplied to every tile, because a new puzzle or restored
			// game can change the letters and their order.
			letters[i].setText(gameControl.getLetterTitleAt(i));
			letters[i].placeForLowerIndex(i);
		}
		activeView.setupCellGrid(gameControl.getMainGrid());
		activeView.setVisibility(View.VISIBLE);
		activeView.invalidate();
		
		if (fromState == GlobalConstants.GS_NEW_GAME)
		{
			gameControl.currentScore = 0;
			gameControl.roundCounter = 0;
		}
		
		scoreLabel.setText(String.valueOf(gameControl.currentScore));
		
		// The clock is reset to 60 or 120 seconds only when not resuming; with no clock the score
		// shows "-" because endGameWithStatus adds points only in timed modes.
		switch (time_mode)
		{
			case GlobalConstants.TIME_ONE:
				if (game_state != GlobalConstants.GS_ROUNDUNDERWAY)
				{
					gameControl.currentTime = 60;
				}
				break;
			
			case GlobalConstants.TIME_TWO:
				if (game_state != GlobalConstants.GS_ROUNDUNDERWAY)
				{
					gameControl.currentTime = 120;
				}
				break;
			
			case GlobalConstants.TIME_NONE:
				scoreLabel.setText("-");
				break;
			
			default:
				break;
		}
		/*
		 * Start Timer
		 */
		game_state = GlobalConstants.GS_ROUNDUNDERWAY;
		gameControl.isBackupTaken = false;
		if (time_mode == GlobalConstants.TIME_NONE)
		{
			timeLabel.setText("-");
		}
		else
		{
			// One Timer serves every round, and each round schedules a new task with 0 delay and a
			// 1000 ms period. The last round's task is cancelled first, as it may not have seen its
			// game over yet.
			if (gameTimer == null)
			{
				gameTimer = new Timer();
			}
			if (gameTimerTask != null)
			{
				gameTimerTask.cancel();
			}
			gameTimerTask = new TimerTask()
			{
				// Runs on the Timer's own thread, so view changes are posted to the UI thread;
				// once the round is over the task cancels itself and purges it from the Timer.
				public void run()
				{
					if (isGameOver)
					{
						cancel();
						gameTimer.purge();
					}
					else
					{
						runOnUiThread(updateTimer);
					}
				}
			};
			gameTimer.schedule(gameTimerTask, 0, 1000);
		}
		
		AudioControl.playAudio(AudioControl.SOUND_BEGIN);
	}
	
	/**
	 * Runs on the UI thread once a second; while paused it skips the tick, so the clock stops
	 * without the task being cancelled.
	 */
	private Runnable	updateTimer	= new Runnable()
									{
										
										public void run()
										{
											if (!isPaused && !isGameOver)
											{
												gameControl.currentTime -= 1;
												// Clamps at zero, so a tick that arrives late never
												// shows a negative time.
												if (gameControl.currentTime < 0)
												{
													gameControl.currentTime = 0;
												}
												
												// Formats the remaining time as m:ss; for example,
												// 65 seconds becomes 64 after the decrement, giving
												// mins 1 and secs 4, shown as "1:04".
												int mins = gameControl.currentTime / 60;
												int secs = gameControl.currentTime % 60;
												
												if (secs < 10)
												{
													timeLabel.setText(mins + ":0" + secs);
												}
												else
												{
													timeLabel.setText(mins + ":" + secs);
												}
												
												if (gameControl.currentTime <= 0)
												{
													endGameWithStatus(GlobalConstants.STATUS_ROUND_LOST);
												}
											}
										}
										
									};
	
	/**
	 * Setting isGameOver first stops the timer task, touches and buttons before any end-of-round
	 * UI runs.
	 */
	private void endGameWithStatus(int state)
	{
		// 0 = lose
		// 1 = win
		
		isGameOver = true;
		solveButton.setVisibility(View.INVISIBLE);
		clearButton.setVisibility(View.INVISIBLE);
		twistButton.setVisibility(View.INVISIBLE);
		
		loadAdMob();
		if (state == GlobalConstants.STATUS_WORDS_GUESSED)
		{
			endButton.setText("Next Round");
			// GS_NEXT_ROUND makes the end button's nextRoundPressed start a new puzzle while
			// keeping score and rounds.
			game_state = GlobalConstants.GS_NEXT_ROUND;
			gameControl.roundCounter += 1;
			endLabel.setText("Rounds finished: " + gameControl.roundCounter);
			endLabel.bringToFront();
			endLabel.setVisibility(View.VISIBLE);
			if (time_mode != GlobalConstants.TIME_NONE)
			{
				// The bonus is the seconds left times POINTS_PER_SECOND, added to the running
				// score; for example, 30 seconds left adds 30 * POINTS_PER_SECOND.
				gameControl.currentScore += gameControl.currentTime * GlobalConstants.POINTS_PER_SECOND;
				scoreLabel.setText(String.valueOf(gameControl.currentScore));
				// Toggles the score's visibility about every 400 ms for 4 seconds so it blinks;
				// the Next Round button appears only when the blinking ends.
				new CountDownTimer(4000, 400)
				{
					
					public void onTick(long millisUntilFinished)
					{
						if (scoreLabel.getVisibility() == View.VISIBLE)
						{
							scoreLabel.setVisibility(View.INVISIBLE);
						}
						else
						{
							scoreLabel.setVisibility(View.VISIBLE);
						}
					}
					
					public void onFinish()
					{
						endButton.setVisibility(View.VISIBLE);
						scoreLabel.setVisibility(View.VISIBLE);
						endLabel.setVisibility(View.INVISIBLE);
					}
				}.start();
			}
			else
			{
				// In untimed play the banner stays for 3 seconds with no blinking before the
				// button appears.
				new CountDownTimer(3000, 300)
				{
					
					public void onTick(long millisUntilFinished)
					{
						
					}
					
					public void onFinish()
					{
						endButton.setVisibility(View.VISIBLE);
						scoreLabel.setVisibility(View.VISIBLE);
						endLabel.setVisibility(View.INVISIBLE);
					}
				}.start();
			}
			AudioControl.playAudio(AudioControl.SOUND_UNLOCK);
		}
		else
		{
			// On a loss the tiles move to the positions GameControl gives for the solution, so the
			// answer is shown.
			placeLettersOnMainGrid();
			endButton.setText("New Game");
			// GS_NEW_GAME makes the end button start a new game from zero score.
			game_state = GlobalConstants.GS_NEW_GAME;
			endButton.setVisibility(View.VISIBLE);
			if (time_mode != GlobalConstants.TIME_NONE)
			{
				// Only timed games submit scores, since untimed play never earns points.
				submitSwarmScore(game_mode, time_mode, gameControl.currentScore);
			}
			AudioControl.playAudio(AudioControl.SOUND_FAILED);
		}
	}
	
	private void submitSwarmScore(int mode, int time, int score)
	{
		// Zero scores are not submitted, and nothing is sent until the Swarm library reports it is
		// initialized.
		if (score > 0 && Swarm.isInitialized())
		{
			// Each mode and time pair maps to its own leaderboard.
			int leaderboardID = Leaderboards.getIDForModeAndTime(mode, time);
			SwarmLeaderboard.submitScore(leaderboardID, score);
		}
	}
	
	// Touch Active Code
	
	private int getTouchedLetter(int x, int y)
	{
		// No letter can be picked up once the round is over or while paused.
		if (isGameOver || isPaused)
		{
			return -1;
		}
		Rect letterFrame;
		for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
		{
			// Each hit box is one cell square from the tile's top-left corner; where tiles
			// overlap, the lowest index wins.
			letterFrame = new Rect(letters[i].getLeft(), letters[i].getTop(), letters[i].getLeft() + GlobalConstants.CELL_SIZE_PIXELS, letters[i].getTop() + GlobalConstants.CELL_SIZE_PIXELS);
			if (letterFrame.contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		int x = (int) me.getX();
		int y = (int) me.getY();
		if (me.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (isOptionsDisplayed)
			{
				return super.onTouchEvent(me);
			}
			if (!isTouchOn)
			{
				touchedLetterIndex = getTouchedLetter(x, y);
				if (touchedLetterIndex != -1)
				{
					isTouchOn = true;
					// Brings the dragged tile to the front so it draws above the other tiles while
					// moving.
					letters[touchedLetterIndex].bringToFront();
				}
			}
		}
		else if (me.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (isOptionsDisplayed)
			{
				return super.onTouchEvent(me);
			}
			if (isTouchOn)
			{
				// The first argument centres the tile horizontally under the finger; the second is
				// measured from SCREENHEIGHT, shifted by TOUCH_OFFSET.
				letters[touchedLetterIndex].setLetterMargins(x - GlobalConstants.CELL_SIZE_PIXELS / 2, GlobalConstants.SCREENHEIGHT - (y - GlobalConstants.TOUCH_OFFSET));
				return super.onTouchEvent(me);
			}
		}
		else if (me.getAction() == MotionEvent.ACTION_UP)
		{
			if (isOptionsDisplayed)
			{
				return super.onTouchEvent(me);
			}
			if (isTouchOn)
			{
				// The drop point is the tile's centre rather than the finger position, so the cell
				// chosen is the one the tile mostly covers.
				endTouchAtLocation(letters[touchedLetterIndex].getLeft() + letters[touchedLetterIndex].getWidth() / 2, letters[touchedLetterIndex].getTop() + letters[touchedLetterIndex].getHeight() / 2);
				// The solution is checked after every drop, so a round can end on any release.
				int result = gameControl.checkSolution();
				if (result == GlobalConstants.ERROR_NONE)
				{
					endGameWithStatus(GlobalConstants.STATUS_WORDS_GUESSED);
					// After a win, any tile on a cell that GameControl's grid reports as
					// EMPTY_CELL is sent back to the lower row.
					for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
					{
						int lIndex = letters[i].indexInMainGrid;
						if (lIndex != GlobalConstants.EMPTY_CELL)
						{
							if (gameControl.getGridValueAt(lIndex) == GlobalConstants.EMPTY_CELL)
							{
								letters[i].animateToLowerGrid();
							}
						}
					}
				}
				else if (result == GlobalConstants.ERROR_INVALID_WORD)
				{
					// The invalid-word message appears only once isGridCovered reports true, not
					// while the grid is still being filled.
					if (gameControl.isGridCovered())
					{
						String text = gameControl.getInvalidWord() + " is not a valid word";
						TextView customView = new TextView(this);
						customView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.grid_width), getResources().getDimensionPixelSize(R.dimen.cell_size)));
						customView.setBackgroundResource(R.drawable.customtoast);
						customView.setTextColor(Color.WHITE);
						customView.setText(text);
						customView.setPadding(8, 8, 8, 8);
						customView.setGravity(Gravity.CENTER);
						customView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.toast_font_size));
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setView(customView);
						toast.show();
					}
				}
				return super.onTouchEvent(me);
			}
		}
		return super.onTouchEvent(me);
	}
	
	/**
	 * Expects touchedLetterIndex to name the dragged tile; it always clears the drag state and
	 * plays the drop sound, whatever the outcome.
	 */
	private void endTouchAtLocation(int x, int y)
	{
		// The bounds are strict, so a centre exactly on the grid's edge counts as outside.
		if (x > gridImage.getLeft() && x < gridImage.getRight() && y > gridImage.getTop() && y < gridImage.getBottom())
		{
			// The cell is found by integer division; for example, a point 130 px right of the grid
			// with 50 px cells gives column 2.
			int col = (x - gridImage.getLeft()) / GlobalConstants.CELL_SIZE_PIXELS;
			int row = (y - gridImage.getTop()) / GlobalConstants.CELL_SIZE_PIXELS;
			if (col >= 0 && col < GlobalConstants.MAIN_GRID_COLS && row >= 0 && row < GlobalConstants.MAIN_GRID_ROWS)
			{
				int index = row * GlobalConstants.MAIN_GRID_COLS + col;
				// GameControl receives both the target cell and the tile's current cell, so it can
				// update the old slot; a refusal leaves the model unchanged.
				boolean canMove = gameControl.placeLetterTileAt(touchedLetterIndex, index, letters[touchedLetterIndex].getMainGridIndex());
				if (canMove)
				{
					letters[touchedLetterIndex].placeOnMainGridAt(index);
					// Twist is hidden once a tile is on the grid and shown again by Clear.
					twistButton.setVisibility(View.INVISIBLE);
				}
				else
				{
					// After a refused move, the tile returns to its previous cell if it had one,
					// or to the lower row otherwise.
					if (letters[touchedLetterIndex].getMainGridIndex() != GlobalConstants.EMPTY_CELL)
					{
						letters[touchedLetterIndex].placeOnMainGridAt(letters[touchedLetterIndex].getMainGridIndex());
					}
					else
					{
						letters[touchedLetterIndex].animateToLowerGrid();
					}
				}
			}
			else
			{
				// Beyond the 5 x 6 cells the tile's old slot is freed too, as below.
				if (letters[touchedLetterIndex].getMainGridIndex() != GlobalConstants.EMPTY_CELL)
				{
					gameControl.clearUserGridIndexAt(letters[touchedLetterIndex].getMainGridIndex());
				}
				letters[touchedLetterIndex].animateToLowerGrid();
			}
		}
		else
		{
			// Dropping outside the grid frees the tile's old cell in GameControl before sending
			// the tile back.
			int originalSlot = letters[touchedLetterIndex].getMainGridIndex();
			if (originalSlot != GlobalConstants.EMPTY_CELL)
			{
				gameControl.clearUserGridIndexAt(originalSlot);
			}
			
			letters[touchedLetterIndex].animateToLowerGrid();
		}
		isTouchOn = false;
		touchedLetterIndex = -1;
		AudioControl.playAudio(AudioControl.SOUND_DROP);
	}
	
	// End Active Code
	
	public void nextRoundPressed(View v)
	{
		// game_state was set by endGameWithStatus, so this call continues with the next round or
		// starts a new game.
		beginGame(game_state);
	}
	
	public void gameBackPressed(View v)
	{
		finish();
		// Setting these flags stops the timer task on its next tick while the activity closes.
		isGameOver = true;
		isPaused = true;
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
	}
	
	public void twistPressed(View v)
	{
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
		if (isGameOver || isPaused || isTouchOn)
		{
			return;
		}
		
		// Only the letters' text changes; the tile views stay where they are.
		gameControl.jumbleLetters();
		
		for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
		{
			letters[i].setText(gameControl.getLetterTitleAt(i));
		}
	}
	
	public void clearPressed(View v)
	{
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
		twistButton.setVisibility(View.VISIBLE);
		if (isGameOver || isPaused || isTouchOn)
		{
			return;
		}
		
		// Tiles are sent back first, then the model is cleared in one call, so the views and
		// GameControl agree again.
		for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
		{
			if (letters[i].getMainGridIndex() != GlobalConstants.EMPTY_CELL)
			{
				letters[i].animateToLowerGrid();
			}
		}
		gameControl.clearUserGrid();
		twistButton.setVisibility(View.VISIBLE);
	}
	
	public void solvePressed(View v)
	{
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
		if (isGameOver || isPaused || isTouchOn)
		{
			return;
		}
		
		// Solve reveals the answer and counts the round as lost, so no time bonus is earned and
		// the next press starts a new game.
		placeLettersOnMainGrid();
		
		endGameWithStatus(GlobalConstants.STATUS_ROUND_LOST);
	}
	
	private void placeLettersOnMainGrid()
	{
		for (int i = 0; i < GlobalConstants.MAX_LETTERS; i++)
		{
			// EMPTY_CELL means the letter is not part of the solution's placement, so its tile
			// returns to the lower row.
			int location = gameControl.getLetterPositionFor(i);
			if (location != GlobalConstants.EMPTY_CELL)
			{
				letters[i].placeOnMainGridAt(location);
			}
			else
			{
				letters[i].animateToLowerGrid();
			}
		}
	}
	
	// Audio Code
	public void audioPressed(View v)
	{
		// Audio cannot be toggled during a drag or while paused.
		if (isTouchOn)
		{
			return;
		}
		if (isPaused)
		{
			return;
		}
		AudioControl.toggleAudio();
		updateAudio();
		AudioControl.playAudio(AudioControl.SOUND_BUTTON);
	}
	
	/**
	 * Keeps the button icon in step with AudioControl.isAudio, both at start-up and after each
	 * toggle.
	 */
	public void updateAudio()
	{
		if (AudioControl.isAudio)
		{
			audioButton.setBackgroundResource(R.drawable.audioon);
		}
		else
		{
			audioButton.setBackgroundResource(R.drawable.audiooff);
		}
	}
	
	// End Audio Code
	protected void initiateBackup()
	{
		// No backup is taken for GS_NEW_GAME, so Resume is offered only when the saved state says
		// a game was in progress.
		if (game_state != GlobalConstants.GS_NEW_GAME)
		{
			gameControl.backupGame(this);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing freezes the clock because updateTimer skips ticks while isPaused is set.
		isPaused = true;
		initiateBackup();
		// apply() writes the preferences asynchronously; onCreate reads these same keys on the
		// next launch.
		getPreferences(MODE_PRIVATE).edit().putInt(GlobalConstants.KEY_GAME_STATE, game_state).putInt(GlobalConstants.KEY_MODE, game_mode).putInt(GlobalConstants.KEY_TIME, time_mode).putBoolean(GlobalConstants.KEY_IS_AUDIO, AudioControl.isAudio).apply();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		isPaused = false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (gameTimer != null)
		{
			// Cancelling the Timer stops its background thread, so no task keeps posting updates
			// after the activity is gone.
			gameTimer.cancel();
			gameTimer.purge();
		}
		// Releases the banner ad with the activity.
		if (adView != null)
		{
			adView.destroy();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The home button on the action bar navigates up to the parent activity in the
				// same task.
				NavUtils.navigateUpFromSameTask(this);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
