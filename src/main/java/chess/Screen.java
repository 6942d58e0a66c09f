/*
 * Draws the game on a Canvas. The title and level-select pictures go through a 104×80
 * ExtendedImage. During play the pieces are drawn into an off-screen buffer over a pre-drawn
 * checkerboard, and the buffer is copied to the screen with a blinking cursor and highlights.
 * Screen reads the parent chess_2's shared state: the piece lists, board squares, turn and end
 * flags, the selector and the last computer move. It passes key actions and visibility changes
 * back to the parent. paintBoard and paint both lock this object, so the buffer is not rebuilt
 * while it is being copied.
 */
package chess;

import com.siemens.mp.game.ExtendedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen extends Canvas
{
	chess_2 parent;
	ExtendedImage gs = null;
	Graphics bufferGraphics, boardGraphics, pieceGraphics;
	Image gamescreen, boardImg, bufferImg, cursorImg;
	/**
	 * Static so PieceSprite.paint can draw pieces from it without a Screen reference.
	 */
	static Image piecesImg;
	int flashTimer;
	/**
	 * Static so PieceSprite.paint can reset its clip to the whole screen.
	 */
	static int w, h;
	int aiFlashTimer;
	byte[] titleB, levelselectB;
	int cursor_frame;
	// Initialize Screen
	Screen(chess_2 thegame)
	{
		this.parent = thegame;

		// Initialize the device screen dimensions and the global board values
		w = getWidth();
		h = getHeight();
				
		// Initialize the graphics
		boardImg = Image.createImage(w, h);
		bufferImg = Image.createImage(w, h);
		
		cursor_frame = 0;
	
		// Initialize Graphics
		gamescreen = Image.createImage(104, 80);

		try
		{
			// If this fails, gs stays null and the splash and level-select screens draw nothing.
			gs = new ExtendedImage(gamescreen);
			gs.clear((byte) 0);
		} catch (Exception e) { System.out.println("Failed ExtendedImage in Screen() ");}
		
		bufferGraphics = bufferImg.getGraphics();
		boardGraphics = boardImg.getGraphics();
		boardGraphics.setColor(0);
	
		// The board starts all black, and createTiles then paints the white squares; paintBoard
		// copies the result into the buffer.
		boardGraphics.fillRect(0, 0, w, h);
		
		// Reset the flash timers (used in paint() to animate the cursor and flash squares)
		flashTimer = 0;
		aiFlashTimer = 0;
		
		createTiles();
	
	}
	
	void createTiles()
	{
		boardGraphics.setColor(255, 255, 255);
		
		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				if (i == 0 || i ==2 || i == 4 || i ==6)
				{
					if (j == 0 || j == 2 || j == 4 || j ==6)
					boardGraphics.fillRect(j*chess_2.SQUARESIZE, i*chess_2.SQUARESIZE, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
				}

				else if (i ==1 || i == 3 || i == 5 || i == 7)
				{
					if (j == 1 || j == 3 || j == 5 || j ==7)
					boardGraphics.fillRect(j*chess_2.SQUARESIZE, i*chess_2.SQUARESIZE, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
				}
			}
		}		
	}
	
	// Handles key pressed input
	protected void keyPressed(int keyCode)
	{	
		// Changes key codes into game actions
		int keyaction = getGameAction(keyCode);

        // If the game is still in run pass the key action to processAction in chess
        if (parent != null)
            parent.processAction(keyaction);
            
	}

	// Handles key released input
	protected void keyReleased(int keyCode)
	{
		
	}
	
	void paintBoard()
	{
		synchronized(this)
		{
			bufferGraphics.drawImage(boardImg, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Each side has 16 entries holding square indices 0 to 63, with 64 marking a piece off
			// the board. Index 19, for example, is column 3, row 2.
			for (int i =0; i < 16; i++){
				if (parent.whitelist[i] != 64)
				{
					int x = parent.whitelist[i] % 8;
					int y = parent.whitelist[i] / 8;
					parent.board[y][x].paint(bufferGraphics, pieceGraphics);
				}
				
				if (parent.blacklist[i] != 64)
				{
					int x = parent.blacklist[i] % 8;
					int y = parent.blacklist[i] / 8;
					parent.board[y][x].paint(bufferGraphics, pieceGraphics);
				}
			}
			if (parent.checkmate) {
				bufferGraphics.setColor(255, 255, 255);

				bufferGraphics.drawString("CM! P? ", 85, 5, Graphics.TOP | Graphics.LEFT);
			}
			else if (parent.stalemate) {
				bufferGraphics.setColor(255, 255, 255);

				bufferGraphics.drawString("S! ? ", 85, 5, Graphics.TOP | Graphics.LEFT);
			}
			else if (parent.myturn)
			{
			
			bufferGraphics.setColor(255,255,255);
				
			bufferGraphics.drawString("U!", 85, 5, Graphics.TOP | Graphics.LEFT);
			}
			else if (!parent.myturn)
			{
			bufferGraphics.setColor(255,255,255);
			bufferGraphics.drawString("C!", 85, 5, Graphics.TOP | Graphics.LEFT);
			}
		}		
	}
	
	public void paint(Graphics g)
	{ 
		if (parent.gamestate == parent.SPLASH) {
		if (gs != null) {
			try {
				   gs.setPixels(titleB, 0, 0, 104, 80);
				   parent.gfxManager.paint(gs, 0, 0);
				   gs.blitToScreen(0, 0);
				} catch (Exception ex){
					System.out.println("Exception: " + ex);
				}
			}
	} else if (parent.gamestate == parent.LEVELSELECT) {
		if (gs != null) {
			try {
				   gs.setPixels(levelselectB, 0, 0, 104, 80);
				   parent.gfxManager.paint(gs, 0, 0);
				   gs.blitToScreen(0, 0);
				} catch (Exception ex){
					System.out.println("Exception: " + ex);
				}
			}
	} else {
		int x_border = 0;
		int y_border = 0;
		synchronized(this)
		{
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			// The buffer is rebuilt only when the parent sets redraw or during the computer's
			// turn; otherwise the previous buffer is reused.
			if (parent.redraw || !parent.myturn)
			{
				paintBoard();
				parent.redraw = false;
			}
			
			g.drawImage(bufferImg, 0, 0, Graphics.TOP | Graphics.LEFT);
			
			if (parent.myturn)
			{
				// draw the selector
				int frameMod = cursor_frame * 12;
				// The cursor strip is clipped to a 12×12 window one pixel up and left of the
				// square. It is shifted left by 12 pixels per frame to show the current frame.
				g.setClip(parent.selector.x + x_border - 1, parent.selector.y + y_border - 1, 12, 12);
				g.drawImage(cursorImg, (parent.selector.x + x_border - frameMod) - 1, (parent.selector.y + y_border) - 1, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, w, h);

				int x = parent.selector.x / chess_2.SQUARESIZE;
				int y = parent.selector.y / chess_2.SQUARESIZE;
				
				parent.board[y][x].paint(g, pieceGraphics);
				
				// flashTimer counts paints. Once it passes 2, the cursor advances a frame,
				// wrapping after frame 3, and the timer restarts; after the first cycle the frame
				// changes every third paint.
				if (flashTimer > 2)
				{
					cursor_frame++;
					if (cursor_frame == 4) cursor_frame = 0;
					flashTimer = 0;
				}
				flashTimer++;
				// After the increment the timer is below 2 only when it equals 1. So the held
				// piece's square is filled on one paint per cycle, which makes it blink.
				if (flashTimer < 2 && parent.heldnum != -1)
				{
					int a = parent.heldnum % 8;
					int b = parent.heldnum / 8;
					g.fillRect(parent.board[b][a].x + x_border, parent.board[b][a].y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
				}
			
				// A value of 64 in either field means there is no computer move to show.
				if (parent.aiTo != 64 && parent.aiFrom != 64)
				{
					int fx =  parent.aiFrom % 8;
					int fy = parent.aiFrom / 8;
					int tx =  parent.aiTo % 8;
					int ty = parent.aiTo / 8;	
					// The from and to squares are grey while the timer is below 5 and plain from 5
					// to 9. At 10 the timer resets, so the pattern repeats.
					if (aiFlashTimer < 5)
					{
						g.setColor(150, 150, 150);
						g.fillRect(parent.board[fy][fx].x + x_border, parent.board[fy][fx].y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
						g.fillRect(parent.board[ty][tx].x + x_border, parent.board[ty][tx].y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
					}
					else if (aiFlashTimer == 10)
						aiFlashTimer = 0;
					aiFlashTimer++;	

				}
			}
		}
		}
    }
	

	protected void hideNotify() // Called when the screen is hidden
    {
        // Hiding the canvas pauses the game, and showing it again calls start.
        parent.pauseApp();
    }

    protected void showNotify() // Called when the screen is shown
    {
        parent.start();
    }
}
