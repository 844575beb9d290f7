package com.melritix.dyq;

/**
 * Full-screen viewer for one image. Callers pass a local file path as "imgPath";
 * ShowImg already shows that image with pinch zoom, so this screen is ShowImg under the name the
 * callers start.
 */
public class SimpleSampleActivity extends ShowImg {
}
