/*
 * Holds one board square's pixel position, piece type and color, and draws it from the shared
 * strip Screen.piecesImg. Type -1 with color -1 marks an empty square, which is filled plain white
 * or black. getValue turns the type code into a small score.
 */
package chess;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PieceSprite
{
	int x, y, width, height, type, color, highlight, frame;
	Image[] image;
	
	PieceSprite(Image[] img, int x, int y, int color, int type)
	{
		this.x = x;
		this.y = y;
		this.type = type;
		this.image = img;
		this.frame = 0;
		this.color = color;	
	}
	
	PieceSprite(PieceSprite p)
	{
		this(p.image, p.x, p.y, p.color, p.type);
	}
	
	void move(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	int getValue()
	{
		// Types 0 to 7 score 1; 8 and 9 score 3; 10 to 13 score 2; 14 scores 4; 15 scores 5;
		// anything else, including -1, scores 0.
		if (type != -1 && type <= 7)
			return 1;
		else if (type == 8 || type == 9)
			return 3;
		else if (type == 10 || type ==11)
			return 2;
		else if (type == 12 || type ==13)
			return 2;
		else if (type == 14)
			return 4;
		else if (type == 15)
			return 5;
	
		return 0;
	}
	
	// Paints this square, with its piece if it holds one
	void paint(Graphics g, Graphics pieceGraphics)
	{
		int shade, piecetype = 0, piececolor;
		
		// Square shade: 1 for a white square, 0 for a black one
		shade = 0;
		
		image = null;
			
		frame = 0;		
		
		if (image == null)
		{
			int column = x/chess_2.SQUARESIZE, row = y/chess_2.SQUARESIZE;
				 
			// A square gets shade 1 when its row and column are both even or both odd. This is the
			// same rule createTiles uses: x = 2*SQUARESIZE, y = 0 gives row 0, column 2, shade 1.
			if (row == 0 || row ==2 || row == 4 || row ==6)
			{
				if (column == 0 || column == 2 || column == 4 || column ==6)
					shade = 1;
			}
		
			else
			{
				if (column == 1 || column == 3 || column == 5 || column == 7) 
					shade = 1;
			}
			
			if (type == -1 && color == -1) 
					if (shade==1) {
						g.setColor(255, 255, 255);
						g.fillRect(x, y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
						
					}
					else {
						g.setColor(0,0,0);
						g.fillRect(x, y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
					}
		
			else {		
				if (type <= 7)
					piecetype = 0;
				else if (type == 8 || type == 9)
					piecetype = 6;
				else if (type == 10 || type == 11)
					piecetype = 4;
				else if (type == 12 || type == 13)
					piecetype = 2;
				else if (type == 14)
					piecetype = 8;
				else if (type == 15)
					piecetype = 10;				
					
				if (color == 0)
					piececolor = 12;
				else piececolor = 0;
				
				// Each piece kind owns two adjacent cells, one per shade, and color 0 adds twelve
				// cells. Shifting the strip left by offset lines the chosen cell up with the clip.
				// For example, type 14, color 0, shade 1 picks cell 8 + 12 + 1 = 21.
				int offset = (piecetype + piececolor + shade)*chess_2.SQUARESIZE;
				g.setClip(x, y, chess_2.SQUARESIZE, chess_2.SQUARESIZE);
				g.drawImage(Screen.piecesImg, (x - offset), y, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, Screen.w, Screen.h);
			}
		}
	}
}
