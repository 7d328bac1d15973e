package com.telrora.Rokon.OpenGL;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.telrora.Rokon.Rokon;

public class RokonSurfaceView extends GLSurfaceView {
	
	RokonRenderer renderer;
	
	public RokonSurfaceView(Context context) {
		super(context);
		
		renderer = new RokonRenderer();
		this.setRenderer(renderer);
		
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		// queueEvent runs the handler on the GL render thread, so touch handling does not run
		// alongside a frame being drawn. The system reuses the event once this returns, so the
		// handler gets a copy.
		final MotionEvent copy = MotionEvent.obtain(event);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				Rokon.getRokon().onTouchEvent(copy);
				copy.recycle();
			}
		});
		
		try {
			// Blocks the UI thread 12 ms per event, capping how fast touch events are queued.
			Thread.sleep(12);
		} catch (InterruptedException e) { }
		return true;
				
	}
	

}
