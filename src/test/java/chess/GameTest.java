/*
 * Plays positions through the one emulated game that all tests share: each test builds a position
 * with Phone, moves pieces by key presses, waits for the computer's reply from the game loop, then
 * reads the board, the piece lists and the flags directly. Positions are written {colour, type, x,
 * y}, with row 7 as white's back rank and squares numbered y*8+x. A list entry of 64 marks a piece
 * off the board. Code that rewrites or reads state outside the key path holds the game's monitor,
 * as Phone does.
 */
package chess;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class GameTest
{
	chess_2 game;

	@Before
	public void start() throws Exception
	{
		game = Phone.start();
		Phone.awaitTurn();
	}

	/** The start position on the board screen, with the king's bishop and knight gone from f1 and g1. */
	void startWithoutF1G1()
	{
		synchronized (game)
		{
			Phone.newGame();
			// Emptying f1 and g1 sets both fields to -1, and white slots 13 and 11 go to 64, so
			// the lists agree with the board.
			game.board[7][5].type = game.board[7][5].color = -1;
			game.board[7][6].type = game.board[7][6].color = -1;
			chess_2.whitelist[13] = chess_2.whitelist[11] = 64;
		}
	}

	@Test
	public void castlingOnlyWhileTheKingAndItsRookHaveNotMoved() throws Exception
	{
		startWithoutF1G1();
		// The king goes e1-f1 and back, so it stands where castling starts but has moved; the
		// third try, e1-g1, must leave the king, rook slot 9 on h1 and f1 as they were, with the
		// player still to move.
		Phone.play(4, 7, 5, 7);
		Phone.awaitTurn();
		Phone.play(5, 7, 4, 7);
		Phone.awaitTurn();
		Phone.play(4, 7, 6, 7);
		assertEquals(15, game.board[7][4].type);
		assertEquals(9, game.board[7][7].type);
		assertEquals(-1, game.board[7][5].type);
		assertTrue(game.myturn);

		startWithoutF1G1();
		// From a fresh start the same move castles: king to g1, rook to f1, and the kingside
		// castling flag is cleared.
		Phone.play(4, 7, 6, 7);
		assertEquals(15, game.board[7][6].type);
		assertEquals(9, game.board[7][5].type);
		assertFalse(game.canCastleK);
		Phone.awaitTurn();

		// Type 11, not 9, stands on h1, so castling must be refused without stopping the game or
		// passing the turn.
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {1, 11, 7, 7}, {1, 15, 4, 0}});
		Phone.play(4, 7, 6, 7);
		assertEquals(15, game.board[7][4].type);
		assertEquals(-1, game.board[7][5].type);
		assertFalse(game.stopped);
		assertTrue(game.myturn);
	}

	@Test
	public void lookAheadWithoutACaptureRestoresNothing() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 0, 0, 6}, {0, 5, 5, 6}, {1, 15, 4, 0}, {1, 12, 2, 3}});
		game.AI.AI_index = 9;
		// After the reply the only change may be the computer's one move, so every position tried
		// in look-ahead must have been undone.
		int[] before = Phone.snapshot();
		Phone.answer();
		int[] expected = Phone.moved(before, game.aiFrom, game.aiTo), now = Phone.snapshot();
		// restoreCapture(x, y, -1), which the computer's own tries use, may refill another free
		// slot: each list must name the same squares, in any order.
		for (int list = 128; list < 160; list += 16)
		{
			Arrays.sort(expected, list, list + 16);
			Arrays.sort(now, list, list + 16);
		}
		assertArrayEquals(expected, now);
	}

	@Test
	public void lookAheadPutsACaptureBackInItsOwnSlot() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 7, 7}, {0, 8, 0, 7}, {1, 15, 7, 0}, {1, 14, 3, 0}, {1, 4, 0, 3}});
		// Black's piece on a5 is listed in slot 4 but retyped 14, the type of black's piece in
		// slot 14 on d8, and white's slot 8 on a1 faces it up the a-file; the snapshot matches
		// only if a capture of a5 tried during the check goes back into slot 4 and slot 14 still
		// names d8.
		game.board[3][0].type = 14;
		int[] before = Phone.snapshot();
		synchronized (game)
		{
			assertTrue(game.AI.isKingSafe(game.WHITE));
		}
		assertArrayEquals(before, Phone.snapshot());
	}

	@Test
	public void playGoesOnAfterTheScreenIsHiddenAndShown() throws Exception
	{
		Phone.newGame();
		game.screen.hideNotify();
		// The pause lets the running game act on being hidden before it is shown again; the move
		// and reply afterwards show play still goes on.
		Thread.sleep(200);
		game.screen.showNotify();
		Phone.play(4, 6, 4, 4);
		Phone.awaitTurn();
	}

	@Test
	public void playersTurnIsShownRightOfTheBoard() throws Exception
	{
		int[] status = new int[40 * 15];
		synchronized (game)
		{
			Phone.newGame();
			game.screen.paintBoard();
			// Copies a 40 by 15 block from x 85, y 5, right of the board's eight 10-pixel columns,
			// with scan length 40 so rows pack into the array.
			game.screen.bufferImg.getRGB(status, 0, 40, 85, 5, 40, 15);
		}
		boolean white = false;
		for (int pixel : status)
			white |= (pixel & 0xFFFFFF) == 0xFFFFFF;
		assertTrue(white);
	}

	@Test
	public void cursorMovesOneSquareAndStopsAtTheEdges() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {1, 15, 4, 0}});
		int[] actions = {Canvas.LEFT, Canvas.UP, Canvas.RIGHT, Canvas.DOWN};
		// The selector is in pixels, so one square right adds 10 to y*8+x and one square down adds
		// 80.
		int[] steps = {-10, -8 * 10, 10, 8 * 10};
		for (int a = 0; a < 4; a++)
			for (int i = 0; i < 9; i++)
			{
				int square = game.selector.y * 8 + game.selector.x;
				Phone.press(actions[a]);
				int moved = game.selector.y * 8 + game.selector.x - square;
				assertTrue(moved == steps[a] || moved == 0);
				assertTrue(game.selector.x >= 0 && game.selector.x <= 70 && game.selector.y >= 0 && game.selector.y <= 70);
				assertEquals((game.selector.y / 10) * 8 + game.selector.x / 10, game.selectornum);
			}
		// Ending with right then down leaves the cursor at x 70, y 70: 7*8+7 = 63.
		assertEquals(63, game.selectornum);
	}

	@Test
	public void fireHoldsAndDropsOnlyThePlayersPieces() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 4, 4, 6}, {1, 15, 4, 0}, {1, 4, 4, 1}});
		// Fire on e2 holds the pawn, 6*8+4 = 52; fire on it again drops it.
		Phone.fire(4, 6);
		assertEquals(52, game.heldnum);
		Phone.fire(4, 6);
		assertEquals(-1, game.heldnum);
		// An empty square (e4) and a black piece (e7) are never picked up.
		Phone.fire(4, 4);
		assertEquals(-1, game.heldnum);
		Phone.fire(4, 1);
		assertEquals(-1, game.heldnum);
	}

	/** White: king h1, pawns a2 and c2, knight b1, bishop f1, rook d1, queen e2; black: king h8, pawn d3. */
	static final int[][] PIECES = {{0, 15, 7, 7}, {0, 0, 0, 6}, {0, 2, 2, 6}, {0, 10, 1, 7}, {0, 13, 5, 7},
		{0, 8, 3, 7}, {0, 14, 4, 6}, {1, 15, 7, 0}, {1, 3, 3, 5}};

	@Test
	public void eachKindMovesByItsRules() throws Exception
	{
		// pawn one and two squares, pawn capture, knight, bishop, rook, queen
		int[][] legal = {{0, 6, 0, 5}, {0, 6, 0, 4}, {2, 6, 3, 5}, {1, 7, 2, 5}, {5, 7, 7, 5}, {3, 7, 3, 6}, {4, 6, 6, 4}};
		// Each legal move starts from a fresh PIECES position and waits for the reply, so earlier
		// moves and answers never carry over.
		for (int[] m : legal)
		{
			Phone.setUp(PIECES);
			int type = game.board[m[1]][m[0]].type;
			Phone.play(m[0], m[1], m[2], m[3]);
			Phone.awaitTurn();
			assertEquals(type, game.board[m[3]][m[2]].type);
			assertEquals(game.WHITE, game.board[m[3]][m[2]].color);
		}
		// pawn three squares, knight straight, bishop straight, rook and queen through d3
		int[][] refused = {{0, 6, 0, 3}, {1, 7, 1, 5}, {5, 7, 5, 5}, {3, 7, 3, 4}, {4, 6, 0, 2}};
		// One snapshot serves every refused try, since each must change nothing: the piece stays
		// held on its square, the turn stays the player's, and the second fire on the start square
		// drops it; queen e2-a6, for one, passes black's d3.
		Phone.setUp(PIECES);
		int[] before = Phone.snapshot();
		for (int[] m : refused)
		{
			Phone.play(m[0], m[1], m[2], m[3]);
			assertEquals(m[1] * 8 + m[0], game.heldnum);
			assertTrue(game.myturn);
			assertArrayEquals(before, Phone.snapshot());
			Phone.fire(m[0], m[1]);
		}
	}

	@Test
	public void aMoveThatLeavesTheKingAttackedIsTakenBack() throws Exception
	{
		// White's rook (type 8) on e2 shields the e1 king from black's rook on e8; taking a2 opens
		// the file, so the capture is undone with the a2 piece back in black slot 0.
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 8, 4, 6}, {1, 8, 4, 0}, {1, 15, 7, 0}, {1, 0, 0, 6}});
		int[] before = Phone.snapshot();
		Phone.play(4, 6, 0, 6);
		assertTrue(game.myturn);
		assertArrayEquals(before, Phone.snapshot());
	}

	@Test
	public void pawnsOnTheLastRowBecomeQueens() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 5}, {0, 0, 0, 1}, {0, 8, 0, 7}, {1, 15, 7, 3}, {1, 1, 1, 6}});
		// The pawn becomes type 14 at once; only black's b2 pawn, taking on a1, can leave a black
		// queen there.
		Phone.play(0, 1, 0, 0);
		assertEquals(14, game.board[0][0].type);
		Phone.awaitTurn();
		assertEquals(14, game.board[7][0].type);
		assertEquals(game.BLACK, game.board[7][0].color);
	}

	@Test
	public void theComputerEndsCheckOrIsCheckmated() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 0, 7}, {0, 8, 4, 7}, {1, 15, 4, 0}});
		// The e1 rook checks the e8 king; the reply must start from square 4 (0*8+4), keep type 15
		// on its target and leave inCheck(BLACK) at -1.
		Phone.answer();
		assertFalse(game.checkmate);
		assertEquals(4, game.aiFrom);
		assertEquals(15, game.board[game.aiTo / 8][game.aiTo % 8].type);
		assertEquals(-1, game.inCheck(game.BLACK));

		// Rook a8 against the h8 king walled in by its own g7 and h7 pieces leaves black no reply.
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 8, 0, 0}, {1, 15, 7, 0}, {1, 6, 6, 1}, {1, 7, 7, 1}});
		Phone.answer();
		assertTrue(game.checkmate);
	}

	@Test
	public void checkmateOfThePlayerEndsTheGameAndFireStartsANewOne() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 7, 7}, {0, 2, 2, 6}, {0, 6, 6, 6}, {0, 7, 7, 6}, {1, 8, 0, 0}, {1, 15, 7, 0}});
		// After c2-c3 the a8 rook can reach a1 against the h1 king boxed in by g2 and h2; FIRE
		// then opens a new game at the splash screen, the white king back in slot 15 at 7*8+4 = 60
		// and the black king on e8.
		Phone.play(2, 6, 2, 5);
		Phone.awaitTurn();
		assertTrue(game.checkmate);
		Phone.press(Canvas.FIRE);
		assertFalse(game.checkmate);
		assertEquals(game.SPLASH, game.gamestate);
		assertEquals(60, chess_2.whitelist[15]);
		assertEquals(15, game.board[0][4].type);
		assertEquals(game.BLACK, game.board[0][4].color);
	}

	@Test
	public void aLoneKingWithNoSafeMoveIsStalemate() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 14, 3, 2}, {1, 15, 0, 0}});
		// Qd6-c7 leaves the a8 king unchecked with a7, b7 and b8 all covered, so black has no
		// legal move.
		Phone.play(3, 2, 2, 1);
		Phone.awaitTurn();
		assertTrue(game.stalemate);
	}
}
