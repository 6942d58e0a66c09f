/*
 * Drives the one emulated game shared by every test: start boots it once, the key helpers feed it
 * game actions, and the rest rebuild or read the board and the static piece lists. Helpers that
 * change or read state outside the key path hold the game's monitor. Squares are numbered y*8+x,
 * while the cursor is in pixels at 10 per square.
 */
package chess;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once, in-process, as the phone (MicroEmulator) does, and plays it through
 * its keys.
 */
class Phone
{
	static chess_2 game;

	static chess_2 start() throws InterruptedException
	{
		// Boots the emulator only on the first call; later tests reuse the same game and static
		// lists, so each must set up its own position.
		if (game == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "chess.chess_2"});
			// Waits up to 200 polls of 50 ms, ten seconds, for the MIDlet to appear.
			for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++)
				Thread.sleep(50);
			game = (chess_2) MIDletBridge.getCurrentMIDlet();
		}
		return game;
	}

	static void press(int action)
	{
		game.screen.keyPressed(game.screen.getKeyCode(action));
	}

	/** Moves the cursor to column x, row y with the arrow keys and presses FIRE there. */
	static void fire(int x, int y)
	{
		while (game.selector.x / 10 < x) press(Canvas.RIGHT);
		while (game.selector.x / 10 > x) press(Canvas.LEFT);
		while (game.selector.y / 10 < y) press(Canvas.DOWN);
		while (game.selector.y / 10 > y) press(Canvas.UP);
		press(Canvas.FIRE);
	}

	static void play(int fromX, int fromY, int toX, int toY)
	{
		fire(fromX, fromY);
		fire(toX, toY);
	}

	/** Waits until the game loop has let the computer answer. */
	static void awaitTurn() throws InterruptedException
	{
		// Up to 400 polls of 50 ms, twenty seconds.
		for (int i = 0; i < 400 && !game.myturn; i++)
			Thread.sleep(50);
		assertTrue("the computer answers", game.myturn);
	}

	/** A new game, in the start position, on the board screen. */
	static void newGame()
	{
		synchronized (game)
		{
			game.reset();
			game.gamestate = game.PLAY;
		}
	}

	/**
	 * A new game on the board screen holding only the given pieces, each {color, type, x, y};
	 * the type is also the piece's list slot.
	 */
	static void setUp(int[][] pieces)
	{
		synchronized (game)
		{
			newGame();
			for (int y = 0; y < 8; y++)
				for (int x = 0; x < 8; x++)
					game.board[y][x] = new PieceSprite(null, x * 10, y * 10, -1, -1);
			for (int i = 0; i < 16; i++)
				chess_2.whitelist[i] = chess_2.blacklist[i] = 64;
			for (int[] p : pieces)
			{
				// A piece's square goes into its colour's list at index type: {1, 12, 2, 3} stores
				// 3*8+2 = 26 in black slot 12.
				game.board[p[3]][p[2]] = new PieceSprite(null, p[2] * 10, p[3] * 10, p[0], p[1]);
				(p[0] == game.WHITE ? chess_2.whitelist : chess_2.blacklist)[p[1]] = p[3] * 8 + p[2];
			}
		}
	}

	/** The computer's turn, played by doAI as the game loop plays it. */
	static void answer()
	{
		synchronized (game)
		{
			// doAI runs here on the test thread; clearing myturn first puts the game in the
			// computer's turn.
			game.myturn = false;
			game.doAI();
		}
	}

	/** Each square's type, then its colour, then the white and the black list. */
	static int[] snapshot()
	{
		int[] s = new int[160];
		for (int i = 0; i < 64; i++)
		{
			s[i] = game.board[i / 8][i % 8].type;
			s[64 + i] = game.board[i / 8][i % 8].color;
		}
		System.arraycopy(chess_2.whitelist, 0, s, 128, 16);
		System.arraycopy(chess_2.blacklist, 0, s, 144, 16);
		return s;
	}

	/** The snapshot with the piece on square from moved to square to, capturing what stood there. */
	static int[] moved(int[] before, int from, int to)
	{
		int[] s = before.clone();
		s[to] = s[from];
		s[64 + to] = s[64 + from];
		s[from] = s[64 + from] = -1;
		// Captured entries go to 64 first; retargeting from to to before that would send the mover
		// off the board too.
		for (int i = 128; i < 160; i++)
			if (s[i] == to) s[i] = 64;
		for (int i = 128; i < 160; i++)
			if (s[i] == from) s[i] = to;
		return s;
	}
}
