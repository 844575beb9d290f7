package com.melritix.dyq.util.photo;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
    }

}
