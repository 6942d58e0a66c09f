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
		if (game == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--appclassloader", "system", "chess.chess_2"});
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
		for (int i = 0; i < 400 && !game.myturn; i++)
			Thread.sleep(50);
		assertTrue("the computer answers", game.myturn);
	}
}
