package com.iab.omid.library.mmadbridge.adsession.media;

/**
 * Stand-in for the OMID library's user interaction kinds (not served).
 */
public enum InteractionType {
    CLICK
}
