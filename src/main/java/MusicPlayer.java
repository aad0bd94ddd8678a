import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    public String resourcePath = null;
    private String requestedTrack = "";
    public int loopCount;
    public Player p = null;
    public InputStream is = null;
    /**
     * One shared instance, which every static method uses.
     */
    private static MusicPlayer instance = new MusicPlayer();

    private MusicPlayer() {
    }

    public static void playOnce(String url) {
        try {
            // playOnce replaces any looping track, so requestedTrack is cleared and a later playLoop
            // starts its track again.
            instance.requestedTrack = "";
            instance.loopCount = 1;
            instance.playResource(url);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public static void playLoop(String url) {
        // While a looping track is recorded, any playLoop call does nothing, even for another url,
        // until stopMusic or playOnce clears it.
        if (instance.requestedTrack.equals("")) {
            try {
                instance.loopCount = 99;

                instance.playResource(url);
                instance.requestedTrack = url;
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    public static void stopMusic() { // 停止音乐
        try {
            instance.releasePlayer();
            instance.requestedTrack = "";
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public synchronized void playResource(String url) {
        // A new url, or one whose player could not be made, reopens the player. The same url
        // reuses the open player: stop it, spin until it reports PREFETCHED, then start it again
        // with the current loop count.
        if (!url.equals(resourcePath) || p == null) {
            releasePlayer();
            // Assigned after releasePlayer, because releasing clears resourcePath.
            resourcePath = url;
            startPlayer();
        } else {
            try {
                if (p.getState() == Player.STARTED) {
                    p.stop();
                }
                while (p.getState() != Player.PREFETCHED) {
                }
                if (p.getState() == Player.PREFETCHED) {
                    p.setLoopCount(loopCount);
                    p.start();
                }
            } catch (MediaException me) {
                System.out.println("restart:" + me);
            }
        }
    }

    public void releasePlayer() {
        if (p != null) {
            p.close();
            p = null;
        }
        if (is != null) {
            try {
                is.close();
            } catch (Exception ex) {
            }
            is = null;
        }
        // Cleared so the next playResource always reopens rather than reusing.
        resourcePath = null;
    }

    public void startPlayer() {
        // p stays null if the stream cannot be read. A player that fails to realize or start is
        // released, so the next call makes a new one.
        p = null;
        if (resourcePath != null) {
            try {
                is = getClass().getResourceAsStream(resourcePath);
                p = Manager.createPlayer(is, "audio/midi");
                p.realize();

                // 音量设为最大
                VolumeControl vc = (VolumeControl) (p.getControl("VolumeControl"));
                vc.setLevel(100);

                // Set by the caller: 1 plays once, and playLoop uses 99.
                p.setLoopCount(loopCount);
                p.start();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (MediaException me) {
                System.out.println("play:" + me);
                releasePlayer();
            }
        }
    }
}
