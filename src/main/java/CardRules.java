/*
 * Keeps one seat's hand as a suit-by-column count matrix, rebuilds a sorted display list and
 * cursor from it, and paints hands, plays and the deal from the shared cardImages. The static half
 * works on any count matrix: classify names a combination as {kind, main rank, size}, beats and
 * canPlay compare it with the trick's last play, and findPlay and countPlays build and score the
 * computer's choices from per-rank counts. Every change to the matrix goes through refreshHand, so
 * cards, count and focusIndex always follow it. selectedCards is indexed by display position and
 * is reset in bulk only by clearSelection, which clearCards calls. The dealt card's flight shares
 * the static start, target and current coordinates, advanced by stepAlongX or stepAlongY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One seat's hand, and the game's card drawing, rules and computer player. A hand or a play is a
 * byte[4][16] matrix of counts by [suit][rankIndex[rank]]. Ranks run 3..15 (3 … 10, J, Q, K, A,
 * 2), 16 is the small joker and 17 the big one; jokers take suit 0.
 */
public class CardRules {
    /** Rank to matrix column: the face value, with A at 1, 2 at 2 and the jokers at 14 and 15. */
    public static final int[] rankIndex = { 0, 0, 0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 1, 2, 14, 15 };
    /** Matrix column to rank, the inverse of rankIndex. */
    public static final int[] rankValues = { 0, 14, 15, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 16, 17 };
    /** Faces by [suit][rankIndex - 1]; [0][13] and [0][14] are the jokers, [3][14] the card back. */
    public static Image[][] cardImages = new Image[4][15];

    /**
     * Horizontal distance between overlapping cards in a fan or a play; a card is 20 pixels wide
     * and only the last one shows whole.
     */
    public static int cardSpacing;
    /**
     * How far the outer undealt or bottom cards sit left and right of deckX; 0 stacks all three.
     */
    public static int dealProgress;
    public static int playCounter;
    public static int turnCounter;
    /**
     * Position of the middle one of the three undealt or bottom cards.
     */
    public static int deckX;
    public static int deckY;
    /**
     * The flying card's path: stepAlongX and stepAlongY move current toward target and put the
     * other coordinate on the straight line from start.
     */
    public static int startX;
    public static int startY;
    public static int targetX;
    public static int targetY;
    public static int currentX;
    public static int currentY;

    // Combination kinds; a play beats one of the same kind and size with a higher main rank.
    static final int SINGLE = 1, PAIR = 2, TRIPLE = 3, TRIPLE_ONE = 4, TRIPLE_PAIR = 5,
            STRAIGHT = 6, PAIRS = 7, PLANE = 8, PLANE_ONES = 9, PLANE_PAIRS = 10,
            FOUR_TWO = 11, FOUR_PAIRS = 12, BOMB = 13, ROCKET = 14;
    // Per kind: cards of each main rank, the play size per main rank, and the width of each
    // attached card group (1 single, 2 pair).
    private static final int[] CORE = { 0, 1, 2, 3, 3, 3, 1, 2, 3, 3, 3, 4, 4, 4 };
    /**
     * For a play of size n, n / UNIT[kind] gives its number of main ranks, and the cards left
     * after CORE per main rank, divided by KICK, give the kicker groups: 3334445566, a PLANE_PAIRS
     * of 10, gives length 10 / 5 = 2 and kickers (10 - 3 * 2) / 2 = 2. Index 0 is unused, and the
     * tables end at BOMB; findPlay returns on ROCKET before indexing them with 14.
     */
    private static final int[] UNIT = { 0, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 6, 8, 4 };
    private static final int[] KICK = { 0, 0, 0, 0, 1, 2, 0, 0, 0, 1, 2, 1, 2, 0 };
    /**
     * Pixels the flying card moves per step along the axis being stepped.
     */
    private static final int STEP = 8;

    public DoudizhuCanvas canvas;
    public Player owner;
    /** The hand in display order, rank 17 down to 3 and suits 0..3 within a rank, as suit + 4 * rank. */
    public int[] cards = new int[20];
    /** Selection flags by display position. */
    public boolean[] selectedCards = new boolean[20];
    /**
     * Cursor position in display order; refreshHand keeps it below count, or at 0 for an empty
     * hand.
     */
    public int focusIndex;
    /**
     * The hand itself; cards is rebuilt from it, and getCardMatrix hands out copies.
     */
    private byte[][] matrix = new byte[4][16];
    /**
     * Number of valid entries at the front of cards, and of selectedCards as read by
     * getSelectedCards and paintHand.
     */
    private int count;

    public CardRules(DoudizhuCanvas canvas, Player owner) {
        this.canvas = canvas;
        this.owner = owner;
    }

    public void addCard(int suit, int rank) {
        addToMatrix(matrix, suit, rank);
        refreshHand();
    }

    public void removeCard(int suit, int rank) {
        // Removing a card that isn't held leaves the matrix unchanged instead of driving a count
        // below zero.
        if (matrix[suit][rankIndex[rank]] > 0)
            matrix[suit][rankIndex[rank]]--;
        refreshHand();
    }

    public int countCards(int suit, int rank) {
        return matrix[suit][rankIndex[rank]];
    }

    public int cardCount() {
        return count;
    }

    public void clearCards() {
        // Selections are cleared as well, since their positions would otherwise mark cards of the
        // next hand.
        matrix = new byte[4][16];
        clearSelection();
        refreshHand();
    }

    public byte[][] getCardMatrix() {
        // Callers get a separate copy, so changing it leaves the hand as it is.
        byte[][] copy = new byte[4][16];
        copyMatrix(matrix, copy);
        return copy;
    }

    public void addBottomCards(int[] deckNumbers) {
        for (int i = 0; i < deckNumbers.length; i++)
            addCard(suitOf(deckNumbers[i]), rankOf(deckNumbers[i]));
    }

    public byte[][] getSelectedCards() {
        byte[][] m = new byte[4][16];
        // Only the first count flags are read; each display entry suit + 4 * rank splits back with
        // % 4 and / 4, so 4 * 14 + 2 = 58 is the A of suit 2.
        for (int n = 0; n < count; n++)
            if (selectedCards[n])
                addToMatrix(m, cards[n] % 4, cards[n] / 4);
        return m;
    }

    public void toggleSelected() {
        // On an empty hand the cursor sits at 0, which is not below count, so nothing is toggled.
        if (focusIndex < count)
            selectedCards[focusIndex] = !selectedCards[focusIndex];
    }

    public void moveCursorLeft() {
        // Adding count before the modulus keeps the result non-negative: from 0 in a 17-card hand
        // the cursor wraps to 16.
        if (count > 0)
            focusIndex = (focusIndex + count - 1) % count;
    }

    public void moveCursorRight() {
        if (count > 0)
            focusIndex = (focusIndex + 1) % count;
    }

    /** Rebuilds the display order from the matrix and keeps the cursor on a card. */
    public void refreshHand() {
        // selectedCards is not rebuilt here, so flags stay with positions rather than with the
        // cards that move into them.
        count = 0;
        // Big joker first and rank 3 last, suits 0 to 3 within a rank, with one entry per copy
        // held; the 20 slots fit 17 dealt cards plus the 3 bottom cards.
        for (int r = 17; r >= 3; r--)
            for (int s = 0; s < 4; s++)
                for (int k = 0; k < countCards(s, r); k++)
                    cards[count++] = s + 4 * r;
        // When a play shrinks the hand, a cursor past the end moves to the new last card.
        if (focusIndex >= count)
            focusIndex = count > 0 ? count - 1 : 0;
    }

    public void clearSelection() {
        for (int i = 0; i < selectedCards.length; i++)
            selectedCards[i] = false;
    }

    public void paintCard(Graphics g, int x, int y, int suit, int column) {
        g.drawImage(cardImages[suit][column], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The human seat's fan, scrolled within its box by the owner's alignment; a computer seat's
     * backs, stacked down from the packed bounds.
     */
    public void paintHand(Graphics g, boolean faceUp, boolean raised, boolean marked, int x, int y,
            int w, int h) {
        if (!faceUp) {
            // The low 16 bits of packed give the first back's y and the bits above give the step
            // down between backs.
            int packed = owner.getPackedBounds();
            for (int n = 0; n < count; n++)
                paintCard(g, x + (w - 20) / 2, (packed & 0xFFFF) + n * (packed >> 16), 3, 14);
            return;
        }
        int left = owner.getDrawX(owner.getAlign());
        // The fan is centred vertically on a 25-pixel card height.
        int top = y + (h - 25) / 2;
        // The clip hides any part of the scrolled fan outside the box; it is reset to the full
        // screen at the end so later drawing is not cut.
        g.setClip(x, 0, w, canvas.screenHeight);
        // Selected cards rise 5 pixels only when raised is set; the column is rankIndex - 1
        // because cardImages has no entry for matrix column 0.
        for (int n = 0; n < count; n++)
            paintCard(g, left + n * cardSpacing, top - (raised && selectedCards[n] ? 5 : 0),
                    cards[n] % 4, rankIndex[cards[n] / 4] - 1);
        // The frame covers only the visible cardSpacing strip of a covered card, and the whole
        // 19-by-24 outline of the last card; it rises with a raised selected card.
        if (marked && focusIndex < count) {
            g.setColor(0xff0000);
            g.drawRect(left + focusIndex * cardSpacing, top - (raised && selectedCards[focusIndex] ? 5 : 0),
                    focusIndex == count - 1 ? 19 : cardSpacing, 24);
        }
        g.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
    }

    /** A play in a play area: left-aligned for players[0], right-aligned otherwise. */
    public void paintCards(Graphics g, byte[][] m, int x, int y, int w, int h, boolean isPlayers0) {
        // Right-aligned, the play spans (n - 1) * cardSpacing + 20 pixels, so its last card ends
        // at x + w: three cards with spacing 12 start at x + w - 44.
        int cx = isPlayers0 ? x : x + w - (cardTotal(m) - 1) * cardSpacing - 20;
        // Same order as the hand display, big joker first.
        for (int r = 17; r >= 3; r--)
            for (int s = 0; s < 4; s++)
                for (int k = 0; k < m[s][rankIndex[r]]; k++) {
                    paintCard(g, cx, y + (h - 25) / 2, s, rankIndex[r] - 1);
                    cx += cardSpacing;
                }
    }

    /** The card in flight during the deal. */
    public void paintDealing(Graphics g) {
        paintCard(g, currentX, currentY, 3, 14);
    }

    /** The three undealt cards face down, spread apart from the deck as dealProgress grows. */
    public void paintHand(Graphics g) {
        // i - 1 runs -1, 0, 1, placing the cards at deckX - dealProgress, deckX and deckX +
        // dealProgress.
        for (int i = 0; i < 3; i++)
            paintCard(g, deckX + (i - 1) * dealProgress, deckY, 3, 14);
    }

    public void paintHandWithBottom(Graphics g, int[] bottom) {
        paintBottomCards(g, bottom);
    }

    /** The three bottom cards face up where paintHand left them. */
    public void paintBottomCards(Graphics g, int[] bottom) {
        // Same positions as paintHand(Graphics), so the face-up cards land where the backs were;
        // the symmetric spread assumes three entries.
        for (int i = 0; i < bottom.length; i++)
            paintCard(g, deckX + (i - 1) * dealProgress, deckY, suitOf(bottom[i]),
                    rankIndex[rankOf(bottom[i])] - 1);
    }

    /** Moves currentX one step toward targetX and returns the y on the start-target line there. */
    public static int stepAlongX() {
        // Within one STEP the coordinate snaps to the target, so it lands exactly and then stays.
        currentX = Math.abs(targetX - currentX) <= STEP ? targetX
                : currentX + (targetX > currentX ? STEP : -STEP);
        // Integer division truncates: from start (0, 0) toward (40, 20), currentX goes 0 to 8 and
        // y = 8 * 20 / 40 = 4. targetX must differ from startX; a vertical path is stepAlongY's
        // case.
        return startY + (currentX - startX) * (targetY - startY) / (targetX - startX);
    }

    /** Moves currentY one step toward targetY and returns the x on the start-target line there. */
    public static int stepAlongY() {
        // Mirror of stepAlongX; here targetY must differ from startY.
        currentY = Math.abs(targetY - currentY) <= STEP ? targetY
                : currentY + (targetY > currentY ? STEP : -STEP);
        return startX + (currentY - startY) * (targetX - startX) / (targetY - startY);
    }

    // Deck numbers 0..53: 52 and 53 are the jokers, any other c is suit c % 4 of rankValues[c / 4 + 1].
    static int suitOf(int c) {
        // Jokers take suit 0, matching where the matrix stores them.
        return c >= 52 ? 0 : c % 4;
    }

    static int rankOf(int c) {
        if (c >= 52)
            return c == 53 ? 17 : 16;
        // c / 4 + 1 is the matrix column, so 0..3 are the aces, 4..7 the 2s and 8..11 the 3s: c =
        // 9 gives suit 1 of rank 3.
        return rankValues[c / 4 + 1];
    }

    public static void addToMatrix(byte[][] m, int suit, int rank) {
        m[suit][rankIndex[rank]]++;
    }

    public static int countRank(byte[][] m, int rank) {
        int k = rankIndex[rank];
        return m[0][k] + m[1][k] + m[2][k] + m[3][k];
    }

    public static int cardTotal(byte[][] m) {
        int n = 0;
        // Ranks 3..17 cover matrix columns 1..15; column 0 is never counted.
        for (int r = 3; r <= 17; r++)
            n += countRank(m, r);
        return n;
    }

    /** Four of a rank, or both jokers. */
    public static boolean isBomb(byte[][] m) {
        int[] play = classify(m);
        // BOMB and ROCKET are the two highest kinds, so >= covers both.
        return play != null && play[0] >= BOMB;
    }

    public static boolean isGameOver(Player[] players) {
        for (int i = 0; i < players.length; i++)
            if (players[i].isEmpty())
                return true;
        return false;
    }

    /** The two newest entries are passes after a play: the trick went round. */
    public static boolean isRoundOver(TileList turn) {
        TileNode[] ends = turn.getEnds();
        // ends[1] is tested first, so a trick with fewer than two entries is not over; the
        // lastNodeWithData test keeps a trick of passes only from ending.
        return ends[1] != null && ends[0].cards == null && ends[1].cards == null
                && turn.lastNodeWithData() != null;
    }

    /** m is a combination, and beats the trick's last play when there is one. */
    public static boolean canPlay(TileList turn, byte[][] m) {
        int[] play = classify(m);
        TileNode last = turn.lastNodeWithData();
        // With no play on the table, any combination may lead.
        return play != null && (last == null || beats(play, classify(last.cards)));
    }

    /**
     * The computer's play, with each rank's count in row 0: a lead of its lowest rank, else the
     * smallest play of the last play's kind that beats it, else a bomb or the rocket; null passes.
     */
    public static byte[][] findPlay(TileList turn, Player player) {
        // Counts indexed by rank with the suits pooled, so the plays built below ignore suits.
        int[] held = rankCounts(player.hand.matrix);
        TileNode lastNode = turn.lastNodeWithData();
        if (lastNode == null) {
            // The lead is every copy of the lowest rank held, so a four of a kind leads as a bomb.
            int r = 3;
            while (held[r] == 0)
                r++;
            return take(held, r, 1, held[r], 0, 0);
        }
        int[] last = classify(lastNode.cards);
        int kind = last[0];
        // Nothing beats the rocket, so the seat passes.
        if (kind == ROCKET)
            return null;
        // For 777734, a FOUR_TWO of size 6: length 6 / 6 = 1, kickers (6 - 4) / 1 = 2 singles.
        int length = last[2] / UNIT[kind];
        int kickers = KICK[kind] == 0 ? 0 : (last[2] - CORE[kind] * length) / KICK[kind];
        // Candidates climb from one rank above the last main rank, so the first accepted is the
        // smallest. canPlay also drops any built matrix that classify reads as another kind or
        // size. A bomb is answered only by the bomb loop below.
        for (int r = last[1] + 1; r <= 17 && kind != BOMB; r++) {
            byte[][] m = take(held, r, length, CORE[kind], kickers, KICK[kind]);
            if (m != null && canPlay(turn, m))
                return m;
        }
        // Fours from 3 up to 2; canPlay keeps only one that beats the last play, so against a bomb
        // only a higher four qualifies.
        for (int r = 3; r <= 15; r++) {
            byte[][] m = take(held, r, 1, 4, 0, 0);
            if (m != null && canPlay(turn, m))
                return m;
        }
        // The rocket beats everything except a rocket, already ruled out above, so it skips
        // canPlay.
        if (held[16] > 0 && held[17] > 0) {
            byte[][] m = new byte[4][16];
            addToMatrix(m, 0, 16);
            addToMatrix(m, 0, 17);
            return m;
        }
        return null;
    }

    /**
     * How many plays empty the hand: each chain that can be taken out is tried, and what is left
     * counts a play per rank, a triple carrying one single or pair and both jokers going as one.
     * scratch[depth] is the working copy at each depth.
     */
    public static int countPlays(byte[][] m, byte[][][] scratch, int depth) {
        int[] held = rankCounts(m);
        // plays counts one play per rank held; triples counts ranks held exactly three times and
        // loose those held once or twice.
        int plays = 0, triples = 0, loose = 0;
        for (int r = 3; r <= 17; r++) {
            if (held[r] > 0)
                plays++;
            if (held[r] == 3)
                triples++;
            else if (held[r] == 1 || held[r] == 2)
                loose++;
        }
        // Both jokers go out together as the rocket.
        if (held[16] > 0 && held[17] > 0)
            plays--;
        // Each triple can carry one loose rank, saving that rank's play: 3334 gives 2 - min(1, 1)
        // = 1.
        int best = plays - Math.min(triples, loose);
        // scratch's length bounds the recursion; at the last usable depth the flat count is the
        // answer.
        if (depth + 1 >= scratch.length)
            return best;
        // Chains of singles from 5 ranks, of pairs from 3 and of triples from 2, never past A.
        for (int width = 1; width <= 3; width++)
            for (int start = 3; start <= 14; start++) {
                int end = start;
                // Only the longest run from each start is taken, but every start is tried: in
                // 33345678TTKK, removing 345678 leaves 33 TT KK at 3 plays, while 45678 leaves 333
                // TT KK at 3 - 1 = 2, so the best is 1 + 2 = 3.
                while (end <= 14 && held[end] >= width)
                    end++;
                if (end - start < (width == 1 ? 5 : width == 2 ? 3 : 2))
                    continue;
                // The working copy at this depth is rewritten for each chain; the deeper call uses
                // scratch[depth + 1], so this level's copy is not disturbed while it runs.
                copyMatrix(m, scratch[depth]);
                // Removes width cards of each rank, draining suits from 0 upward; held[r] >= width
                // guarantees enough cards, so s stays within 0..3.
                for (int r = start; r < end; r++)
                    for (int k = 0, s = 0; k < width; s++)
                        while (k < width && scratch[depth][s][rankIndex[r]] > 0) {
                            scratch[depth][s][rankIndex[r]]--;
                            k++;
                        }
                // The 1 counts the chain itself.
                best = Math.min(best, 1 + countPlays(scratch[depth], scratch, depth + 1));
            }
        return best;
    }

    private static void copyMatrix(byte[][] from, byte[][] to) {
        for (int s = 0; s < 4; s++)
            System.arraycopy(from[s], 0, to[s], 0, 16);
    }

    private static int[] rankCounts(byte[][] m) {
        // Length 18 lets ranks index directly; entries 0..2 stay 0.
        int[] held = new int[18];
        for (int r = 3; r <= 17; r++)
            held[r] = countRank(m, r);
        return held;
    }

    /**
     * A play in row 0: core cards of each of the length ranks ending at top, and kickers groups
     * of width cards from the lowest other ranks; null when the hand lacks them.
     */
    private static byte[][] take(int[] held, int top, int length, int core, int kickers, int width) {
        // A run must start at rank 3 or above, and a run of more than one rank can't go past A
        // (14).
        if (top - length + 1 < 3 || (length > 1 && top > 14))
            return null;
        byte[][] m = new byte[4][16];
        for (int r = top - length + 1; r <= top; r++) {
            if (held[r] < core)
                return null;
            // All counts go into row 0; classify and beats use only rank totals.
            m[0][rankIndex[r]] = (byte) core;
        }
        // Kickers come from the lowest ranks outside the core, each a group of exactly width
        // cards: in 35556QQ, against a triple with a pair, the kicker is QQ because 3 and 6 are
        // held only once.
        for (int r = 3; r <= 17 && kickers > 0; r++)
            if (m[0][rankIndex[r]] == 0 && held[r] >= width) {
                m[0][rankIndex[r]] = (byte) width;
                kickers--;
            }
        // Too few kicker ranks fails the whole play.
        return kickers == 0 ? m : null;
    }

    /** {kind, main rank, size} of a combination, or null when m is none. */
    static int[] classify(byte[][] m) {
        int[] held = rankCounts(m);
        int n = 0;
        // ranks[c] counts the ranks held c times, top[c] is the highest of them.
        int[] ranks = new int[5], top = new int[5];
        for (int r = 3; r <= 17; r++) {
            // A rank counted more than four times across the suits makes no play.
            if (held[r] > 4)
                return null;
            n += held[r];
            ranks[held[r]]++;
            // The loop runs upward, so the last assignment leaves the highest rank held that many
            // times.
            top[held[r]] = r;
        }
        int kind = 0, main = 0;
        // Two cards of different ranks make a play only as the two jokers.
        if (n == 2 && held[16] == 1 && held[17] == 1) {
            kind = ROCKET;
            main = 17;
        } else if (n <= 4 && ranks[n] == 1) {
            // All n cards on one rank: kinds 1..3 equal n, and four is BOMB. An empty matrix has
            // ranks[0] == 15, so it matches nothing and gives null.
            kind = n == 4 ? BOMB : n;
            main = top[n];
        } else if (n == 4 && ranks[3] == 1 || n == 5 && ranks[3] == 1 && ranks[2] == 1) {
            // && binds tighter than ||, so this branch takes four cards with a triple, or five
            // with a triple and a pair; the main rank is the triple's.
            kind = n == 4 ? TRIPLE_ONE : TRIPLE_PAIR;
            main = top[3];
        } else if (n == 6 && ranks[4] == 1 || n == 8 && ranks[4] == 1 && ranks[2] == 2) {
            // Four with any two cards, or with two pairs, as in 777734 and 77773344; seven cards
            // such as 7777344 fit no branch.
            kind = n == 6 ? FOUR_TWO : FOUR_PAIRS;
            main = top[4];
        } else if (n >= 5 && (main = chain(held, n, 1)) > 0) {
            // Each chain test leans on the total: n cards spread over n consecutive ranks held at
            // least once means each is held exactly once. Branch order matters where sizes
            // overlap: twelve cards of four consecutive triples reach PLANE first, where
            // PLANE_ONES would read them as three triples with three singles.
            kind = STRAIGHT;
        } else if (n >= 6 && n % 2 == 0 && (main = chain(held, n / 2, 2)) > 0) {
            kind = PAIRS;
        } else if (n >= 6 && n % 3 == 0 && (main = chain(held, n / 3, 3)) > 0) {
            kind = PLANE;
        } else if (n >= 8 && n % 4 == 0 && (main = chain(held, n / 4, 3)) > 0) {
            kind = PLANE_ONES;
        } else if (n >= 10 && n % 5 == 0 && ranks[3] == n / 5 && ranks[2] == n / 5
                && (main = chain(held, n / 5, 3)) > 0) {
            // This needs exactly n / 5 triples and n / 5 pairs, so 3334445556, with three triples,
            // is refused.
            kind = PLANE_PAIRS;
        }
        return kind == 0 ? null : new int[] { kind, main, n };
    }

    /** The highest rank, at most A, ending length consecutive ranks held at least min times; 0 if none. */
    private static int chain(int[] held, int length, int min) {
        // Tops are tried from A down, so the highest run wins; 2 and the jokers never join a
        // chain.
        for (int top = 14; top - length + 1 >= 3; top--) {
            int r = top;
            // r stops at the first rank held fewer than min times; reaching top - length means the
            // whole run qualified.
            while (r > top - length && held[r] >= min)
                r--;
            if (r == top - length)
                return top;
        }
        return 0;
    }

    private static boolean beats(int[] play, int[] last) {
        // When either side is a rocket, the play wins exactly when it is the rocket.
        if (last[0] == ROCKET || play[0] == ROCKET)
            return play[0] == ROCKET;
        // A bomb beats any non-bomb of any size; bomb against bomb falls through to the rank
        // comparison.
        if (play[0] == BOMB && last[0] != BOMB)
            return true;
        // Otherwise kind and card count must both match, so 456789 can't follow 34567.
        return play[0] == last[0] && play[2] == last[2] && play[1] > last[1];
    }
}
