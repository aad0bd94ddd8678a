import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest {
    /** The logo (23), the copyright screen (7), then the main menu (0), each after 1.5 s. */
    @Test
    public void logoThenCopyrightThenMainMenu() throws Exception {
        // GameScreen's static sheets load once the emulator's device exists, so it starts first.
        GameHarness.start();
        long begin = System.currentTimeMillis();
        List<Integer> scenes = new ArrayList<Integer>();
        while (GameScreen.currentScene != 0 && System.currentTimeMillis() - begin < 30000) {
            int scene = GameScreen.currentScene;
            if (scenes.isEmpty() || scenes.get(scenes.size() - 1) != scene) {
                scenes.add(scene);
            }
            Thread.sleep(1);
        }
        scenes.add(GameScreen.currentScene);
        assertEquals("[23, 7, 0]", scenes.toString());
    }
}
