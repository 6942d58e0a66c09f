package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's API: the game only names this type (chess_2.piecesS).
 */
public class Sprite
{
}
