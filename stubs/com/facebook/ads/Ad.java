package com.facebook.ads;

/**
 * Stand-in for Audience Network's ad (the real SDK cannot load its ads on the JVM).
 */
public interface Ad {
    String getPlacementId();
}
