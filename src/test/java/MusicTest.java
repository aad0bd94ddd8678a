/*
 * Checks MusicPlayer as the game drives it at the start of a run, and through its static calls
 * made directly on the event thread. MusicPlayer keeps one instance, read by reflection. The p,
 * resourcePath, loopCount and requestedTrack fields of that instance show the current player and
 * track. The first test also checks that pauseApp closes the player, and starts the app again
 * afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Sounds once and music in a loop through MusicPlayer, as GameScreen calls it. */
public class MusicTest {
    private final GameScreen screen = GameHarness.screen;

    public static MusicPlayer instance() throws Exception {
        return (MusicPlayer) GameHarness.get(MusicPlayer.class, "instance");
    }

    @Test
    public void introSoundThenLoopingMusicStoppedByPauseApp() throws Exception {
        GameHarness.toMenu();
        MusicPlayer music = instance();
        GameHarness.press(javax.microedition.lcdui.Canvas.FIRE);
        // Step 5 plays the move sound once, and step 8 starts the background music with a loop
        // count of 99.
        GameHarness.waitForStep(5);
        GameHarness.waitFor("the move sound", () -> "/move.mid".equals(music.resourcePath) && music.p != null);
        assertEquals(1, music.loopCount);

        GameHarness.waitForStep(8);
        GameHarness.waitFor("the music", () -> "/bmusic.mid".equals(music.resourcePath) && music.p != null
                && music.p.getState() == Player.STARTED);
        Player player = music.p;
        assertEquals(99, music.loopCount);
        // The player has to provide a VolumeControl.
        assertNotNull((VolumeControl) player.getControl("VolumeControl"));
        assertEquals("/bmusic.mid", GameHarness.get(music, "requestedTrack"));

        // while a looping track is recorded, another playLoop does nothing
        GameHarness.serially(() -> MusicPlayer.playLoop("/leveup.mid"));
        assertSame(player, music.p);
        assertEquals("/bmusic.mid", music.resourcePath);
        // the same url again: stop, PREFETCHED, start on the open player
        GameHarness.serially(() -> music.playResource("/bmusic.mid"));
        assertSame(player, music.p);
        assertEquals(Player.STARTED, player.getState());

        // Pausing through the emulator's MIDlet access closes the player, clears p and empties the
        // requested track.
        GameHarness.serially(() -> MIDletBridge.getMIDletAccess().pauseApp());
        assertNull(music.p);
        assertEquals(Player.CLOSED, player.getState());
        assertEquals("", GameHarness.get(music, "requestedTrack"));
        // startApp resumes the MIDlet so that the rest of the suite can run.
        GameHarness.serially(() -> MIDletBridge.getMIDletAccess().startApp());
        GameHarness.toMenu();
    }

    /** A sound once, then the music: the loop starts again, and loops, even on the same track. */
    @Test
    public void loopAfterASoundStartsAndLoops() throws Exception {
        GameHarness.toMenu();
        MusicPlayer music = instance();
        GameHarness.serially(() -> {
            // After a one-shot sound, asking for the same loop again starts the music again.
            MusicPlayer.playLoop("/bmusic.mid");
            MusicPlayer.playOnce("/move.mid");
            MusicPlayer.playLoop("/bmusic.mid");
        });
        assertEquals("/bmusic.mid", music.resourcePath);
        // After stopMusic and a one-shot play of the same track, playLoop still gets a player that
        // loops.
        GameHarness.serially(() -> {
            MusicPlayer.stopMusic();
            MusicPlayer.playOnce("/bmusic.mid");
            MusicPlayer.playLoop("/bmusic.mid");
        });
        // iLoopCount is a private field of the emulator's player. 99 shows that the loop count was
        // applied to it.
        assertEquals(99, GameHarness.get(music.p, "iLoopCount"));
        // a track whose player could not be made is made on the next request
        GameHarness.serially(() -> {
            MusicPlayer.stopMusic();
            music.resourcePath = "/move.mid";
            MusicPlayer.playOnce("/move.mid");
        });
        assertEquals(Player.STARTED, music.p.getState());
        GameHarness.serially(() -> MusicPlayer.stopMusic());
    }

    /** With 声音 关闭 no player is made. */
    @Test
    public void soundOffMakesNoPlayer() throws Exception {
        GameHarness.toMenu();
        // settings[1] = 1 turns the sound off. The finally block turns it back on even if an
        // assert fails.
        GameHarness.settings()[1] = 1;
        try {
            GameHarness.press(javax.microedition.lcdui.Canvas.FIRE);
            GameHarness.waitForStep(8);
            // Waits until the run has advanced past distance 20, well past the point where music
            // would have started.
            GameHarness.waitFor("a world step", () -> (Integer) GameHarness.get(screen, "distance") > 20);
            assertNull(instance().p);
            assertNull(instance().resourcePath);
        } finally {
            GameHarness.settings()[1] = 0;
        }
        GameHarness.toMenu();
    }
}
