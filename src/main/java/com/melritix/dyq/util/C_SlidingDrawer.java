/*
 * Overrides SlidingDrawer's child drawing so that only the handle is drawn as is, followed by the
 * content clipped and shifted by its own offset rule.
 */
package com.melritix.dyq.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class C_SlidingDrawer extends SlidingDrawer{
	
	public C_SlidingDrawer(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public C_SlidingDrawer(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = getHandle();
	    final View content = getContent();
	    drawChild(canvas, handle, drawingTime);

		canvas.save();

        // 内容区域从 内容高度的一半 向上偏移 handle 下方剩余的空间
        int bottom = getBottom();
        // Example: content height 400, bottom 800 and handle bottom 700 give cntop = 200 - 100 + 2
        // = 102, so the clip spans y 102 to 800.
        int cntop = (content.getHeight() >> 1) - (bottom - handle.getBottom()) + 2;
        canvas.clipRect(0, cntop, handle.getRight(), bottom);

		if(isMoving()){
			// While the drawer moves, the content is shifted down by a further half of the handle
			// bottom plus two, for example (700 + 2) >> 1 = 351.
			canvas.translate(0, (handle.getBottom() + 2) >> 1);
        }
		
		canvas.translate(0, cntop);
		
		drawChild(canvas, content, drawingTime); 
		// Undoes the clip and translations so later drawing is unaffected.
		canvas.restore();
	}

}
