package com.pelvavik.engine;

/**
 * Callback without values: click handlers and timer ticks.
 */
public interface ActionVoid
{
    /**
     * Named Action to match the engine; it takes and returns nothing.
     */
    void Action();
}
