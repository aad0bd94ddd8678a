import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A game as the menu starts it, played with the game's own keys. */
public class PlayTest {
    private final GameScreen screen = GameHarness.screen;

    /** A new game's counters and map set, then UP, FIRE and DOWN in the run. */
    @Test
    public void newGameStartsAtLevelOneAndTheKeysMoveThePlayer() throws Exception {
        GameHarness.newGame();
        assertEquals(3, GameHarness.lives());
        assertEquals(0, GameScreen.scoreGauge.getValue());
        assertEquals(1, GameScreen.levelGauge.getValue());
        assertEquals(GameConfig.map2Path, GameHarness.get(GameScreen.class, "mapPath"));
        assertEquals(0, GameScreen.gameMode);

        GameHarness.keyDown(Canvas.DOWN);
        assertEquals(1, GameScreen.gameMode);
        GameHarness.keyUp(Canvas.DOWN);
        assertEquals(0, GameScreen.gameMode);

        pressBeforeAnySpeedRow(Canvas.UP);
        assertEquals(2, GameScreen.gameMode);
        GameHarness.waitFor("the small jump to land", () -> GameScreen.gameMode == 0);
        assertEquals(0, GameHarness.get(screen, "coinCount"));

        pressBeforeAnySpeedRow(Canvas.FIRE);
        assertEquals(3, GameScreen.gameMode);
        assertEquals(1, GameHarness.get(screen, "coinCount"));
        GameHarness.toMenu();
    }

    /** A jump key with speedLevel still 0, as in the first game before the first speed row. */
    private void pressBeforeAnySpeedRow(int gameAction) throws Exception {
        GameHarness.serially(() -> {
            GameHarness.set(GameScreen.class, "speedLevel", 0);
            screen.keyPressed(screen.getKeyCode(gameAction));
        });
        GameHarness.keyUp(gameAction);
    }

    /** The result tallies into the score, then level 2 runs map 1.txt; the sky stepped on speed rows. */
    @Test
    public void clearedStageTalliesTheResultAndLoadsTheNextMap() throws Exception {
        GameHarness.newGame();
        GameHarness.Bot bot = new GameHarness.Bot();
        try {
            GameHarness.waitForStep(6);
            int kills = (Integer) GameHarness.get(screen, "killCount");
            int coins = (Integer) GameHarness.get(screen, "coinCount");
            int score = GameScreen.scoreGauge.getValue();
            int lives = GameHarness.lives();
            assertTrue("the goal scores 500", score >= 500);

            // The map has three speed rows: the first does not count, the later two step the sky.
            assertEquals(2, GameHarness.get(screen, "skyStep"));
            Image sky = Image.createImage(176, 208);
            screen.drawBackground(sky.getGraphics());
            int[] pixel = new int[1];
            int[] level1 = GameScreen.gradientColors[1];
            sky.getRGB(pixel, 0, 1, 0, 20, 1, 1);
            assertEquals(level1[2], pixel[0] & 0xffffff);
            sky.getRGB(pixel, 0, 1, 0, 40, 1, 1);
            assertEquals(level1[3], pixel[0] & 0xffffff);

            GameHarness.waitForStep(8);
            assertEquals(score + kills * 50 + lives * 50 + coins * 15, GameScreen.scoreGauge.getValue());
            assertEquals(2, GameScreen.levelGauge.getValue());
            assertEquals(1, GameHarness.get(GameScreen.class, "stageIndex"));
        } finally {
            bot.finish();
        }
        int[][] rows = ((int[][]) GameHarness.get(screen, "mapRows")).clone();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rows[i].clone();
        }
        GameHarness.toMenu();
        screen.loadMap("/map2/1.txt");
        assertArrayEquals(rows, (int[][]) GameHarness.get(screen, "mapRows"));
    }

    /** Each obstacle hit takes a life and restarts the stage; the last one ends the game. */
    @Test
    public void hitsLoseLivesThenGameOverChecksTheHighScores() throws Exception {
        GameHarness.newGame();
        GameHarness.waitForStep(2);
        assertEquals(4, GameScreen.gameMode);
        GameHarness.waitFor("a life lost", () -> GameHarness.lives() == 2);
        GameHarness.waitForStep(8);
        assertEquals(0, GameHarness.get(GameScreen.class, "stageIndex"));
        assertTrue((Integer) GameHarness.get(screen, "distance") < 100);
        GameHarness.waitFor("the last life lost", () -> GameHarness.lives() == 0);
        GameHarness.waitForStep(3);
        // 5 points for each obstacle passed before the hit: enough for an empty slot.
        GameHarness.waitForScene(9);
        assertEquals(0, GameScreen.slotCounts[GameScreen.selectedSlot]);
        assertEquals(15, GameScreen.scoreGauge.getValue());
        GameHarness.command(screen.backCommand);
        GameHarness.waitForScene(0);
    }

    /** Clearing the eighth stage with lives left rolls the credits; a key skips them. */
    @Test
    public void lastStageClearedRollsTheCredits() throws Exception {
        GameHarness.newGame();
        GameHarness.set(GameScreen.class, "stageIndex", 7);
        GameHarness.Bot bot = new GameHarness.Bot();
        try {
            GameHarness.waitForStep(3);
        } finally {
            bot.finish();
        }
        GameHarness.waitForStep(11);
        ScrollList credits = (ScrollList) GameHarness.get(GameScreen.class, "textList");
        GameHarness.waitFor("the credits", () -> credits.items == GameConfig.creditLines);
        GameHarness.waitFor("the music", () -> "/bmusic.mid".equals(MusicTest.instance().resourcePath));
        GameHarness.waitFor("the credits to scroll", () -> credits.scrollOffset < 80);
        GameHarness.press(Canvas.FIRE);
        GameHarness.waitFor("the high-score check", () -> GameScreen.currentScene != 2);
        GameHarness.toMenu();
    }

    /** The rules behind play: what each kind of map object does when it meets the player. */
    @Test
    public void obstaclesFruitPlatformsAndTheGoal() throws Exception {
        GameHarness.toMenu();
        Graphics g = Image.createImage(176, 208).getGraphics();
        SpriteMover player = GameScreen.player;
        Hero e = GameScreen.enemies[0];
        GameHarness.serially(() -> {
            GameHarness.set(screen, "killCount", 0);
            GameScreen.scoreGauge.reset(0, 99999, 1);
            player.restartPath(0, 119, GameConfig.frameCoords[0], true);
            GameScreen.gameMode = 0;

            // An obstacle passed without touching: 5 points, once.
            e.setPose(3);
            e.startStep(60, 148, 0, 0);
            screen.updateEnemy(g, 0);
            screen.updateEnemy(g, 0);
            assertEquals(5, GameScreen.scoreGauge.getValue());
            // Fruit in reach: 100 points, counted, and taken off the road.
            e.setPose(5);
            e.startStep(30, 151, 0, 0);
            screen.updateEnemy(g, 0);
            assertEquals(105, GameScreen.scoreGauge.getValue());
            assertEquals(1, GameHarness.get(screen, "killCount"));
            assertEquals(-999, e.posX);
            // A platform under a falling player carries him on its top.
            e.setPose(0);
            e.startStep(10, 139, 0, 0);
            player.riseSpeed = -1;
            player.posY = 100;
            screen.updateEnemy(g, 0);
            assertEquals(139 - 44, player.posY);
            assertEquals(5, GameScreen.gameMode);
            // The goal: 500 points, then its tall zone ends the stage.
            e.setPose(6);
            e.startStep(20, 129, 0, 0);
            player.posY = 119;
            screen.updateEnemy(g, 0);
            assertEquals(605, GameScreen.scoreGauge.getValue());
            assertEquals(7, e.pose);
            screen.updateEnemy(g, 0);
            assertEquals(true, GameHarness.get(screen, "goalReached"));
            // An obstacle hit: the death path and step 2.
            e.setPose(3);
            e.startStep(30, 148, 0, 0);
            screen.updateEnemy(g, 0);
            assertEquals(4, GameScreen.gameMode);
            assertEquals(2, screen.sceneStep);
        });
        e.stop();
    }

    /** The rules behind play: a life at each score threshold, and the record animation once. */
    @Test
    public void thresholdsGiveLivesAndTheRecordShowsOnce() throws Exception {
        GameHarness.toMenu();
        Graphics g = Image.createImage(176, 208).getGraphics();
        NumberCounter lives = (NumberCounter) GameHarness.get(GameScreen.class, "lives");
        GameHarness.serially(() -> {
            screen.resetLevel(g);
            screen.topScore = 500;
            GameScreen.scoreGauge.setValue(GameConfig.scoreLevels[0] - 5);
            screen.addScore(4, g);
            assertEquals(3, lives.getValue());
            screen.addScore(1, g);
            assertEquals(4, lives.getValue());
            screen.addScore(1, g);
            assertEquals(4, lives.getValue());
            // past the last threshold the check is off for the rest of the game
            GameScreen.scoreGauge.setValue(GameConfig.scoreLevels[GameConfig.scoreLevels.length - 1]);
            GameHarness.set(screen, "nextLifeLevel", GameConfig.scoreLevels.length - 1);
            screen.addScore(0, g);
            assertEquals(false, GameHarness.get(screen, "extraLivesActive"));
            assertEquals(0, GameHarness.get(screen, "nextLifeLevel"));

            screen.showRecord(g);
            GameScreen.recordAnimation.update(GameConfig.frameDelay + 1);
            screen.showRecord(g);
            assertEquals(1, GameScreen.recordAnimation.frameIndex);
        });
    }
}
