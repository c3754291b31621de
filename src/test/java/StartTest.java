import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void startShowsTheLogoThenTheMainMenu() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        assertEquals(12, canvas.state);
        assertEquals(3, canvas.players.length);
        // The menu takes keys: 新游戏 opens the mode menu.
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(99);
    }
}
