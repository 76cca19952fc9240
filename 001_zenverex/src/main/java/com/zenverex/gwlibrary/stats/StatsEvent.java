package com.zenverex.gwlibrary.stats;

/**
 * Kinds of store statistics.
 */
public enum StatsEvent {
    /** The user tapped a game's download or open button. */
    CLICK,
    /** A game page was shown. */
    SHOW
}
