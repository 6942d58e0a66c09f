/*
 * Keeps no objects; the constructor and paint have empty bodies.
 */
package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's API. The game adds no graphic objects to its manager, so
 * painting them draws nothing.
 */
public class GraphicObjectManager
{
	public GraphicObjectManager()
	{
	}

	public void paint(ExtendedImage image, int x, int y)
	{
	}
}
