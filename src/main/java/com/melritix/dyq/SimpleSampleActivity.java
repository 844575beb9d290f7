package com.melritix.dyq;

/**
 * Full-screen viewer for one image. Callers pass the local file path as "imgPath"; ShowImg
 * already shows that path with pinch zoom, so this screen is ShowImg under the name the callers
 * start.
 */
public class SimpleSampleActivity extends ShowImg {
}
