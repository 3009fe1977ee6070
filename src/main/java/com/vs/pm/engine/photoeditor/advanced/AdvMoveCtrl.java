/*
 * Shows a panel of move, rotate and scale handles and turns single-finger drags on them into
 * changes to the last layer in the provider's layer list. Each handle's touch listener pairs it
 * with its own tool. On touch-down the tool starts on that layer. On each move the tool gets the
 * finger's offset from the touch-down point. On lift or cancel the tool finishes. Every step is
 * followed by a provider redraw. The shared mode decides what is shown: during a drag the panel
 * hides and one indicator image shows that handle's pressed drawable, and on release the mode
 * returns to NONE. All visibility changes are posted to the panel's message queue.
 */
package com.vs.pm.engine.photoeditor.advanced;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vs.pm.engine.photoeditor.advanced.layers.LayerView;
import com.vs.pm.engine.photoeditor.advanced.tools.Tool;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolMove;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolResize;
import com.vs.pm.engine.photoeditor.advanced.tools.ToolRotate;

import suits.hat.tie.shirt.jacket.men.fashion.photo.montage.R;

public class AdvMoveCtrl {
	
	/**
	 * INVISIBLE hides both the panel and the indicator. NONE shows only the panel. MOVE, ROTATE
	 * and SCALE hide the panel and show the indicator with a matching drawable.
	 */
	public enum ACTION {INVISIBLE, NONE, MOVE, ROTATE, SCALE}
	
	/**
	 * Shared by all three listeners and read by the posted redraw when it runs, so the most recent
	 * setMode value is what gets drawn.
	 */
	private ACTION mAction = ACTION.INVISIBLE;

	/**
	 * Supplies the layer list, the origin passed to the tools, the lock flag, and the redraw used
	 * after each tool step.
	 */
	private LayerView.ToolProvider mToolProvider = null;
	
	private LinearLayout mLayout = null;
	private ImageView mActive = null;
	private ImageView mMove = null;
	private ImageView mRotate = null;
	private ImageView mScale = null;

	public AdvMoveCtrl(
			LayerView.ToolProvider tool,
			LinearLayout lmove,
			ImageView move,
			ImageView rotate,
			ImageView scale,
			ImageView active,
			boolean defaultVisible) {
		
		// Initialize
		mToolProvider = tool;
		mLayout = lmove;
		mMove = move;
		mRotate = rotate;
		mScale = scale;
		mActive = active;
		
		// Defaults
		mAction = defaultVisible ? ACTION.NONE : ACTION.INVISIBLE;
		enableControll();
		redraw();
	}
	
	/**
	 * Also called by the listeners on every touch-down and release; the view change takes effect
	 * only when the posted runnable runs.
	 */
	public void setMode(ACTION mode){
		mAction = mode;
		redraw();
	}

	/**
	 * Posting through the panel view defers the change to the UI thread's queue, so calls made
	 * during touch dispatch do not change visibility mid-event.
	 */
	private void redraw(){
		mLayout.post(new Runnable() {
			public void run() {
				if (mAction == ACTION.INVISIBLE) {
					mLayout.setVisibility(View.GONE);
					mActive.setVisibility(View.GONE);
				} else {
					switch (mAction) {
					case NONE: {
						mLayout.setVisibility(View.VISIBLE);
						mActive.setVisibility(View.GONE);
						break;
					}
					case MOVE: {
						mLayout.setVisibility(View.GONE);
						mActive.setVisibility(View.VISIBLE);
						mActive.setImageResource(R.drawable.move_click);
						break;
					}
					case ROTATE: {
						mLayout.setVisibility(View.GONE);
						mActive.setVisibility(View.VISIBLE);
						mActive.setImageResource(R.drawable.rotate_click);
						break;
					}
					case SCALE: {
						mLayout.setVisibility(View.GONE);
						mActive.setVisibility(View.VISIBLE);
						mActive.setImageResource(R.drawable.scale_click);
						break;
					}
					default:
						break;
					}
				}
			}
		});
	}
	
	/**
	 * Each listener keeps its own tool instance and start coordinates, so drags on different
	 * handles never share gesture state.
	 */
	private void enableControll(){
        mMove.setOnTouchListener(new View.OnTouchListener() {
	        private Tool tool = new ToolMove();
        	private int startX = 0;
        	private int startY = 0;
			public boolean onTouch(View v, MotionEvent event) {
				// While the provider reports the lock, the event is not consumed and the mode is
				// left unchanged.
				if (mToolProvider != null && mToolProvider.getNoActionLockStatus()) {
					return false;
				}	
				// Events with two or more pointers do nothing here but still fall through to
				// return true.
				if (event.getPointerCount() == 1) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = (int) event.getX();
						startY = (int) event.getY();
				        // The tool steps run only if a layer exists, but the mode switch below
				        // happens even with an empty list.
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.initializeTouchStart(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        setMode(ACTION.MOVE);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// Offsets are measured from the rounded touch-down point: a down at (40.7,
						// 10.2) stores (40, 10), and a move to (55.9, 4.0) gives (15, -6).
						int localOffsetBonusX = (int) (event.getX() - startX);
						int localOffsetBonusY = (int) (event.getY() - startY);
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.updateBufferedPosition(mToolProvider.getLayers().lastElement(), localOffsetBonusX, localOffsetBonusY, mToolProvider.getX(), mToolProvider.getY());
				            mToolProvider.redraw();
				        }
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.touchFinished(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        // Lifting the finger, or a cancelled gesture, always returns to NONE, which
				        // shows the handle panel again.
				        setMode(ACTION.NONE);
					}
				}
				// Consuming the event keeps the rest of the gesture, including MOVE and UP, coming
				// to this handle.
				return true;
			}
		});

        mRotate.setOnTouchListener(new View.OnTouchListener() {
	        // Same gesture flow as the move handle, driving a rotate tool and showing the rotate
	        // indicator.
	        private Tool tool = new ToolRotate();
        	private int startX = 0;
        	private int startY = 0;
			public boolean onTouch(View v, MotionEvent event) {
				if (mToolProvider != null && mToolProvider.getNoActionLockStatus()) {
					return false;
				}	
				if (event.getPointerCount() == 1) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = (int) event.getX();
						startY = (int) event.getY();
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.initializeTouchStart(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        setMode(ACTION.ROTATE);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int localOffsetBonusX = (int) (event.getX() - startX);
						int localOffsetBonusY = (int) (event.getY() - startY);
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.updateBufferedPosition(mToolProvider.getLayers().lastElement(), localOffsetBonusX, localOffsetBonusY, mToolProvider.getX(), mToolProvider.getY());
				            mToolProvider.redraw();
				        }
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.touchFinished(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        // Returns to NONE on lift or cancel, so the panel reappears after a
				        // rotation.
				        setMode(ACTION.NONE);
					}
				}
				return true;
			}
		});
        
        mScale.setOnTouchListener(new View.OnTouchListener() {
	        // Same flow again with a resize tool. The offset from touch-down is what the tool
	        // receives on each move.
	        private Tool tool = new ToolResize();
        	private int startX = 0;
        	private int startY = 0;
			public boolean onTouch(View v, MotionEvent event) {
				if (mToolProvider != null && mToolProvider.getNoActionLockStatus()) {
					return false;
				}	
				if (event.getPointerCount() == 1) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						startX = (int) event.getX();
						startY = (int) event.getY();
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.initializeTouchStart(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        setMode(ACTION.SCALE);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int localOffsetBonusX = (int) (event.getX() - startX);
						int localOffsetBonusY = (int) (event.getY() - startY);
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.updateBufferedPosition(mToolProvider.getLayers().lastElement(), localOffsetBonusX, localOffsetBonusY, mToolProvider.getX(), mToolProvider.getY());
				            mToolProvider.redraw();
				        }
					} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				        if (tool != null && mToolProvider.getLayers().size() > 0) {
				        	tool.touchFinished(mToolProvider.getLayers().lastElement());
				            mToolProvider.redraw();
				        }
				        setMode(ACTION.NONE);
					}
				}
				return true;
			}
		});
	}

}
