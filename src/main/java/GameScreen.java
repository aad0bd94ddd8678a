/*
 * Runs a J2ME side-scrolling game on a Canvas. A thread started by startLoop calls tick, which
 * repaints and then services the repaint. That makes paint() the per-frame state machine, keyed on
 * currentScene and, inside scene 2, on sceneStep. Key presses and soft commands reach
 * handleAction, which changes scenes, moves menu cursors or switches the player's movement mode
 * through setGameMode. changeScene swaps the shared sprite sheet whenever the target scene belongs
 * to a different sprite group. During play, rows read by loadMap trigger speed changes and spawns
 * into six reusable enemy slots. Settings and five named high scores are read from the "save"
 * record store when the screen is built, and written back when scene 6 is reached.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Acts as Canvas, game-loop Runnable and soft-command listener at once, so input, drawing and
 * timing all run through this one object's state.
 */
public class GameScreen extends Canvas implements Runnable, CommandListener {
	private GameMIDlet midlet;
	/**
	 * run() keeps looping only while this field still refers to the running thread; stopLoop
	 * clears it so the loop ends after its current tick, and volatile lets the loop thread see
	 * that change.
	 */
	public volatile Thread thread = null;
	/**
	 * frameDelta is the wall time in milliseconds between two ticks, and every timed step adds it
	 * up. frameTimer is one accumulator shared by timerElapsed, timedSceneChange and timedRefresh,
	 * so whichever of them passes its limit resets the count for all three.
	 */
	private long lastFrameTime = 0;
	private long frameTimer = 0;
	public long frameDelta = 0;
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Sound resources passed to playMusic (looped) or playSound (once); both stay silent unless
	 * settings[1] is 0.
	 */
	private static String logoMidi = "/logo.mid";
	private static String gameOverMidi1 = "/gameover1.mid";
	private static String gameOverMidi2 = "/gameover2.mid";
	private static String levelUpMidi = "/leveup.mid";
	private static String moveMidi = "/move.mid";
	private static String bgMidi = "/bmusic.mid";
	// scene ids grouped by the sprite sheet they use
	public static final int[][] spriteGroups = {
        {7},
        { 0, 9, 10, 17, 16, 5, 3, 13 },
        { 2, 12, 26 },
        {23}
    };
	/**
	 * Set by changeScene. Each scene's paint branch does its one-off drawing and setup while this
	 * is true, then clears it.
	 */
	private boolean needsRedraw = true;
	/**
	 * Set by setSubState and by timedRefresh. It arms the one-time setup of a scene-2 step and, in
	 * step 8, lets one world update run per frameDelay.
	 */
	private boolean needsUpdate = true;
	private boolean sceneReady = true;
	private boolean needsRefresh = true;
	/**
	 * Lets addScore grant lives at the GameConfig.scoreLevels thresholds; it turns false after the
	 * last threshold of a game.
	 */
	private boolean extraLivesActive = true;
	public Command okCommand, menuCommand, blankCommand, backCommand;
	/**
	 * Index of the next scoreLevels threshold that grants a life.
	 */
	private int nextLifeLevel = 0;
	/**
	 * Player movement mode handled by setGameMode. Modes 0 and 1 stand on a surface (1 while DOWN
	 * is held), 2 and 3 are the UP and FIRE arcs, 4 follows a collision that ends a life, 5 is set
	 * on landing and when a platform leaves, and 6 walks off the right edge after the goal.
	 */
	public static int gameMode;
	private static NumberCounter lives;
	/**
	 * Taken from the third column of each speed row, and divides the jump lengths in setGameMode;
	 * a higher value gives a shorter, steeper arc.
	 */
	private static int speedLevel;
	/**
	 * Index into stageFiles of the stage being played; step 6 of scene 2 advances it after each
	 * results panel.
	 */
	private static int stageIndex;
	/**
	 * mapPath + stageFiles[stageIndex] is the resource that loadMap reads; resetLevel chooses both
	 * from the difficulty setting.
	 */
	private static String mapPath = "";
	private static String[] stageFiles;
	/**
	 * In the settings scene the selected row is drawn with entry 0 and the other row with entry 1.
	 */
	public static final int[] textColors = {0xffffff,0xf7ff1a};
    /**
     * Row 0 holds the three difficulty choices and row 1 the two sound choices; settings[i]
     * indexes row i, so sound value 0 is the setting that lets music play.
     */
    public static final String[][] optionLabels = { 
    		{"简单","一般","困难" }, 
    		{"打开", "关闭" } 
    };
    /**
     * settings[0] is the difficulty (0..2), which chooses the map set; settings[1] is sound, with
     * 0 allowing playback. Both are saved in front of the score table.
     */
    private static int[] settings = new int[2];
    /**
     * Settings row under the cursor, 0 for difficulty and 1 for sound; UP and DOWN toggle it.
     */
    private int optionSelection = 0;
    
    /**
     * One row of sky colours per level number, drawn by drawBackground. Rows 1 to 7 hold seven
     * colours each, row 0 is empty, and levels of 8 and above use the final all-zero row.
     */
    public static final int[][] gradientColors = { 
                  new int[0], 
                  { 7650546,6200287,5014225,3893699,2904759,1718440,334487 }, 
                  { 6749952,6745600,6736896,6731008,6723840,6718720,6710784 }, 
                  { 16777062,16771408,16767553,16763955,16759072,16755474,16750848 }, 
                  { 16764108,16167345,15702939,15172483,14575720,14045521,13382451 }, 
                  { 16751103,16087776,15623884,15093685,14562972,14032259,13369446 }, 
                  { 6512884,5918416,5456050,4927377,4332909,3738957,3342387 }, 
                  { 6684927,6684886,6684845,6684812,6684774,6684723,6684683}, 
                  {0,0,0,0,0} 
                  };
    
    /**
     * Counts the speed rows passed in a stage after the first one; it shifts the sky gradient so
     * lower bands repeat the last colour.
     */
    private int skyStep = 0;
    /**
     * Keeps the first speed row of a stage from advancing skyStep; startLevel sets it again.
     */
    private boolean firstPass = true;
    /**
     * Tells scene 2 to clear the screen, redraw the top bar and reopen the pause menu on its next
     * paint. hideNotify and the exit from control help set it.
     */
    public static boolean returnToMenu = false;
    /**
     * Step inside scene 2. 0 starts a game, 1 starts a stage, 5 plays the intro, 8 is play, 2 is a
     * lost life, 3 is the game-over banner, 6 shows the stage results, 11 shows the credits and 10
     * goes to score entry.
     */
    public int sceneStep = 0;
    private boolean recordShown = false;
    /**
     * Cursor moved between 0 and 2 by the scene-1 input; no paint branch reads it.
     */
    public int menuCursor = 0;
	/**
	 * Per-stage tallies. The result step pays 50 points per kill and 15 per coin; coinCount grows
	 * on each FIRE jump.
	 */
	private int killCount = 0, coinCount = 0;
	/**
	 * Parallax offsets. drawScene derives the back, middle and ground offsets from distance, while
	 * fgOffsetX falls by scrollSpeed on each playing draw.
	 */
	private int bgOffsetX = 0, midOffsetX = 0;
	private int fgOffsetX = 0, groundOffsetX = 0;
	/**
	 * Pixels scrolled in the current stage; map rows fire once distance reaches their first
	 * column.
	 */
	private int distance = 0;
	/**
	 * Pixels scrolled per play update, 6 until a speed row replaces it.
	 */
	private int scrollSpeed = 6;
	private int progressCounter = 0;
	/**
	 * Up to 80 map rows of {trigger distance, y, value, type}. Type 1 sets the speed to value, and
	 * type 0 spawns the pose given by value at height y. Rows left at -1 match neither type.
	 */
	private int[][] mapRows = new int[80][4];
	/**
	 * Next map row to look at. Rows are taken strictly in order, so the file must list them by
	 * rising distance.
	 */
	private int mapIndex = 0;
	/**
	 * Stores trigger distance minus 11 of the last pose-6 spawn; step 8 draws the pose-7 marker at
	 * screenWidth - distance + spawnOffset.
	 */
	private int spawnOffset = 0;
	/**
	 * Enemy slot the player is standing on, or -1; step 8 uses it to drop the player when that
	 * slot leaves the screen.
	 */
	private int platformIndex = -1;
	/**
	 * Mode to apply once a pose-8 enemy has passed, or -1. Input while under it is stored here
	 * instead of changing the mode at once.
	 */
	private int pendingMode = -1;
	/**
	 * Best score at game start; beating it plays the record animation once per game.
	 */
	public int topScore = 0;
	/**
	 * Number of high-score slots in the ranking, written to and read from the record store.
	 * highScores, slotCounts and savedTiles hold one more, for the entry a new score pushes out.
	 */
	public int saveSlots = 5;
	public static int[] highScores = new int[6];
	public static byte[][] savedTiles = new byte[6][];
	/**
	 * Glyph under the name-entry cursor, 0..27 on a grid seven wide. 26 deletes the previous glyph
	 * and 27 confirms the name.
	 */
	public byte cursorTile = 0;
	public int tileIndex = 0;
	public static int[] slotCounts = new int[6];
	/**
	 * Slot being named, or -1; insertHighScore sets it and leaving the ranking or cancelling
	 * resets it.
	 */
	public static int selectedSlot = -1;
	/**
	 * Set by FIRE in name entry and cleared by cursor moves; once four glyphs are in, it sends the
	 * cursor to the confirm glyph.
	 */
	public boolean tileHeld = false;
	/**
	 * Scene that paint() and handleAction dispatch on; play starts at 23, whose timer leads to 7
	 * and then to the main menu 0.
	 */
	public static int currentScene = 23;
	public MenuWidget mainMenu;
	public MenuWidget pauseMenu;
	public static SpriteMover player, deathSprite, gameOverSprite;
	/**
	 * Six reusable slots for map spawns. A slot with width 0 counts as free, and posX -999 marks
	 * one that is skipped for collisions and platforms.
	 */
	public static Hero[] enemies = new Hero[6];
	public static AnimatedPanel resultPanel;
	public static NumberCounter scoreGauge, levelGauge, killsDisplay, livesDisplay, coinsDisplay, scoreDisplay;
	public static FrameAnimation introAnimation, runAnimation, recordAnimation, extraLifeAnimation, jumpAnimation;
	private static Image spriteSheet, copyrightImage, menuImage, runImage;
	private Image overlayImage = null;
	private boolean goalReached = false;
	private static ScrollList textList;

	static {
        // The five score slots and slot 5, which keeps the entry pushed out by a new score, get
        // tile arrays, filled with -1 for "empty".
        int row = 0;
        // Everything is built in one try, so an exception skips all later steps, including the
        // image loads, and is only printed.
        try {
            for (; row < 6;  row++) {
                savedTiles[row] = new byte[6];
                for (int col = 0; col < 6; col++) {
                	savedTiles[row][col] = -1;
                	
                }
            }
            for (int index = 0;index < 6; index++) {
            	enemies[index] = new Hero(GameConfig.frameDelay, false);
            }
            player = new SpriteMover(GameConfig.frameDelay, GameConfig.tileWidth, GameConfig.tileHeight, false);
            deathSprite = new SpriteMover(GameConfig.frameDelay, GameConfig.tileWidth, GameConfig.tileHeight, false);
            resultPanel = new AnimatedPanel(GameConfig.frameDelay, 88, 84, 80, 100, 0xffffff, 2);
            resultPanel.setBorder(1, 0xff6600);
            gameOverSprite = new SpriteMover(GameConfig.frameDelay, 85, 15, false);
            lives = new NumberCounter(GameConfig.frameDelay, 144, 2, 0, 9, 0x0d17e6, 0xd4e799);
            scoreGauge = new NumberCounter(GameConfig.frameDelay, 77, 2, 0, 99999, 0x0d17e6, 0xd4e799);
            levelGauge = new NumberCounter(GameConfig.frameDelay, 24, 2, 0, 99, 0x0d17e6, 0xd4e799);
            killsDisplay = new NumberCounter(GameConfig.frameDelay, 104, 66, 0, 99, 0, resultPanel.fillColor);
            livesDisplay = new NumberCounter(GameConfig.frameDelay, 104, 83, 0, 9, 0, resultPanel.fillColor);
            coinsDisplay = new NumberCounter(GameConfig.frameDelay, 104, 98, 0, 99, 0, resultPanel.fillColor);
            scoreDisplay = new NumberCounter(GameConfig.frameDelay, 76, 114, 0, 99999, 0, resultPanel.fillColor);
            // The first argument matches the number of addFrame calls that follow each
            // constructor: 2, 6, 6, 15 and 5.
            introAnimation = new FrameAnimation(2, 46, 18, 2, GameConfig.frameDelay + 500);
            introAnimation.addFrame(46, 276);
            introAnimation.addFrame(0, 276);
            runAnimation = new FrameAnimation(6, 10, 18, 2, GameConfig.frameDelay);
            runAnimation.addFrame(132, 252);
            runAnimation.addFrame(132, 252);
            runAnimation.addFrame(132, 252);
            runAnimation.addFrame(143, 252);
            runAnimation.addFrame(143, 252);
            runAnimation.addFrame(143, 252);
            jumpAnimation = new FrameAnimation(6, GameConfig.tileWidth, GameConfig.tileHeight + 2, 2, GameConfig.frameDelay);
            jumpAnimation.addFrame(78, 368);
            jumpAnimation.addFrame(78, 366);
            jumpAnimation.addFrame(78, 368);
            jumpAnimation.addFrame(78, 366);
            jumpAnimation.addFrame(78, 368);
            jumpAnimation.addFrame(78, 366);
            recordAnimation = new FrameAnimation(15, 57, 16, 2, GameConfig.frameDelay);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            recordAnimation.addFrame(71, 324);
            extraLifeAnimation = new FrameAnimation(5, 11, 11, 2, GameConfig.frameDelay);
            extraLifeAnimation.addFrame(28, 340);
            extraLifeAnimation.addFrame(28, 340);
            extraLifeAnimation.addFrame(28, 340);
            extraLifeAnimation.addFrame(28, 340);
            extraLifeAnimation.addFrame(28, 340);
            // spriteSheet starts as this image. Scenes in group 3 keep it, and changeScene swaps
            // in the other three images.
            spriteSheet = Image.createImage("/monternet.png");
            copyrightImage = Image.createImage("/copyright.png");
            menuImage = Image.createImage("/menu.png");
            runImage = Image.createImage("/run.png");
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

	/**
	 * Sets up menus and soft commands; the settings must be loaded before the pause menu's sound
	 * entry is labelled.
	 */
	public GameScreen(GameMIDlet midlet) {
		this.midlet = midlet;
		textList = new ScrollList(176, 176, GameConfig.helpLines);
		// Defaults are difficulty 1 and sound on (0); loadSettings then replaces them if a record
		// exists.
		for (int index = 0; index < settings.length; index++) {
			settings[index] = 0;
		}
		settings[0] = 1;
		
		loadSettings();
		mainMenu = new MenuWidget(5, 0xffff99, 69, 92, 1, 2);
		mainMenu.setCursor(42, 14, 0xffffff, -3);
		// The third argument is the scene id that selectCurrent() returns on selection. Scene 6
		// makes tick() save and exit.
		mainMenu.append(-1, "开  始", 13);
		mainMenu.append(-1, "设  置", 3);
		mainMenu.append(-1, "排  名", 10);
		mainMenu.append(-1, "帮  助", 5);
		mainMenu.append(-1, "退  出", 6);
		pauseMenu = new MenuWidget(4, 0xe1ffd7, 70, 75, 0, 1);
		pauseMenu.setCursor(9, 9, 0xff6e0c, -4);
		// Entry order matters: openPauseMenu() and handleAction() relabel index 2 as the sound item.
		// The ids 2, 26, -1 and 0 are the cases handled in scene 12.
		pauseMenu.append(-1, "继续游戏", 2);
		pauseMenu.append(-1, "游戏帮助", 26);
		// The sound entry's label follows the loaded setting.
		if(settings[1] == 0)
			pauseMenu.append(-1, "声音：打开", -1);
		else
			pauseMenu.append(-1, "声音：关闭", -1);
		// setCommands chooses which of these four are on screen; commandAction maps OK and menu to
		// action -1 and back to -2.
		okCommand = new Command("确定", Command.SCREEN, 1);
		menuCommand = new Command("菜单", Command.SCREEN, 1);
		blankCommand = new Command(" ", Command.SCREEN, 1);
		backCommand = new Command("返回", Command.SCREEN, 1);
		pauseMenu.append(-1, "回主菜单", 0);
		pauseMenu.setTitle(90, 100, -5, 2);
	}

	/**
	 * Reads a map resource into mapRows; with a missing or bad file the rows stay at -1 and the
	 * error is only printed.
	 */
	public void loadMap(String filename) {
		for (int row = 0; row < mapRows.length; row++) {
			for (int col = 0; col < mapRows[row].length; col++) {
				mapRows[row][col] = -1;
			}
		}
		// The whole resource is read as UTF-8 text, NUL characters are dropped and the text is
		// trimmed before the lines are counted.
		try {
			InputStream is = getClass().getResourceAsStream(filename);
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			StringBuffer sb = new StringBuffer();
			int index = 0, row = 0;
			while ((index = isr.read()) != -1) {
				if (index != 0x0) {
					sb.append((char) index);
				}
			}
			isr.close();
			String content = new String(sb);
			content = content.trim();
			for (int i = 0; i < content.length(); i++) {
				char c = content.charAt(i);
				if (c == '\n') {
					row++;
				}
			}
			// The last line has no line break after trimming, so one more row is counted than
			// there are breaks.
			row++;
			index = -1;

			// each line holds four numbers: three end with ';', the last with the line break
			for (int i = 0; i < row; i++) {
				mapRows[i] = new int[4];
				for (int m = 0; m < 4; m++) {
					// index1 marks where the current number begins, one past the previous
					// separator.
					int index1 = index + 1;
					if (m == 3) {
						// The character just before each line feed is dropped, so lines must end
						// in CR LF. The last line has no line feed, so index becomes length+1 and
						// then length, and the number runs to the end. For example,
						// "120;139;2;0\r\n" gives {120, 139, 2, 0}.
						index = content.indexOf("\n", index + 1);
						if (index == -1) {
							index = content.length() + 1;
						}
						index--;
					} else {
						index = content.indexOf(";", index + 1);
					}
					mapRows[i][m] = Integer.parseInt(content.substring(index1,
							index));
				}

				// Moves index onto the line feed so the next row starts just after it.
				index++;
			}
			return;
		} catch (Exception ex) {
			// A text with more than 80 lines, or a number that does not parse, ends reading here;
			// rows filled so far stay, and the row being parsed keeps zeros.
			System.out.println("read map file error:  " + ex);
		}
	}

	/**
	 * Looping playback for background music, only when sound is set to 0.
	 */
	public void playMusic(String midiFile) {
		if (settings[1] == 0 && midiFile != "") {
			MusicPlayer.playLoop(midiFile);
		}
	}

	public static void playSound(String midiFile) {
		if (settings[1] == 0 && midiFile != "") {
			MusicPlayer.playOnce(midiFile);
		}
	}

	/**
	 * Sets lastFrameTime before starting so the first tick's delta is small.
	 */
	public synchronized void startLoop() {
		thread = new Thread(this);
		lastFrameTime = System.currentTimeMillis();
		thread.start();
	}

	public synchronized void stopLoop() {
		thread = null;
	}

	/**
	 * There is no sleep, so ticks follow each other as fast as painting finishes, and each one
	 * passes the measured time since the one before.
	 */
	public void run() {
		Thread currentThread = Thread.currentThread();
		while (currentThread == thread) {
			long nowTime = System.currentTimeMillis();

			tick(nowTime - lastFrameTime);

			lastFrameTime = nowTime;
		}
	}

	/**
	 * Seven 20 px bands starting at y=20. The colour row comes from the level, clamped to the last
	 * all-zero row. The entry is skyStep+i, clamped to the row's end. Rows have seven entries,
	 * so a higher skyStep repeats the last colour lower down.
	 */
	public void drawBackground(Graphics g) {
        g.setClip(0, 0, 176, 208);
        int size = 20;
        int num = 7;
        int phase = levelGauge.getValue();
        if(phase >= gradientColors.length - 1 ) phase = gradientColors.length - 1;
        for(int i = 0; i < num; i++) {
            int index = skyStep + i;
            if(index > (gradientColors[phase].length - 1)) {
                index = gradientColors[phase].length - 1;
            }
            g.setColor(gradientColors[phase][index]);
            g.fillRect(0, size + i * size, GameConfig.screenWidth, (i+1) * size);
        }
    }  

	/**
	 * Brings the sound label of pause-menu entry 2 into line with the setting before the menu is
	 * shown.
	 */
	public void openPauseMenu() {
		if (settings[1] == 0) {
			pauseMenu.setLabel(2, "声音:打开");
		} else {
			pauseMenu.setLabel(2, "声音:关闭");
		}
		changeScene(12);
	}

	/**
	 * Places the current score in the first slot holding a strictly lower score, so ties keep the
	 * older entry above. Lower slots shift down and slot 4 moves to slot 5, where back in name
	 * entry takes it again. If no slot qualifies, selectedSlot is left unchanged. The slot's tiles
	 * are cleared later, by scene 16.
	 */
	public void insertHighScore() {
		int index = 0;
		for (index = 0; index < saveSlots; index++) {
			if (highScores[index] < scoreGauge.getValue()) {
				break;
			}
		}
		if (index < saveSlots) {
			// Example: scores {900,700,500,300,100} and a new score of 600 stop the search at 2.
			// Slot 5 takes 100, 4 takes 300 and 3 takes 500, while slot 2 keeps 500 until the name
			// is confirmed.
			for (int m = saveSlots; m > index; m--) {
				highScores[m] = highScores[m - 1];
				for (int col = 0; col < savedTiles[m].length; col++) {
					savedTiles[m][col] = savedTiles[m - 1][col];
				}
				slotCounts[m] = slotCounts[m - 1];
			}
			selectedSlot = index;
		}
	}

	/**
	 * Returns true once per interval of more than delay ms. With a delay of 500 and ticks of 200
	 * ms it returns false, false, then true at 600 and restarts from 0.
	 */
	public boolean timerElapsed(int delay) {
		frameTimer += frameDelta;
		if (frameTimer > delay) {
			frameTimer = 0;
			return true;
		}
		return false;
	}

	/**
	 * Same accumulator as timerElapsed, with a scene change instead of a result.
	 */
	public void timedSceneChange(int timeout, int sceneId) {
		frameTimer += frameDelta;
		if (frameTimer > timeout) {
			frameTimer = 0;
			changeScene(sceneId);
		}
	}

	/**
	 * Uses >= where timerElapsed uses >; step 8 calls it every tick so that one world update runs
	 * per interval.
	 */
	public void timedRefresh(int interval) {
		frameTimer += frameDelta;
		if (frameTimer >= interval) {
			frameTimer = 0;
			needsUpdate = true;
		}
	}

	/**
	 * Finds the sprite group of the current and of the target scene. Example: 0 to 2 goes from
	 * group 1 to 2 and loads the run sheet, while 2 to 12 finds no group for 12 and keeps the
	 * sheet.
	 */
	public void changeScene(int targetSceneId) {
		int fromSetIndex = -1;
		int toSetIndex = -1;
		// The loops stop as soon as both groups are known.
		for (int m = 0; m < spriteGroups.length; m++) {
			for (int n = 0; n < spriteGroups[m].length; n++) {
				if (currentScene == spriteGroups[m][n])
					fromSetIndex = m;
				if (targetSceneId == spriteGroups[m][n])
					toSetIndex = m;
				if (fromSetIndex != -1 && toSetIndex != -1)
					break;
			}
			if (fromSetIndex != -1 && toSetIndex != -1)
				break;
		}
		// Only a target inside a group can change the sheet, and only if the group differs.
		if (toSetIndex != -1 && toSetIndex != fromSetIndex) {
			switch (toSetIndex) {
			case 0:
				spriteSheet = toImage(copyrightImage);
				break;
			case 1:
				spriteSheet = toImage(menuImage);
				break;
			case 2:
				spriteSheet = toImage(runImage);
				break;
			case 3:
				// Group 3 keeps whatever sheet is loaded.
				spriteSheet = toImage(spriteSheet);
				break;
			}

		}
		// Arms the target scene's one-off drawing and setup in paint().
		needsRedraw = true;
		currentScene = targetSceneId;
	}

	/**
	 * Arms the one-time setup of the new scene-2 step, whose branch runs on the next paint.
	 */
	public void setSubState(int step) {
		needsUpdate = true;
		sceneReady = true;
		needsRefresh = true;
		sceneStep = step;
	}

	/**
	 * Draws in back-to-front order: top bar, sky, far layer, optional ground strip, middle layer
	 * and foreground strip, plus a HUD image when playing. With isPlaying false it redraws at the
	 * current offsets.
	 */
	public void drawScene(Graphics g, boolean isPlaying) {
		int i;

		drawTopBar(g);
		drawBackground(g);
		if (isPlaying) {
			// Example with distance 300: back -30, middle -120, ground -50, while the foreground
			// moves by scrollSpeed on every playing draw.
			fgOffsetX -= scrollSpeed;
			bgOffsetX = -distance / 10;
			midOffsetX = -distance * 2 / 5;
			groundOffsetX = -distance / 6;

		}

		// Tiles start one width to the left of the first visible index. With bgOffsetX -200, i
		// starts at 1 and tiles are drawn at x -200, -24, 152 and so on.
		for (i = -bgOffsetX / 176; i < (GameConfig.screenWidth / 176 + 3)
				- (bgOffsetX / 176); i++) {
			Painter.drawImageClipped(g, spriteSheet, bgOffsetX + ((i - 1) * 176),
					GameConfig.groundY - 132, 0, 119, 176, 132);

		}

		// The level number picks one of three layer sets. Only set 1 draws the extra ground strip.
		// midLayerBounds[layer] gives width, height, source x and source y.
		int layer = levelGauge.getValue() % 3;
		switch (layer) {
		case 0:
			break;
		case 1:
			for (i = -groundOffsetX / 176; i < (GameConfig.screenWidth / 176 + 3)
					- (groundOffsetX / 176); i++) {
				Painter.drawImageClipped(g, spriteSheet, groundOffsetX + ((i - 1) * 176),
						GameConfig.groundY - 44, 0, 500, 176, 44);
			}

			break;
		case 2:
			break;
		}

		for (i = -midOffsetX / GameConfig.midLayerBounds[layer][0]; i < (GameConfig.screenWidth / GameConfig.midLayerBounds[layer][0] + 3)
				- (midOffsetX / GameConfig.midLayerBounds[layer][0]); i++) {
			Painter.drawImageClipped(g, spriteSheet, midOffsetX + ((i - 1) * GameConfig.midLayerBounds[layer][0]),
					GameConfig.groundY - GameConfig.midLayerBounds[layer][1], GameConfig.midLayerBounds[layer][2], GameConfig.midLayerBounds[layer][3],
					GameConfig.midLayerBounds[layer][0], GameConfig.midLayerBounds[layer][1]);
		}

		// The foreground strip sits at groundY and uses the same tiling as the far layer.
		for (i = (-fgOffsetX / 176); i < (GameConfig.screenWidth / 176 + 3) - (fgOffsetX / 176); i++) {
			Painter.drawImageClipped(g, spriteSheet, fgOffsetX + ((i - 1) * 176), GameConfig.groundY, 0, 74, 176, 13);
			
		}

		if (isPlaying) {
			Painter.drawImageClipped(g, spriteSheet, 5, 196, 127, 277, 34, 12);
		}

	}

	/**
	 * Replaces the player's command list from the current position with the frames
	 * GameConfig.frameCoords[mode]; callers that move the player must set posX and posY first.
	 */
	public void setGameMode(int mode) {
		gameMode = mode;
		switch (gameMode) {
		case 0:
		case 1:
			// Modes 0, 1 and 6 pass true as the last restartPath argument and the other modes pass
			// false.
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], true);
			player.addPathCommand(GameConfig.frameDelay);
			break;
		case 2:
			// An out-of-range speedLevel, such as the 0 before any speed row has been read, falls
			// back to the top value.
			if (speedLevel < 1 || speedLevel > 10)
				speedLevel = 10;
			// With n = smallJumpLength/(speedLevel*2) and h = smallJumpHeight, gravity = 2h*1000/n² and
			// launchSpeed = gravity*n, both scaled by 1000. Example: h=20 and n=10 give gravity=400
			// and launchSpeed=4000. n is truncated before it is squared.
			int gravity = (( GameConfig.smallJumpHeight * 2 * 1000)
					/ ((GameConfig.smallJumpLength / (speedLevel * 2)) * (GameConfig.smallJumpLength / (speedLevel * 2))));
			int launchSpeed = gravity * (GameConfig.smallJumpLength / (speedLevel * 2));
			// The arc starts at the current height.
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], false);
			player.addArcCommand(gravity, launchSpeed, player.posY);
			platformIndex = -1;
			break;
		// Same calculation as mode 2 with the big jump's length and height; the clamp range runs
		// to 29.
		case 3:
			if (speedLevel < 1 || speedLevel > 29)
				speedLevel = 29;
			// The divisor bigJumpLength/(speedLevel*2) is truncated before it is squared, as in
			// mode 2.
			int bigGravity =(GameConfig.bigJumpHeight * 2 * 1000 / ((GameConfig.bigJumpLength / (speedLevel * 2)) * (GameConfig.bigJumpLength / (speedLevel * 2))));
			int bigLaunchSpeed = bigGravity * (GameConfig.bigJumpLength / (speedLevel * 2));
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], false);
			player.addArcCommand(bigGravity, bigLaunchSpeed, player.posY);
			platformIndex = -1;
			break;
		case 4:
			// Mode 4 plays its frames and then waits 500 ms before the path ends.
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], false);
			player.addPathCommand(GameConfig.frameDelay);
			player.addDelayCommand(500);
			break;
		case 5:
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], false);
			player.addPathCommand(GameConfig.frameDelay);
			break;
		// Walks to 10 px beyond the right edge at ground height; when the path ends, step 8 opens
		// the results.
		case 6:
			player.restartPath(player.posX, player.posY, GameConfig.frameCoords[gameMode], true);
			player.addMoveCommand(GameConfig.screenWidth + 10,GameConfig.groundY - GameConfig.tileHeight,6, 0);
			break;
		}
	}

	/**
	 * Returns its argument unchanged, so changeScene only points spriteSheet at one of the loaded
	 * images.
	 */
	public Image toImage(Image image) {
		return image;
	}

	/**
	 * Redraws the 19 px HUD band and its three counters over it.
	 */
	public void drawTopBar(Graphics g) {
		g.setColor(0xd4e799);
		g.fillRect(0, 0, GameConfig.screenWidth, 19);
		g.setColor(0);
		g.drawLine(0, 19, GameConfig.screenWidth, 19);
		
		
		Painter.drawImageClipped(g, spriteSheet, 4, 6, 71, 340, 17, 9);
		Painter.drawImageClipped(g, spriteSheet, 55, 6, 88, 340, 19, 9);

		Painter.drawImageClipped(g, spriteSheet, 122, 5, 28, 340, 11, 11);
		Painter.drawImageClipped(g, spriteSheet, 135, 6, 39, 340, 7, 7);
		levelGauge.drawText(g);
		// Scene 9 moves scoreGauge to (69,40), so its HUD position is restored here.
		scoreGauge.setPosition(77, 2);
		scoreGauge.drawText(g);
		lives.drawText(g);
	}

	/**
	 * Starts a new game: 3 lives, score 0, level 1, tallies and life thresholds cleared. The
	 * difficulty chooses the map folder and stage list, and play starts at stage 0.
	 */
	public void resetLevel(Graphics g) {
		killCount = 0;
		coinCount = 0;
		nextLifeLevel = 0;
		setSubState(0);
		lives.reset(0, 9, -1);
		lives.setValue(3);
		scoreGauge.reset(0, 99999, 1);
		levelGauge.reset(1, 99, 1);
		// The best saved score is taken as the record to beat in this game.
		topScore = highScores[0];
		recordShown = false;
		extraLivesActive = true;
		drawTopBar(g);
		switch (settings[0]) {
		case 0:
			mapPath = GameConfig.map1Path;
			stageFiles = GameConfig.stage1Files;
			break;
		case 1:
			mapPath = GameConfig.map2Path;
			stageFiles = GameConfig.stage2Files;
			break;
		case 2:
			mapPath = GameConfig.map3Path;
			stageFiles = GameConfig.stage3Files;
			break;
		}
		stageIndex = 0;
	}

	/**
	 * Per-stage reset. Only the score carries over: scoreGauge restarts from its current value.
	 */
	public void startLevel(Graphics g) {
		player.needsRedraw = true;
		platformIndex = -1;
		pendingMode = -1;
		goalReached = false;
		skyStep = 0;
		firstPass = true;
		introAnimation.start(61, 96, false);
		introAnimation.setDelay(1000);
		runAnimation.start(0, 145, true);
		runAnimation.setDelay(GameConfig.frameDelay);
		distance = 0;
		progressCounter = 0;
		coinCount = 0;
		killCount = 0;
		// stageIndex is always below stageFiles.length here, because step 6 sends the game to step
		// 3 when the list is used up.
		loadMap(mapPath + stageFiles[stageIndex]);
		mapIndex = 0;
		drawScene(g, true);
		scoreGauge.reset(scoreGauge.getValue(), 99999, 1);
		levelGauge.drawText(g);
		scoreGauge.setPosition(77, 2);
		scoreGauge.drawText(g);
		lives.drawText(g);
		// The position is set before setGameMode(0), because restartPath starts from posX and
		// posY.
		player.posX = 0;
		player.posY = GameConfig.groundY - GameConfig.tileHeight;
		setGameMode(0);
		Painter.drawImageClipped(g, spriteSheet, 0, GameConfig.groundY - GameConfig.tileHeight, GameConfig.frameCoords[0][0][0],
				GameConfig.frameCoords[0][0][1], GameConfig.tileWidth, GameConfig.tileHeight);
		// Clears all enemy slots from the previous stage.
		for (int i = 0; i < enemies.length; i++)
			enemies[i].stop();
	}

	/**
	 * Synchronized with startLoop and stopLoop. serviceRepaints makes paint() finish before the
	 * scene-6 check, which then saves and exits the MIDlet.
	 */
	private synchronized void tick(long elapsed) {
		this.frameDelta = elapsed;
		repaint();
		serviceRepaints();
		if (currentScene == 6) {
			saveGame();
			midlet.exitGame();
			return;
		}
	}

	/**
	 * When the canvas is hidden during play (step 8) or on the pause menu, the game returns to
	 * scene 2 with returnToMenu set. The next paint then redraws and opens the pause menu through
	 * openPauseMenu().
	 */
	public void hideNotify() {
		if ((currentScene == 2 && sceneStep == 8)
				|| currentScene == 12) {
			MusicPlayer.stopMusic();
			changeScene(2);
			pauseMenu.invalidate();
			needsUpdate = true;
			returnToMenu = true;
		}
	}

	/**
	 * Adds points to scoreGauge. Each time the score reaches the next scoreLevels threshold, one
	 * life is added. After the last threshold the check is switched off for the rest of the game.
	 */
	public void addScore(int points, Graphics g) {
		// Draws the new score at once, then grants at most one life per call, even if one addition
		// crosses several thresholds.
		scoreGauge.addValue(points);
		scoreGauge.drawText(g);
		if (extraLivesActive
				&& scoreGauge.getValue() >= GameConfig.scoreLevels[nextLifeLevel]) {
			// With thresholds of, say, 1000 then 3000, a score going from 990 to 1090 grants a
			// life and the next threshold becomes 3000.
			nextLifeLevel++;
			if (nextLifeLevel >= GameConfig.scoreLevels.length) {
				extraLivesActive = false;
				nextLifeLevel = 0;
			}
			extraLifeAnimation.start(20, player.posY - 15, false);
			extraLifeAnimation.setDelay(GameConfig.frameDelay);
			lives.addValue(1);
			lives.drawText(g);
		}
	}

	/**
	 * Starts the record animation only the first time in a game that the score passes topScore.
	 */
	public void showRecord(Graphics g) {
		if (scoreGauge.getValue() > topScore && !recordShown) {
			recordAnimation.start(59, 90, false);
			recordAnimation.setDelay(GameConfig.frameDelay);
			recordShown = true;
		}
	}

	/**
	 * Acts on the result of testing one enemy against the player in the current mode; any
	 * exception is printed and ignored.
	 */
	public void updateEnemy(Graphics g, int index) {
		try {
			switch (enemies[index].findCollision(player, gameMode)) {
			// Result -1: an active enemy whose pose is not 5, 6 or 7 pays 5 points and is
			// deactivated. Under a pose-8 enemy, with the player level with it or lower, the
			// current mode is stored as pending.
			case -1:
				if (enemies[index].pose != 5 && enemies[index].pose != 6
						&& enemies[index].pose != 7 && enemies[index].active) {
					enemies[index].setActive(false);
					addScore(5, g);
					showRecord(g);
				}
				if (enemies[index].pose == 8) {
					if (player.posY >= enemies[index].posY && pendingMode < 0)pendingMode = gameMode;
				}
				break;
			// Result 3 switches the enemy to pose 7's frames and pays 500.
			case 3:
				if (enemies[index].active) {
					enemies[index].pose = 7;
					enemies[index].startPath(enemies[index].posX,
							enemies[index].posY, GameConfig.spriteFrames[enemies[index].pose], true);
					addScore(500, g);
					enemies[index].setActive(false);
					showRecord(g);
				}
				break;
			// Result 0 ends this life: mode 4 and step 2.
			case 0:
				MusicPlayer.stopMusic();
				timerElapsed(500);
				setGameMode(4);
				setSubState(2);
				break;
			// Result 1 with riseSpeed below 0 sets the player on top of this enemy at x 0. The
			// mode becomes 5 unless the player is in mode 1, and the slot becomes the platform.
			case 1:
				if (player.riseSpeed < 0) {
					player.posX = 0;
					player.posY = enemies[index].posY - player.height;
					if (gameMode != 1) {
						setGameMode(5);
					}
					platformIndex = index;
				}
				// 999999 acts as a marker value for riseSpeed. It only sets focus and does not move
				// the player.
				if (player.riseSpeed == 999999)
					platformIndex = index;
				break;
			// Result 2 pays 100 once per enemy, counts a kill and frees the slot.
			case 2:
				if ((enemies[index].active)) {
					addScore(100, g);
					enemies[index].setActive(false);
					killCount++;
					showRecord(g);
					enemies[index].stop();
				}
				break;
			// Result 4 sets goalReached; step 8 acts on it only in the ground modes.
			case 4:
				goalReached = true;
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dispatches on currentScene. Most branches draw their static parts once while needsRedraw is
	 * true and redraw only what changes on later frames.
	 */
	public void paint(Graphics g) {
		switch (currentScene) {
		case 0:
			if (needsRedraw) {
				setCommands(13);
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				Painter.drawImageClipped(g, spriteSheet, 0, 0, 0, 14, 176, 176);
				needsRedraw = false;
			}
			mainMenu.paint(g, overlayImage);
			break;
			
		// Help text; the list is reset on entry and painted each frame.
		case 5:
			if (needsRedraw) {
				setCommands(14);
				textList.setItems(GameConfig.helpLines);
				textList.resetScroll();
				needsRedraw = false;
			}
			textList.paint(g);
			if(ScrollList.needsRepaint) ScrollList.needsRepaint = false;
			break;
		// Settings screen. The title is drawn once, while the values and arrows are redrawn each
		// frame.
		case 3:
			if (needsRedraw) {
				setCommands(14);
				g.setColor(0,0,0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xf7ff1a);
				Painter.drawLabel(g, "设  置", 69, 20);
				needsRedraw = false;
			}
			// Blacks out both value boxes so a shorter label leaves nothing behind.
			g.setColor(0);
			g.fillRect(96, 55, 28, 16);
			g.fillRect(96, 98, 28, 16);
			// Arrows go on the selected row, and black boxes cover where the arrows of the other
			// row were.
			if (optionSelection == 0) {
				g.fillRect(86, 101, 6, 10);
				g.fillRect(133, 101, 6, 10);
				Painter.drawArrow(g, 86, 57, 0, 0xff6e0c);
				Painter.drawArrow(g, 133, 57, 1, 0xff6e0c);
			} else {
				g.fillRect(86, 57, 6, 10);
				g.fillRect(133, 57, 6, 10);
				Painter.drawArrow(g, 86, 101, 0, 0xff6e0c);
				Painter.drawArrow(g, 133, 101, 1, 0xff6e0c);
			}
			g.setColor(textColors[optionSelection]);
			Painter.drawLabel(g, "难    度", 31, 55);
			Painter.drawShadowLabel(g, optionLabels[0][settings[0]], 98, 55, textColors[optionSelection], 0);
			g.setColor(textColors[1 - optionSelection]);
			Painter.drawLabel(g, "声    音", 31, 100);
			Painter.drawShadowLabel(g, optionLabels[1][settings[1]], 98, 100, textColors[1 - optionSelection], 0);
			break;
			
		// Game scene. When returnToMenu is set, the screen is cleared and the pause menu is opened
		// after the step runs.
		case 2:
			if (returnToMenu) {
				g.setColor(0xffffff);
				g.fillRect(0, 0, 176, 208);
				drawTopBar(g);
			}
			// Steps 0 and 1 each run in one paint and move straight on to the next step.
			switch (sceneStep) {
			case 0:
				resetLevel(g);
				setSubState(1);
				break;
			case 1:
				startLevel(g);
				setSubState(5);
				break;
			// Step 2, a lost life: on entry it takes a life, picks the sound by the lives left and
			// starts the death sprite from the player's spot.
			case 2:
				if (needsUpdate) {
					timerElapsed(500);
					lives.addValue(-1);
					if (lives.getValue() > 0) {
						playSound(gameOverMidi1);
					} else {
						playSound(gameOverMidi2);
					}
					deathSprite.startStep(player.posX, player.posY,
							GameConfig.frameCoords[gameMode][0][0],
							GameConfig.frameCoords[gameMode][0][1]);
					needsUpdate = false;
				}
				// The world and enemies are redrawn under the sprite while it is moving; pose-8
				// enemies also get their extra image.
				if (deathSprite.needsRedraw) {
					drawScene(g, false);
					for (int index = 0; index < enemies.length; index++) {
						if (enemies[index].pose == 8) {
							Painter.drawImageClipped(g, spriteSheet,enemies[index].posX - 9, enemies[index].posY, 
									0, 577, 24,44);
						}
					}
					for (int index = 0; index < enemies.length; index++) {
						Painter.drawImageClipped(g, spriteSheet,enemies[index].posX, enemies[index].posY, 
								enemies[index].frameX,enemies[index].frameY,
								enemies[index].width, enemies[index].height);
					}

				}
				deathSprite.paint(g, overlayImage, spriteSheet);
				// When the death sprite has finished, the final frame is drawn and sceneReady is
				// cleared so the wait below can start.
				if (deathSprite.advance(frameDelta,  0, GameConfig.groundY - GameConfig.tileHeight, 0, 3)) {
					deathSprite.paint(g, overlayImage, spriteSheet);
					drawScene(g, false);
					for (int index = 0; index < enemies.length; index++) {
						if (enemies[index].pose == 8) {
							Painter.drawImageClipped(g, spriteSheet,enemies[index].posX - 9, enemies[index].posY, 
									0, 577, 24,44);
						}
					}
					for (int index = 0; index < enemies.length; index++) {
						Painter.drawImageClipped(g, spriteSheet,enemies[index].posX, enemies[index].posY, 
								enemies[index].frameX,enemies[index].frameY,
								enemies[index].width, enemies[index].height);
					}
					deathSprite.stop();
					Painter.drawImageClipped(g, spriteSheet, 0, GameConfig.groundY - GameConfig.tileHeight,
							player.path.frames[player.path.frameIndex][0],
							player.path.frames[player.path.frameIndex][1], GameConfig.tileWidth, GameConfig.tileHeight);
					sceneReady = false;
				}
				// After 1.5 s the stage restarts if lives remain, otherwise the game-over banner
				// is shown.
				if (!sceneReady && timerElapsed(1500)) {
					if (lives.getValue() > 0) {
						setSubState(1);
					} else {
						setSubState(3);
						
					}

				}
				break;
			// Step 3, the banner: it drops from y -20 to 103, bounces to 108 and back, and holds
			// for 1.5 s.
			case 3:
				if (needsUpdate) {
					gameOverSprite.restart(41, -20, 28, 309);
					gameOverSprite.addMoveCommand(41, 103, 0, 15);
					gameOverSprite.addMoveCommand(41, 108, 0, -3);
					gameOverSprite.addMoveCommand(41, 103, 0, 3);
					gameOverSprite.addDelayCommand(1500);
					needsUpdate = false;
				}
				if (gameOverSprite.needsRedraw) {
					drawScene(g, false);

				}
				gameOverSprite.paint(g, overlayImage, spriteSheet);
				// Lives left here mean every stage was cleared, which leads to the credits (11);
				// otherwise the game goes straight to score entry (10).
				if (gameOverSprite.playNext(frameDelta) ) {
					if (lives.getValue() > 0) setSubState(11);
					else setSubState(10);
				}
				break;

			// Step 5 plays the intro animation, then enters play with the menu and blank commands.
			case 5:
				if (needsUpdate) {
					needsUpdate = false;
					playSound(moveMidi);
				}
				introAnimation.drawFrame(g, overlayImage, spriteSheet);
				if (introAnimation.update(frameDelta)) {
					setSubState(8);
					setCommands(23);
					player.needsRedraw = true;
				}
				break;
			// Step 6, results: the panel shows the tallies, and the counters and the score count
			// up to the bonus.
			case 6:
				int killPoints, remainingCount, totalPoints, pointsPerTick;
				if (needsUpdate) {
					needsUpdate = false;
					MusicPlayer.stopMusic();
					playSound(levelUpMidi);
					timerElapsed(500);
					drawScene(g, false);
					for (int index = 0; index < enemies.length; index++) {
						Painter.drawImageClipped(g, spriteSheet,enemies[index].posX, enemies[index].posY, 
								enemies[index].frameX,enemies[index].frameY,
								 enemies[index].width, enemies[index].height);
					}
					resultPanel.reset();
					resultPanel.addRectCommand(62, 47, 14, 324, 57, 16);
					resultPanel.addWaitCommand(300);
					resultPanel.addRectCommand(68, 66, 14, 340, 14, 12);
					resultPanel.addRectCommand(91, 68, 39, 340, 7, 7);
					resultPanel.addTextCommand(killsDisplay.x,killsDisplay.y,""+killCount,0);
					resultPanel.addWaitCommand(100);
					resultPanel.addRectCommand(69, 83, 28, 340, 11, 11);
					resultPanel.addRectCommand(91, 85, 39, 340, 7, 7);
					resultPanel.addTextCommand(livesDisplay.x,livesDisplay.y,""+lives.getValue(),0);
					resultPanel.addWaitCommand(100);
					resultPanel.addRectCommand(63, 98, 46, 340, 23, 11);
					resultPanel.addRectCommand(91, 101, 39, 340, 7, 7);
					resultPanel.addTextCommand(coinsDisplay.x,coinsDisplay.y,""+coinCount,0);
					resultPanel.addWaitCommand(300);
					resultPanel.addTextCommand(scoreDisplay.x,scoreDisplay.y,""+scoreGauge.getValue(),0);
					resultPanel.addWaitCommand(300);
					resultPanel.hide();
					killsDisplay.reset(0, killCount, -1);
					livesDisplay.reset(0, lives.getValue(   ), -1);
					coinsDisplay.reset(0,coinCount, -1);
					// Example: 4 kills, 2 lives and 6 coins give 200+100+90 = 390 points over 12
					// items, so 32 per counter step.
					killPoints = killCount * 50;
					remainingCount = lives.getValue() * 50;
					int coinPoints = coinCount * 15;
					totalPoints = killPoints + remainingCount + coinPoints;
					remainingCount = killCount + lives.getValue() + coinCount;
					// The divisor includes the lives, which stay above 0 while a stage is being
					// played.
					pointsPerTick = totalPoints / remainingCount;
					scoreDisplay.reset(scoreGauge.getValue(), scoreGauge.getValue() +
							totalPoints, pointsPerTick);
					scoreGauge.reset(scoreGauge.getValue(),scoreGauge.getValue() +
							totalPoints, pointsPerTick);
				}
				// When the panel's commands are done, the level rises and either the next stage or
				// the game-over banner follows.
				if (resultPanel.step(frameDelta, 3, 3)) {
					levelGauge.addValue(1);
					stageIndex++;
					if (stageIndex >= stageFiles.length) {
						setSubState(3);
					} else {
						setSubState(1);
					}
				}
				// Once isResultFinished reports every counter done, the panel is shown again.
				if(!resultPanel.redraw) {
					if(isResultFinished(frameDelta)) {
						resultPanel.show();
					}
				}
				resultPanel.paint(g, overlayImage, spriteSheet);
				if(!resultPanel.redraw) {
				killsDisplay.drawText(g);
				livesDisplay.drawText(g);
				coinsDisplay.drawText(g);
				scoreDisplay.drawText(g);
				scoreGauge.drawText(g);
				}
				break;
			// Step 8, play. The block below runs once per frameDelay; the code after it runs every
			// tick.
			case 8:
				if (needsUpdate) {
					needsUpdate = false;
					playMusic(bgMidi);
					// One scroll step per update; every map trigger and layer offset depends on
					// distance.
					distance += scrollSpeed;
					drawScene(g, true);
					for (int index = 0; index < enemies.length; index++) {
						if (enemies[index].pose == 7) {
							Painter.drawImageClipped(g, spriteSheet,GameConfig.screenWidth - distance + spawnOffset, 139, 
									75,368,11,27);
						}
						if (enemies[index].pose == 8) {
							Painter.drawImageClipped(g, spriteSheet,enemies[index].posX - 9, enemies[index].posY, 
									0,577,24,44);
						}
					}
					// The player is drawn clipped to its own column from y 20 down 156 px, keeping
					// it below the top bar.
					if (player.needsRedraw) {
						if (player.usePath) {
							Painter.drawClippedImage(g, spriteSheet,player.posX,
									player.posY,
									player.path.frames[player.path.frameIndex][0],
									player.path.frames[player.path.frameIndex][1],
									GameConfig.tileWidth, GameConfig.tileHeight,
									player.posX, 20, GameConfig.tileWidth, 156);

						} else {
							Painter.drawClippedImage(g, spriteSheet,player.posX,player.posY,
									 player.frameX,
									player.frameY,
									GameConfig.tileWidth, GameConfig.tileHeight,
									player.posX, 20, GameConfig.tileWidth, 156);

						}
						player.lastX = player.posX;
						player.lastY = player.posY;
						player.needsRedraw = false;
					}
					// map row type 1: speed change
					if (mapRows[mapIndex][3] == 1
							&& distance >= mapRows[mapIndex][0]) {
						// Example: row {300, y, 8, 1} sets scrolling to 8 px and speedLevel to 8
						// once distance reaches 300.
						scrollSpeed = mapRows[mapIndex][2];
						speedLevel = mapRows[mapIndex][2];
						if (!firstPass) {
							skyStep++;
						}
						firstPass = false;
						mapIndex++;

					}

					// map row type 0: spawn into a free slot
					if (mapRows[mapIndex][3] == 0
							&& distance >= mapRows[mapIndex][0]) {
						// A spawn takes the first slot whose width is 0. If none is free, the
						// row is consumed without a spawn.
						for (int index = 0; index < enemies.length; index++) {
							// The spawn's x is backdated by the overshoot. With trigger 300 and
							// distance 306, it starts 6 px left of the right edge, as if it had
							// entered on time.
							if (enemies[index].width == 0) {
								enemies[index].setPose( mapRows[mapIndex][2]);
								enemies[index].startPath(
										GameConfig.screenWidth
												- (distance - mapRows[mapIndex][0]),
										mapRows[mapIndex][1],
										GameConfig.spriteFrames[mapRows[mapIndex][2]], true);
								break;
							}
						}
						// A pose-6 spawn records where its pose-7 marker is drawn.
						if (mapRows[mapIndex][2] == 6) {
							spawnOffset = mapRows[mapIndex][0] - 11;
						}
						if (mapIndex < mapRows.length)
							mapIndex++;
						if (mapIndex == mapRows.length) {
							mapRows[mapIndex][0] = 1000000;
						} 
					}
					// Every slot is painted, but collision is tested only for enemies at or left
					// of x = tileWidth and not marked -999.
					for (int index = 0; index < enemies.length; index++) {
						enemies[index].paint(g, overlayImage, spriteSheet);
						if(!(enemies[index].posX > GameConfig.tileWidth) ) {
							if(!(enemies[index].posX == -999))
								{
								updateEnemy(g, index);
								}
						}
					}
				}
				// When the player's commands finish: a jump lands in mode 5, mode 5 returns to 0,
				// and mode 6 opens the results.
				if (player.playNext(frameDelta)) {
					switch (gameMode) {
					case 2:
					case 3:
						setGameMode(5);
						break;
					case 5:
						setGameMode(0);
						break;
					case 6:
						setSubState(6);
						break;
					}
				}

				// The goal is taken only from the ground-based modes 0, 1 and 5.
				if ((gameMode == 0 || gameMode == 1 || gameMode == 5)) {
					// The walk-off can only start from the ground modes.
					if (goalReached) {
						setGameMode(6);
						
					}
				}
				// The record and extra-life animations are stopped once they have played through.
				recordAnimation.drawFrame(g, overlayImage, spriteSheet);
				if (recordAnimation.update(frameDelta)) {
					recordAnimation.stop();
				}
				// The extra-life icon is kept below the top bar and drawn through an 11x11 clip.
				if(extraLifeAnimation.frameDirty){
					if(extraLifeAnimation.posY <= 20) extraLifeAnimation.posY = 20;
					g.setClip(extraLifeAnimation.posX,extraLifeAnimation.posY, 11, 11);
					int ox, oy;
					if(extraLifeAnimation.frameIndex >= 0) {
					ox = extraLifeAnimation.frames[extraLifeAnimation.frameIndex][0];
		            oy = extraLifeAnimation.frames[extraLifeAnimation.frameIndex][1];
		            g.drawImage(spriteSheet, extraLifeAnimation.posX - ox, extraLifeAnimation.posY - oy, 0);
					}
				}
				if(extraLifeAnimation.update(frameDelta)){
					extraLifeAnimation.stop();
				}
				// find the highest platform under the player's column
				int row = GameConfig.groundY;
				// col stays -1 and row stays groundY when no platform lies under the player.
				int col = -1;
				// Among poses 0, 1, 2 and 8 spanning x = tileWidth with a top at or below the
				// player's feet, the highest top (smallest y) wins.
				for (int index = 0; index < enemies.length; index++) {
					if (enemies[index].pose == 0 || enemies[index].pose == 1
							|| enemies[index].pose == 2
							|| enemies[index].pose == 8) {
						if (enemies[index].posX <= GameConfig.tileWidth
								&& (enemies[index].posX + enemies[index].width) >= GameConfig.tileWidth
								&& enemies[index].posX != -999
								&& enemies[index].posY < row
								&& enemies[index].posY >= player.posY + player.height) {
							row = enemies[index].posY;
							col = index;
						}
					}
				}
				// Each enemy moves left by scrollSpeed; advance returns true once it reaches minus
				// its pose width, that is, off screen.
				for (int index = 0; index < enemies.length; index++) {
					if (enemies[index].advance(frameDelta, -GameConfig.POSE_SIZES[enemies[index].pose][0], 
							enemies[index].posY, -scrollSpeed, 0)) {
						// If the player's platform leaves: during a jump the link is just cleared;
						// otherwise the player drops onto the surface found above, in mode 0 if
						// already at that height, else mode 5.
						if (platformIndex == index) {
							int newMode;
							if (gameMode == 2 || gameMode == 3) {
								newMode = -1;
								platformIndex = -1;
							} else {
								newMode = 5;
								if (player.posY == row - GameConfig.tileHeight)
									newMode = 0;
								player.posY = row - GameConfig.tileHeight;
								platformIndex = col;
								if (gameMode != 1)setGameMode(newMode);

							}
						}
						// A passing pose-8 enemy applies the stored pending mode and clears it.
						if(enemies[index].pose == 8) {
							if(pendingMode >= 0) {
								if (gameMode != pendingMode) {
									setGameMode(pendingMode);
								}
							}
							pendingMode = -1;
						}
						// Slots in poses 6 and 7 are not stopped when they leave the screen.
						if (enemies[index].pose != 6 && enemies[index].pose != 7)
							enemies[index].stop();

					}
				}
				timedRefresh(GameConfig.frameDelay);
				break;
			// Step 10 places the score; only a score that enters the top five leads to name entry.
			case 10:
				insertHighScore();
				if (selectedSlot >= 0 && selectedSlot < saveSlots) {
					changeScene(16);
				} else {
					changeScene(0);
				}
				break;
			// Step 11, credits: it ends 2.5 s after the scroll finishes, or early on a key press.
			case 11:
				if (needsUpdate) {
					setCommands(14);
					textList.setItems(GameConfig.creditLines);
					textList.resetScroll();
					needsUpdate = false; 
				}
				playMusic(bgMidi);
				textList.animate(g, spriteSheet, frameDelta);
				if (ScrollList.animDone) {
					if(timerElapsed(2500)) {
						MusicPlayer.stopMusic();
					setSubState(10);
					}
				}
				break;
			}
			if (returnToMenu) {
				openPauseMenu();
				returnToMenu = false;
			}
			break;
		// Scene 23 draws the logo once, then after 1.5 s opens scene 7, which after another 1.5 s
		// opens the main menu.
		case 23:
			if (needsRedraw) {
				playSound(logoMidi);
	            g.setColor(0xffffff);
	            g.fillRect(0, 0, getWidth(), getHeight());
	            g.setColor(0xffffff);
	            Painter.drawImageClipped(g, spriteSheet, 28 , 50, 0, 0, 120, 80);
				frameTimer = 0;
				needsRedraw = false;
			}
			timedSceneChange(1500, 7);
			break;
		// Pause menu; music stops when it opens.
		case 12:
			if (needsRedraw) {
				setCommands(14);
				MusicPlayer.stopMusic();
				needsRedraw = false;
			}
			pauseMenu.paint(g, overlayImage);
			break;
		case 7:
			if (needsRedraw) {
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(255, 255, 255);
				Painter.drawImageClipped(g, spriteSheet, 28, 60, 0, 0, 123, 74);
				needsRedraw = false;
			}
			timedSceneChange(1500, 0);
			break;
		// Control help, reached from the pause menu; leaving it goes back to the game with the
		// pause menu reopened.
		case 26:
			if (needsRedraw) {
				setCommands(14);
				textList.setItems(GameConfig.controlLines);
				textList.resetScroll();
				needsRedraw = false;
			}
			g.setClip(0, 0, 176, 208);
			textList.paint(g);
			if(ScrollList.needsRepaint) ScrollList.needsRepaint = false;
			break;
		// Ranking: five rows 12 px apart from y 80; the slot just named is drawn on a red band
		// with its rank.
		case 10:
			if (needsRedraw) {
				setCommands(14);
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				Painter.drawImageClipped(g, spriteSheet, 24, 40, 0, 232, 128, 39);
				Painter.drawImageClipped(g, spriteSheet, 24, 79, 0, 271, 30, 58);
				for (int index = 0; index < saveSlots; index++) {
					int y = 85 + index * 12 - 5;
					if (selectedSlot == index) {
						g.setClip(0, y - 1, 176,12);
						g.setColor(0xcc0000);
						g.fillRect(0, y - 1, 176, 12);
						Painter.drawNumber(g, spriteSheet, 43, y, 38, 311, index+1);
					}
					Painter.drawNumber(g, spriteSheet, 118, y, 38, 311, highScores[index]);
					// A slot without glyphs shows four placeholder images instead of a name.
					if (slotCounts[index] == 0) {
						for(int m = 0; m < 4; m++) {
						Painter.drawImageClipped(g, spriteSheet, 66+m*10, y, 100,
								300, 9, 9);
						}
					} else {
						Painter.drawGlyphs(g, spriteSheet, 57, y, 38, 272, savedTiles[index]);
					}
				}
				needsRedraw = false;
			}
			break;

		// Name entry. The frame, score and glyph grid are drawn once, and the name and cursor are
		// redrawn each frame.
		case 9:

			if (needsRedraw) {
				setCommands(14);
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());
				Painter.drawImageClipped(g, spriteSheet, 42, 55, 0, 204, 91, 27);
				// The score is moved and drawn as sprites here; drawTopBar puts its HUD position
				// back.
				scoreGauge.setSprite(38, 311, 7, 10);
                scoreGauge.setPosition(69, 40);
				scoreGauge.drawSprite(g, spriteSheet);
				Painter.drawImageClipped(g, spriteSheet, 57, 100, 38, 272, 62, 39);
				needsRedraw = false;
			}

			// tile 27 confirms the name, tile 26 deletes the previous tile
			boolean erased = false;
			for (int index = 0; index < slotCounts[selectedSlot]; index++) {
				if (savedTiles[selectedSlot][index] == 27) {
					savedTiles[selectedSlot][index] = -1;
					changeScene(10);
					highScores[selectedSlot] = scoreGauge.getValue();
					erased = true;
				}
			}
			// After the confirm glyph is removed, positions 4 and 5 are cleared and the count
			// drops by one for the removed glyph.
			if (erased) {
				for(int m = 4; m < savedTiles[selectedSlot].length; m++) 
					savedTiles[selectedSlot][m] = -1;
				slotCounts[selectedSlot]--;
				break;
			}
			else {
				// Each delete glyph removes itself and the glyph before it, two fewer in the
				// count.
				for (int index = 0; index < slotCounts[selectedSlot]; index++) {
					if (savedTiles[selectedSlot][index] == 26) {
						savedTiles[selectedSlot][index] = -1;
						slotCounts[selectedSlot]--;
						if(index > 0){
							savedTiles[selectedSlot][index-1] = -1;
							slotCounts[selectedSlot]--;
						}
					}
				}
				// A fifth glyph replaces the fourth. Entering A, B, C, D, E leaves A, B, C, E with
				// a count of 4.
				if (slotCounts[selectedSlot] > 4) {
					savedTiles[selectedSlot][3] = savedTiles[selectedSlot][4];
					savedTiles[selectedSlot][4] = -1;
					slotCounts[selectedSlot] = 4;

				}
			}
			
			Painter.drawGlyphs(g, spriteSheet, 60, 83, 38, 272, savedTiles[selectedSlot]);
			g.setClip(0, 0, getWidth(), getHeight());
			g.setColor(0xff0000);
			// With four glyphs in and FIRE just pressed, the cursor jumps to the confirm glyph.
			if(slotCounts[selectedSlot] == 4 && tileHeld) cursorTile = 27;
			// Glyph n sits at column n%7 and row n/7 in 9x10 cells; glyph 10 puts the box at
			// (84,110).
			g.drawRect(57 + (cursorTile % 7) * 9, 100	+
                    10 * (cursorTile / 7), 8, 9);
			break;
		// Starts a game: step 0, then scene 2, which also loads the run sheet.
		case 13:
			setSubState(0);
			changeScene(2);
			break;
		// Empties the new slot before name entry and puts the cursor on glyph 0.
		case 16:
			slotCounts[selectedSlot] = 0;
			for (int index = 0; index < savedTiles[selectedSlot].length; index++) {
				savedTiles[selectedSlot][index] = -1;
			}
			changeScene(9);
			cursorTile = 0;
			break;
		}

	}

	/**
	 * Kills, lives and coins count one after another, because each starts only when the one before
	 * reports done. The two score counters tick on every call, and all must be done at once for
	 * true.
	 */
	public boolean isResultFinished(long delta){
		boolean  countsDone, scoreDisplayDone, scoreDone;
		countsDone = scoreDisplayDone = scoreDone = false;
		if(killsDisplay.tick(delta, 0)) {
			if(livesDisplay.tick(delta, 0)) {
				if(coinsDisplay.tick(delta, 0)) {
					countsDone = true;
				}
			}
		}
		if(scoreDisplay.tick(delta, 0)) {
			scoreDisplayDone = true;
		   }
		if(scoreGauge.tick(delta, 0)) scoreDone = true;
		return countsDone && scoreDisplayDone && scoreDone;
		}

	// each decimal digit of mask adds one command
	public void setCommands(int mask) {
		// All four commands are removed first, so only the listed ones remain.
		removeCommand(okCommand);
		removeCommand(menuCommand);
		removeCommand(blankCommand);
		removeCommand(backCommand);
		// Each digit adds one command: 1 OK, 2 menu, 3 blank, 4 back. So 14 gives OK and back, 23
		// gives menu and blank, and other digits are skipped.
		String maskStr = "" + mask;
		int length = maskStr.length();
		for (int index = 0; index < length; index++) {
			int code = Integer.parseInt(maskStr.substring(index, index + 1));
			switch (code) {
			case 1:
				addCommand(okCommand);
				break;
			case 2:
				addCommand(menuCommand);
				break;
			case 3:
				addCommand(blankCommand);
				break;
			case 4:
				addCommand(backCommand);
				break;
			}
		}
		setCommandListener(this);
	}

	/**
	 * The blank command maps to no action, so it does nothing.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand)
			handleAction(-1);
		if (command == this.menuCommand)
			handleAction(-1);
		if (command == backCommand)
			handleAction(-2);
	}

	// gameAction is a Canvas game action, or -1 / -2 for the soft commands
	private void handleAction(int gameAction) {
		// Each scene handles its own actions; scenes 1 and 5 break out of this switch to the
		// shared paging and exit handling at the end.
		switch (currentScene) {
		// Main menu: the selected entry's id becomes the next scene, so the exit entry leads to
		// scene 6.
		case 0:
			switch (gameAction) {
			case -2:
			case -1:
			case Canvas.FIRE:
				changeScene(mainMenu.selectCurrent());
				return;
			case Canvas.UP:
				mainMenu.movePrevious();
				needsRedraw = true;
				return;
			case Canvas.DOWN:
				mainMenu.moveNext();
				needsRedraw = true;
				return;
			}
			return;
			
		// Scene 1 moves menuCursor between 0 and 2 and then reaches the shared handling below.
		case 1:
			switch (gameAction) {
			case -8:
				menuCursor = 0;
				break;
			case Canvas.UP:
				if (menuCursor > 0)
					menuCursor--;
				break;
			case Canvas.DOWN:
				if (menuCursor < 2)
					menuCursor++;
				break;
			case Canvas.FIRE:
				menuCursor = 0;
				break;
			}
			break;

		// During play a soft command opens the pause menu; in the credits any of these keys skips
		// to score entry.
		case 2:
			switch (gameAction) {
			case -2:
			case -1:
				if (sceneStep == 8) {
					openPauseMenu();
				}
				break;
			}
			if (sceneStep == 11) {
				switch (gameAction) {
				case -2:
				case -1:
				case Canvas.UP:
				case Canvas.LEFT:
				case Canvas.RIGHT:
				case Canvas.DOWN:
				case Canvas.FIRE:
					MusicPlayer.stopMusic();
					setSubState(10);
					break;
				}
			}
			// Player input is taken only in the ground modes: UP gives the small jump, DOWN gives
			// mode 1 and FIRE gives the big jump and counts a coin.
			if (sceneStep == 8 && (gameMode == 0 || gameMode == 1 || gameMode == 5)) {
				if (pendingMode < 0) {
					switch (gameAction) {
					case Canvas.UP:
						setGameMode(2);
						return;
					case Canvas.DOWN:
						setGameMode(1);
						return;
					case Canvas.FIRE:
						setGameMode(3);
						coinCount++;
						return;
					}
					return;
				}
				// While a mode is pending under a pose-8 enemy, only DOWN is taken, and it is
				// stored instead of applied.
				if (gameAction == Canvas.DOWN) {
					pendingMode = 1;
					return;
				}
			}
			return;

		// Settings: UP and DOWN switch rows, and LEFT and RIGHT wrap around. Difficulty 0 with
		// LEFT becomes 2, and sound 1 with RIGHT becomes 0.
		case 3:
			switch (gameAction) {
			case -2:
			case -1:
			case Canvas.FIRE:
				changeScene(0);
				return;
			case Canvas.UP:
			case Canvas.DOWN:
				optionSelection = 1 - optionSelection;
				return;
			case Canvas.LEFT:
				settings[optionSelection]--;
				if (settings[optionSelection] < 0) {
					settings[optionSelection] = optionLabels[optionSelection].length - 1;
				}
				return;
			case Canvas.RIGHT:
				settings[optionSelection]++;
				if (settings[optionSelection] > optionLabels[optionSelection].length - 1)
					settings[optionSelection] = 0;
				return;
			}
			return;

		// Help screen: handled by the shared paging and exit code below.
		case 5:
			break;

		case 7: 
		case 23:
			changeScene(0);
			return;

		// Name entry; every action here also forces a full redraw.
		case 9:
			switch (gameAction) {
			// Cancel: the slots below are shifted up over the selected one, removing the new entry
			// and bringing back the one pushed into slot 5. The score is then set to 0.
			case -2:
				tileHeld = false;
				changeScene(0);
				highScores[selectedSlot] = scoreGauge.getValue();
				scoreGauge.setValue(0);
				for (int index = selectedSlot; index < saveSlots; index++) {
					highScores[index] = highScores[index + 1];
					for (int col = 0; col < savedTiles[index].length; col++) {
						savedTiles[index][col] = savedTiles[index + 1][col];
					}
					slotCounts[index] = slotCounts[index + 1];
				}
				selectedSlot = -1;
				break;
			// Adds the glyph under the cursor while fewer than five are stored; paint() then
			// handles delete, confirm and overflow.
			case -1:
			case Canvas.FIRE:
				tileHeld = true;
				if (slotCounts[selectedSlot] < 5) {
					savedTiles[selectedSlot][slotCounts[selectedSlot]] = cursorTile;
					slotCounts[selectedSlot]++;
				}
				break;
			// UP moves only from row 1 or lower and DOWN only above row 3. Glyphs 21 to 27 share
			// the bottom row, and 27 can also be reached with RIGHT.
			case Canvas.UP:
				tileHeld = false;
				if (cursorTile > 6) cursorTile -= 7;
				break;
			case Canvas.LEFT:
				tileHeld = false;
				if (cursorTile > 0) cursorTile--;
				break;
			case Canvas.RIGHT:
				tileHeld = false;
				if (cursorTile < 27) cursorTile++;
				break;
			case Canvas.DOWN:
				tileHeld = false;
				if (cursorTile < 21) cursorTile += 7;
				break;
			}
			needsRedraw = true;
			return;

		// Any confirm or back key leaves the ranking and ends the highlight.
		case 10:
			switch (gameAction) {
			case -2:
			case -1:
			case Canvas.FIRE:
				changeScene(0);
				selectedSlot = -1;
				return;
			}
			return;

		// Entry ids 2, 26, -1 and 0 resume, open control help, toggle sound or return to the main
		// menu.
		case 12:
			switch (gameAction) {
			case -2:
			case -1:
			case Canvas.FIRE:
				switch (pauseMenu.selectCurrent()) {
				case -1:
					settings[1] = 1 - settings[1];
					if (settings[1] == 0) {
						pauseMenu.setLabel(2, "声音:打开");
						return;
					}
					pauseMenu.setLabel(2, "声音:关闭");
					return;
				case 0:
					MusicPlayer.stopMusic();
					changeScene(0);
					return;
				case 2:
					changeScene(2);
					setCommands(23);
					return;
				case 26:
					changeScene(26);
					return;
				}
				return;
			// A key with no game action also resumes play.
			case 0:
				pauseMenu.invalidate();
				changeScene(2);
				return;
			case Canvas.UP:
				pauseMenu.movePrevious();
				return;
			case Canvas.DOWN:
				pauseMenu.moveNext();
				return;
			}
			return;

		// Leaving control help sets returnToMenu, so scene 2 reopens the pause menu.
		case 26:
			switch (gameAction) {
			case -2:
			case -1:
			case Canvas.FIRE:
				changeScene(2);
				returnToMenu = true;
				needsUpdate = true;
				return;
			case Canvas.UP:
				ScrollList.pageUp();
				return;
			case Canvas.DOWN:
				ScrollList.pageDown();
				return;
			}
			return;

		default:
			return;
		}
		// Scenes 1 and 5: confirm or back returns to the main menu, and UP and DOWN page the text
		// list.
		switch (gameAction) {
		case -2:
		case -1:
		case Canvas.FIRE:
			changeScene(0);
			break;
		case Canvas.UP:
			ScrollList.pageUp();
			break;
		case Canvas.DOWN:
			ScrollList.pageDown();
			break;
		}

	}

	/**
	 * Every key is turned into its game action; a key without one arrives as 0.
	 */
	public void keyPressed(int keyCode) {
		handleAction(getGameAction(keyCode));
	}

	/**
	 * Releasing DOWN ends mode 1 by going back to mode 0, or stores 0 as pending while under a
	 * pose-8 enemy.
	 */
	public void keyReleased(int keyCode) {
		int gameAction = getGameAction(keyCode);
		switch (currentScene) {
		case 2:
			if (sceneStep == 8) {
				if (gameMode == 1) {
					switch (gameAction) {
					case Canvas.DOWN:
						if (pendingMode < 0)
							setGameMode(0);
						else
							pendingMode = 0;
						break;
					}
				}
			}
		}
	}

	/**
	 * Reads record 1: two ints of settings, then for each of the five slots six glyph bytes, the
	 * score int and the glyph count int, 78 bytes in all.
	 */
	public void loadSettings() {
		RecordStore rs;
		byte[] data = null;
		int size = -1;
		int maxScore = 0;
		try {
			rs = RecordStore.openRecordStore("save", true);
			// Only the first record is read; with no record the defaults stay.
			if (rs.getNumRecords() >= 1) {
				size = rs.getRecordSize(1);
				data = new byte[size];
				rs.getRecord(1, data, 0);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		if (size > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			int index1, index2;
			try {
				settings[0] = dis.readInt();
				settings[1] = dis.readInt();
				
			} catch (Exception ex) {
				System.out.println("read error" + ex.getMessage());
			}
			// Each slot is read in its own try, so a short record leaves the remaining slots as
			// they were.
			for (index1 = 0; index1 < saveSlots; index1++) {
				try {

					for (index2 = 0; index2 < 6; index2++) {
						savedTiles[index1][index2] = dis.readByte();
						
					}
					highScores[index1] = dis.readInt();
					if(highScores[index1] >= maxScore) {
						maxScore = highScores[index1];
					}
					slotCounts[index1] = dis.readInt();
					
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}

			
		} 
			}
		// no saved scores: seed a default first entry
		if(maxScore == 0) {
			// With all saved scores 0, slot 0 gets four fixed glyphs and 500 points as a default
			// entry.
			savedTiles[0][0] = 4;
			savedTiles[0][1] = 17;
			savedTiles[0][2] = 3;
			savedTiles[0][3] = 14;
			highScores[0] = 500;
			slotCounts[0] = 4;
		}
	}

	/**
	 * Writes the layout that loadSettings reads, as a single record that is added if the store is
	 * empty and replaced otherwise.
	 */
	public void saveGame() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(settings[0]);
			dos.writeInt(settings[1]);
		} catch (Exception ex) {
			System.out.println("save error " + ex.getMessage());
		}
		// Only the five ranked slots are written; slot 5 is not saved.
		for (int index1 = 0; index1 < saveSlots; index1++) {
			try {
				for (int index2 = 0; index2 < 6; index2++) {
					dos.writeByte(savedTiles[index1][index2]);
				}
				dos.writeInt(highScores[index1]);
				dos.writeInt(slotCounts[index1]);
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}
		try {
			RecordStore rs = RecordStore.openRecordStore("save", true);
			// The record written is always record 1, the one loadSettings reads.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(baos.toByteArray(), 0, baos.size());
			} else {
				rs.setRecord(1, baos.toByteArray(), 0, baos.size());
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

		}
	}
