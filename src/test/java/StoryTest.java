/*
 * Drives one long story-mode run through the emulator, moving between the map (state 111), the
 * story lines (123), the gallery (110), endings (125) and games (4). Progress carries over between
 * steps: counted level results unlock endings and gallery entries, and a restart from the mode
 * menu keeps those results. Every step waits for its state before the next presses, because key
 * presses that arrive early would be lost or would land on the wrong screen.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StoryTest {
    /**
     * Plays count whole games back to back, leaving the emulator on whatever screen follows the
     * last result.
     */
    private static void playGames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Emulator.playGame();
            // Each result waits for F1.
            Emulator.awaitState(5);
            Emulator.press(Emulator.LEFT_SOFT);
        }
    }

    /** From a game's auction: bid, pause, 返回菜单, then 旧回忆, which keeps the menu's cursor. */
    private static void mapFromAGame() throws InterruptedException {
        // Returns only once the map is showing, so callers can press straight onto it.
        Emulator.press(Emulator.KEY3);
        Emulator.awaitHumanTurn();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(3);
        Emulator.press(Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(12);
        Emulator.press(Emulator.RIGHT, Emulator.SELECT);
        Emulator.awaitState(111);
    }

    @Test
    public void theStoryMapLeadsToTheGamblersTheStagesTheirEndingsAndTheGallery() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        // 新游戏, 剧情模式: two lines, then the map with its cursor on the gallery.
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(99);
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(123);
        Emulator.press(Emulator.SELECT);
        // A single SELECT advances one line, from index 0 to 1.
        assertEquals(1, canvas.textIndex);
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(111);
        // Before any level is won the gallery shows the first wife alone.
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(110);
        // With only wife 0 unlocked, RIGHT wraps around to 0 again.
        Emulator.press(Emulator.RIGHT);
        assertEquals(0, canvas.heroIndex);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(111);

        // Spot 0, the gamblers: after the fourth result they quit, and F1 goes back to the map.
        Emulator.press(Emulator.UP, Emulator.UP, Emulator.SELECT);
        playGames(4);
        // State 126 appears only after the fourth result, since the first three each return
        // through F1 to another game.
        Emulator.awaitState(126);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(111);

        // Spot 1, the next story stage: its lines lead to level games, and the 4th result to the
        // first ending; the next stage's four lines to more, and the 7th to the second.
        Emulator.press(Emulator.UP, Emulator.SELECT);
        Emulator.awaitState(123);
        assertEquals(1, canvas.storyStage);
        // Two presses page through stage 1's lines and start the level games.
        Emulator.press(Emulator.SELECT, Emulator.SELECT);
        playGames(4);
        Emulator.awaitState(125);
        assertEquals(4, canvas.endTalkIndex);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(111);
        Emulator.press(Emulator.UP, Emulator.SELECT);
        Emulator.awaitState(123);
        Emulator.press(Emulator.SELECT, Emulator.SELECT, Emulator.SELECT, Emulator.SELECT);
        // Three more results bring the total to 7, which is the count the assertion below the wait
        // checks.
        playGames(3);
        Emulator.awaitState(125);
        assertEquals(7, canvas.endTalkIndex);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(111);

        // Seven level results open the gallery up to wife 3, browsed round both ways.
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(110);
        // LEFT from wife 0 wraps to the last unlocked one, 3, and RIGHT from 3 wraps back to 0, so
        // the gallery cycles both ways.
        Emulator.press(Emulator.LEFT);
        assertEquals(3, canvas.heroIndex);
        Emulator.press(Emulator.RIGHT);
        assertEquals(0, canvas.heroIndex);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(111);

        // Spot 3 is the mode menu, whose 剧情模式 begins the lines anew but keeps the results: stage
        // 1 then leads to a game at level 2, which seats the last level's pair again.
        Emulator.press(Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(99);
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(123);
        // The two opening lines lead back to the map without touching the saved results.
        Emulator.press(Emulator.SELECT, Emulator.SELECT);
        Emulator.awaitState(111);
        Emulator.press(Emulator.UP, Emulator.SELECT);
        Emulator.awaitState(123);
        Emulator.press(Emulator.SELECT, Emulator.SELECT);
        // Because earlier results were kept, the game opens at level 2.
        Emulator.awaitState(4);
        assertEquals(2, canvas.levelIndex);
        assertEquals(12, canvas.players[0].frameIndex);

        // From a game, 返回菜单 and 旧回忆 open the map on spot 1, the next stage: stage 2 leads to a
        // game again, and stage 3 only says goodbye; F1 leads to the main menu, the story begun anew.
        mapFromAGame();
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(123);
        Emulator.press(Emulator.SELECT, Emulator.SELECT, Emulator.SELECT, Emulator.SELECT);
        Emulator.awaitState(4);
        mapFromAGame();
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(123);
        // F1 on stage 3's goodbye returns to the main menu and resets both counters checked below.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.awaitState(12);
        assertEquals(0, canvas.storyStage);
        assertEquals(0, canvas.endTalkIndex);
    }
}
