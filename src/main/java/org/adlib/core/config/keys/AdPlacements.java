package org.adlib.core.config.keys;

/** Names of the slideshow's native ad placements. */
public class AdPlacements {

    public static final String SPECIAL_EFFECT_KEY = "special_effect";

    public static final String themeListAdId = "theme_list";
}
