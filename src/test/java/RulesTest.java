/*
 * Tests CardRules' static rules on matrices built from rank letters, starting the emulator once to
 * supply players and a canvas for Player. It covers which plays classify, which beat which, when a
 * trick ends, the computer's lead, follow, bomb and pass choices, and countPlays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
    /**
     * A letter's index plus 3 is its rank: T is 10, s the small joker 16 and S the big joker 17.
     */
    private static final String RANKS = "3456789TJQKA2sS";
    private static DoudizhuCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
    }

    /** A matrix from rank letters, each copy of a rank in the next suit; s and S are the jokers. */
    private static byte[][] cards(String ranks) {
        byte[][] m = new byte[4][16];
        for (int i = 0; i < ranks.length(); i++) {
            int rank = RANKS.indexOf(ranks.charAt(i)) + 3;
            // The suit is how many of that rank are already in, so 777 fills suits 0, 1 and 2;
            // jokers always go in suit 0.
            CardRules.addToMatrix(m, rank >= 16 ? 0 : CardRules.countRank(m, rank), rank);
        }
        return m;
    }

    /**
     * Reads counts by rank only, in ascending order, so findPlay's row-0 results compare as plain
     * strings.
     */
    private static String ranks(byte[][] m) {
        String s = "";
        for (int r = 3; r <= 17; r++)
            for (int k = 0; k < CardRules.countRank(m, r); k++)
                s += RANKS.charAt(r - 3);
        return s;
    }

    /** A trick holding the given plays, null for a pass, all by one seat. */
    private static TileList trick(Player owner, String... plays) {
        TileList turn = new TileList();
        // A null entry appends a pass.
        for (int i = 0; i < plays.length; i++)
            turn.append(owner, plays[i] == null ? null : cards(plays[i]));
        return turn;
    }

    private static boolean follows(String last, String play) {
        return CardRules.canPlay(trick(canvas.players[0], last), cards(play));
    }

    private static Player seat(String hand) {
        Player p = new Player("", 1, canvas, 0);
        byte[][] m = cards(hand);
        for (int r = 3; r <= 17; r++)
            for (int s = 0; s < 4; s++)
                if (m[s][CardRules.rankIndex[r]] > 0)
                    p.hand.addCard(s, r);
        return p;
    }

    @Test
    public void eachCombinationKindLeads() {
        // One play per kind from SINGLE to ROCKET in order, with a long straight added.
        String[] kinds = { "7", "77", "777", "7773", "77733", "34567", "3456789TJQKA", "334455",
                "333444", "33344456", "3334445566", "777734", "77773344", "7777", "sS" };
        TileList empty = new TileList();
        for (int i = 0; i < kinds.length; i++)
            assertTrue(kinds[i], CardRules.canPlay(empty, cards(kinds[i])));
    }

    @Test
    public void nonCombinationsAreRefused() {
        // Each breaks a rule: JQKA2 runs past A, 333555 skips a rank, 7777344 has seven cards, and
        // 3334445556 has three triples where PLANE_PAIRS needs two.
        String[] refused = { "", "34", "3s", "3344", "JQKA2", "3456", "33445", "333555", "7777344",
                "3334445", "3334445556" };
        TileList empty = new TileList();
        for (int i = 0; i < refused.length; i++)
            assertFalse(refused[i], CardRules.canPlay(empty, cards(refused[i])));
    }

    @Test
    public void aPlayBeatsOnlyTheSameKindAndSizeWithAHigherMainRank() {
        assertTrue(follows("9", "T"));
        assertTrue(follows("2", "s"));
        assertFalse(follows("9", "9"));
        assertFalse(follows("9", "8"));
        assertFalse(follows("9", "TT"));
        // Both are a triple with a pair, main rank 5 against 6.
        assertTrue(follows("55577", "66633"));
        assertFalse(follows("34567", "456789"));
        assertTrue(follows("34567", "45678"));
        // Both are 10-card planes with pairs; the second's triples are 4 and 5, so its main rank
        // is 5 against 4.
        assertTrue(follows("3334445566", "4445553377"));
    }

    @Test
    public void bombsAndTheRocketBeatTheRest() {
        assertTrue(follows("3456789TJQKA", "3333"));
        assertTrue(follows("2222", "sS"));
        assertTrue(follows("3333", "4444"));
        assertFalse(follows("4444", "3333"));
        assertFalse(follows("sS", "AAAA"));
        // AAA2 is a triple with one, not a four, so it can't answer a bomb.
        assertFalse(follows("3333", "AAA2"));
        assertTrue(CardRules.isBomb(cards("5555")));
        assertTrue(CardRules.isBomb(cards("sS")));
        assertFalse(CardRules.isBomb(cards("555")));
        assertFalse(CardRules.isBomb(cards("555566")));
    }

    @Test
    public void theTrickIsOverAfterTwoPassesFollowAPlay() {
        Player p = canvas.players[0];
        // Two passes after a play end the trick, even after a later play.
        assertTrue(CardRules.isRoundOver(trick(p, "7", null, null)));
        assertTrue(CardRules.isRoundOver(trick(p, "7", "9", null, null)));
        // One pass is not enough, and a play after a pass restarts the count.
        assertFalse(CardRules.isRoundOver(trick(p, "7", null)));
        assertFalse(CardRules.isRoundOver(trick(p, "7", null, "9")));
        // Passes with no play at all leave the trick open.
        assertFalse(CardRules.isRoundOver(trick(p, null, null)));
        assertFalse(CardRules.isRoundOver(new TileList()));
    }

    @Test
    public void theComputerFollowsWithTheSmallestPlayThatBeatsTheLast() {
        Player p = seat("3456789TJQQKA");
        // QQ is the hand's only pair: J is answered by Q, 33 by QQ, and 6789T by the straight
        // topped at J, the first top above T.
        assertEquals("Q", ranks(CardRules.findPlay(trick(canvas.players[0], "J"), p)));
        assertEquals("QQ", ranks(CardRules.findPlay(trick(canvas.players[0], "33"), p)));
        assertEquals("789TJ", ranks(CardRules.findPlay(trick(canvas.players[0], "6789T"), p)));
        // The core is 555; 3 and 6 are held once, so the pair kicker is QQ.
        assertEquals("555QQ", ranks(CardRules.findPlay(trick(canvas.players[0], "44433"), seat("35556QQ"))));
    }

    @Test
    public void theComputerBombsOrPassesWhenNothingOfTheKindBeats() {
        // No single beats the big joker, so the lowest bomb goes.
        assertEquals("6666", ranks(CardRules.findPlay(trick(canvas.players[0], "S"), seat("3456666s"))));
        Player bomber = seat("345666677sS");
        // 6666 loses to 7777, so the rocket is the last answer.
        assertEquals("sS", ranks(CardRules.findPlay(trick(canvas.players[0], "7777"), bomber)));
        // No triple above A and no bomb: the seat passes.
        assertNull(CardRules.findPlay(trick(canvas.players[0], "AAA"), seat("34567KK2")));
        assertNull(CardRules.findPlay(trick(canvas.players[0], "sS"), bomber));
    }

    @Test
    public void theComputerLeadsItsLowestRank() {
        // The lowest rank, 5, is held twice, and a lead takes every copy.
        assertEquals("55", ranks(CardRules.findPlay(new TileList(), seat("A5K5"))));
    }

    @Test
    public void countPlaysCountsThePlaysThatEmptyAHand() {
        assertEquals(1, plays("34567"));
        assertEquals(2, plays("345679"));
        assertEquals(1, plays("3334"));
        assertEquals(5, plays("3579J"));
        assertEquals(1, plays("sS"));
        // Pairs 334455 come out first and leave 6789TJ, one straight, so 2 in all.
        assertEquals(2, plays("3344556789TJ"));
        assertEquals(3, plays("33345678TTKK"));
    }

    private static int plays(String hand) {
        // Fifteen scratch levels let chain removals nest down to depth 14.
        return CardRules.countPlays(cards(hand), new byte[15][4][16], 0);
    }
}
