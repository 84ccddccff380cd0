/*
 * Plain holder of play seconds, an undo stack and two int arrays.
 */
package com.pelvavik.sudokux;

import java.util.Stack;

public class SavedGame {
    public int playedSeconds;
    public Stack<Long> undo;
    public int[] clicks;
    public int[] posibilities;

}
