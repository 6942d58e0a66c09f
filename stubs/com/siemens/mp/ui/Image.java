/*
 * Turns each bit into opaque black or white for an RGB image.
 */
package com.siemens.mp.ui;

/**
 * Stand-in for the Siemens phone's API: images from bitmaps of one bit a pixel (rows of width/8
 * bytes, high bit first, a set bit black, a clear bit white).
 */
public class Image
{
	public static javax.microedition.lcdui.Image createImageFromBitmap(byte[] bitmap, int width, int height)
	{
		int[] rgb = new int[width * height];
		for (int i = 0; i < rgb.length; i++)
		{
			int row = i / width, column = i % width;
			boolean set = (bitmap[row * (width / 8) + column / 8] & (0x80 >> (column % 8))) != 0;
			rgb[i] = set ? 0xFF000000 : 0xFFFFFFFF;
		}
		return javax.microedition.lcdui.Image.createRGBImage(rgb, width, height, false);
	}
}
