/*
 * Plays one full free game with the human as landlord and checks the deal, the auction result and
 * the score change in the stored counters, then the leaderboard's order and scrolling. Waits go by
 * canvas state numbers, whose use across these tests is 12 main menu, 99 mode menu, 13 wife
 * choice, 4 bidding, 2 play, 3 pause menu and 15 leaderboard.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FreeGameTest {
    @Test
    public void aFreeGameIsPlayedToItsEndScoredAndRankedOnTheLadder() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(99);
        Emulator.press(Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(13);
        // F1 with one wife chosen does nothing.
        Emulator.press(Emulator.SELECT, Emulator.LEFT_SOFT);
        // The state is read right after the keys with no wait, since a refused F1 leaves it
        // unchanged.
        assertEquals(13, canvas.state);
        Emulator.press(Emulator.RIGHT, Emulator.SELECT, Emulator.LEFT_SOFT);
        Emulator.awaitState(4);
        for (int i = 0; i < 3; i++)
            assertEquals(17, canvas.players[i].hand.cardCount());
        assertEquals(3, canvas.bottomCards.length);

        Player human = canvas.players[1];
        Emulator.press(Emulator.KEY3);
        Emulator.awaitState(2);
        // The human bids first, so a bid of 3 makes it dealer at once.
        assertEquals(human, canvas.dealer);
        int[] before = Emulator.counters();
        // The landlord leads; 2 with nothing selected plays nothing.
        Emulator.awaitHumanTurn();
        Emulator.press(Emulator.KEY2);
        // 20 cards, the 17 dealt plus the 3 bottom ones, show that nothing was played.
        assertEquals(20, human.hand.cardCount());
        Emulator.playOut();
        // The landlord bid 3: it wins or loses 6, doubled by each bomb and a spring; each other
        // seat the opposite half of that.
        int[] after = Emulator.counters();
        int landlord = after[0] - before[0];
        // The change must be a nonzero multiple of 6: one bomb turns a win of 6 into 12.
        assertTrue(String.valueOf(landlord), landlord != 0 && landlord % 6 == 0);
        // Counter 0 is read as the human landlord's; each computer seat's counter, found by its
        // frameIndex, moves by minus half, as -6 each when the landlord gains 12.
        assertEquals(-landlord / 2, after[canvas.players[0].frameIndex] - before[canvas.players[0].frameIndex]);
        assertEquals(-landlord / 2, after[canvas.players[2].frameIndex] - before[canvas.players[2].frameIndex]);
        // The next deal starts by itself; from its play the pause menu's 返回菜单 leads to the
        // main menu, and 排行榜 there (two left of 新游戏) ranks the counters.
        Emulator.awaitState(4);
        Emulator.press(Emulator.KEY3);
        Emulator.awaitHumanTurn();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(3);
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(12);
        Emulator.press(Emulator.LEFT, Emulator.LEFT, Emulator.SELECT);
        Emulator.awaitState(15);
        int seen = 0;
        for (int r = 0; r < 7; r++) {
            assertEquals(after[canvas.rowCharacters[r]], canvas.scores[r]);
            assertTrue(r == 0 || canvas.scores[r - 1] >= canvas.scores[r]);
            seen |= 1 << canvas.rowCharacters[r];
        }
        // Each row sets the bit of its character; 127 has bits 0 to 6 set, so the seven rows show
        // all seven counters once each.
        assertEquals(127, seen);
        // Scrolling stops at the last three rows; F2 goes back.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        // Five presses down stop at topRow 4, leaving rows 4 to 6 on screen.
        assertEquals(4, canvas.topRow);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(12);
    }
}
