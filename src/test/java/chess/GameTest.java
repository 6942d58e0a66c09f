package chess;

import static org.junit.Assert.*;

import java.util.Arrays;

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
			game.reset();
			game.gamestate = game.PLAY;
			game.board[7][5].type = game.board[7][5].color = -1;
			game.board[7][6].type = game.board[7][6].color = -1;
			chess_2.whitelist[13] = chess_2.whitelist[11] = 64;
		}
	}

	@Test
	public void castlingOnlyWhileTheKingHasNotMoved() throws Exception
	{
		startWithoutF1G1();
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
		Phone.play(4, 7, 6, 7);
		assertEquals(15, game.board[7][6].type);
		assertEquals(9, game.board[7][5].type);
		assertFalse(game.canCastleK);
		Phone.awaitTurn();
	}

	@Test
	public void lookAheadWithoutACaptureRestoresNothing() throws Exception
	{
		Phone.setUp(new int[][] {{0, 15, 4, 7}, {0, 0, 0, 6}, {0, 5, 5, 6}, {1, 15, 4, 0}, {1, 12, 2, 3}});
		game.AI.AI_index = 9;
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
		synchronized (game)
		{
			game.reset();
			game.gamestate = game.PLAY;
		}
		game.screen.hideNotify();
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
			game.reset();
			game.gamestate = game.PLAY;
			game.screen.paintBoard();
			game.screen.bufferImg.getRGB(status, 0, 40, 85, 5, 40, 15);
		}
		boolean white = false;
		for (int pixel : status)
			white |= (pixel & 0xFFFFFF) == 0xFFFFFF;
		assertTrue(white);
	}
}
