/*
 * Walks the real key path from a reset game through splash and level select to the board, then
 * plays e2-e4 and checks that the computer replies.
 */
package chess;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest
{
	@Test
	public void splashLevelSelectBoardAndAnAnsweredMove() throws Exception
	{
		chess_2 game = Phone.start();
		game.reset();
		Phone.press(Canvas.FIRE);
		assertEquals(game.LEVELSELECT, game.gamestate);
		Phone.press(Canvas.FIRE);
		assertEquals(game.PLAY, game.gamestate);
		assertNotNull(Screen.piecesImg);
		assertNotNull(game.screen.cursorImg);

		Phone.play(4, 6, 4, 4);
		assertEquals(4, game.board[4][4].type);
		Phone.awaitTurn();
		// aiFrom under 16 means the reply starts in rows 0 and 1, black's side.
		assertTrue(game.aiFrom < 16 && game.aiTo < 64);
		assertEquals(game.BLACK, game.board[game.aiTo / 8][game.aiTo % 8].color);
		assertEquals(-1, game.board[game.aiFrom / 8][game.aiFrom % 8].color);
	}
}
