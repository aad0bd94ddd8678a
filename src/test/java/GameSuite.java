import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/** One emulator serves every test, so the order is fixed here: the start first, the exit last. */
@RunWith(Suite.class)
@SuiteClasses({StartTest.class})
public class GameSuite {
}
