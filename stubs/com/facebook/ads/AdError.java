package com.facebook.ads;

/**
 * Stand-in for Audience Network's load error (the real SDK cannot load its ads on the JVM).
 */
public class AdError {
    AdError() {
    }
}
