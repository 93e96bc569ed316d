// The launcher (stubs/): runs the game on the Lua file named by -Dcorona.main (example/main.lua when
// none is named), as `mvn -q test -Dtest=Launcher -Dcorona.main=FILE`, then pauses, resumes and
// finishes it.
package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() {
        Game game = Game.start(System.getProperty("corona.main", "example/main.lua"));
        game.pauseAndResume();
        game.finish();
    }
}
