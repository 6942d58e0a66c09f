/*
 * Wraps one lcdui image that clear and setPixels draw into and blitToScreen copies onto the
 * emulator's display image.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceFactory;

/**
 * Stand-in for the Siemens phone's API: a mutable image that takes bitmaps of one bit a pixel and
 * is drawn straight onto the phone's screen (MicroEmulator's display image).
 */
public class ExtendedImage
{
	private final Image image;

	public ExtendedImage(Image image)
	{
		this.image = image;
	}

	/** Fills the image: 0 white, any other colour black. */
	public void clear(byte color)
	{
		Graphics g = image.getGraphics();
		g.setColor(color == 0 ? 0xFFFFFF : 0);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
	}

	public void setPixels(byte[] pixels, int x, int y, int width, int height)
	{
		image.getGraphics().drawImage(com.siemens.mp.ui.Image.createImageFromBitmap(pixels, width, height), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void blitToScreen(int x, int y)
	{
		Image screen = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		screen.getGraphics().drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
