package com.melritix.dyq.util.photo;

import android.view.View;

/*
 * Animation scheduling helper
 */
public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    /**
     * Runs the runnable after roughly one frame at 60FPS
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

}
