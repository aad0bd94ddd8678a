import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** One emulator serves every test, so the order is fixed here: the start first, the exit last. */
@RunWith(Suite.class)
@SuiteClasses({StartTest.class, MenuTest.class, PlayTest.class, NameEntryTest.class, PauseTest.class,
        MusicTest.class, RectTest.class, HeroTest.class, SpriteMoverTest.class, FrameAnimationTest.class,
        NumberCounterTest.class, AnimatedPanelTest.class, MenuWidgetTest.class, ScrollListTest.class,
        GameScreenTest.class, ExitTest.class})
public class GameSuite {
}
