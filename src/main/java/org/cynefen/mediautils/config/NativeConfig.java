package org.cynefen.mediautils.config;

/** Settings handed to the native media libraries when they start; these use their defaults. */
public class NativeConfig {
}
