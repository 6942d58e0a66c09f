/*
 * Plain mutable holder of a corner and a size, stored as given with no checks.
 */
package chess;

/**
 * A rectangle in pixels: chess_2.selector, the cursor square.
 */
class Rectangle
{
	int x, y, width, height;

	Rectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
