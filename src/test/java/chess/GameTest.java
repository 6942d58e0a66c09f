package chess;

import static org.junit.Assert.*;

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
}
