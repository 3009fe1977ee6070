package com.vs.pm.engine.photoeditor.advanced;

import android.view.MotionEvent;

import com.vs.pm.engine.photoeditor.advanced.layers.Layer;
import com.vs.pm.engine.photoeditor.advanced.tools.Tool;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolMove;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolResize;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolRotate;

/**
 * One finger moves the top layer. Two fingers turn it by the turn of the line between them and
 * scale it by the change of their distance, each pinch going on from the layer's current rotation
 * and scale.
 */
public class UniversalTouchTool extends Tool
{
	private ToolMove mMove = new ToolMove();
	private ToolRotate mRotate;
	private ToolResize mResize;
	private int mPointers = 0;
	private int mStartDistance;

	@Override
	public void initializeTouchStart(Layer lastElement)
	{
		mPointers = 1;
		mMove.initializeTouchStart(lastElement);
	}

	/**
	 * Moves only while one finger is down; the offsets are measured from LayerView's anchor.
	 */
	@Override
	public void updateBufferedPosition(Layer lastElement, int prevX, int prevY, int w, int h)
	{
		if (mPointers == 1)
			mMove.updateBufferedPosition(lastElement, prevX, prevY, w, h);
	}

	/**
	 * Returns true when the number of fingers changed, so LayerView takes the current point as its
	 * new anchor and the next gesture starts from the layer as it is now.
	 */
	@Override
	public boolean updateBufferedPosition(Layer lastElement, int prevX, int prevY, int w, int h, MotionEvent e)
	{
		int pointers = Math.min(e.getPointerCount(), 2);
		if (pointers != mPointers)
		{
			mPointers = pointers;
			if (pointers == 1)
			{
				mMove.initializeTouchStart(lastElement);
			}
			else
			{
				int x1 = (int) e.getX(0), y1 = (int) e.getY(0), x2 = (int) e.getX(1), y2 = (int) e.getY(1);
				// Fresh tools, so a pinch never carries the last ratio of the one before it.
				mRotate = new ToolRotate();
				mResize = new ToolResize();
				mRotate.initializeTouchStart(lastElement, x1, y1, x2, y2);
				mResize.initializeTouchStart(lastElement, x1, y1, x2, y2);
				mStartDistance = distance(x1, y1, x2, y2);
				// Seeds the resize tool's ratio at 1, the start of this pinch.
				if (mStartDistance > 0)
					mResize.updatePos(lastElement, mStartDistance, mStartDistance, 0, 0, 0, 0);
			}
			return true;
		}
		if (pointers == 2 && mStartDistance > 0)
		{
			int x1 = (int) e.getX(0), y1 = (int) e.getY(0), x2 = (int) e.getX(1), y2 = (int) e.getY(1);
			mRotate.updatePos(lastElement, x1, y1, x2, y2);
			mResize.updatePos(lastElement, distance(x1, y1, x2, y2), mStartDistance, 0, 0, 0, 0);
		}
		return false;
	}

	private static int distance(int x1, int y1, int x2, int y2)
	{
		return (int) Math.hypot(x2 - x1, y2 - y1);
	}

	@Override
	public void touchFinished(Layer lastElement)
	{
		mPointers = 0;
	}
}
