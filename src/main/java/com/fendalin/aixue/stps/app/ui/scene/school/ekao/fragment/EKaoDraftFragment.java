/*
 * Provides a freehand drawing pad. initView allocates a screen-sized ARGB_8888 bitmap, wraps it in
 * a Canvas filled white and shows it in an ImageView. initEvent's touch listener draws black
 * 5-pixel line segments onto that bitmap as the finger moves. The canvas, bitmap and paint are
 * shared by setup, the touch handler and the clear button, so initView must run before initEvent.
 * The right action button wipes the bitmap, and the left one finishes the activity.
 */
package com.fendalin.aixue.stps.app.ui.scene.school.ekao.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.ui.base.BaseFragment;

/**
 * 手写板
 *
 */
public class EKaoDraftFragment extends BaseFragment {
    private View mainView;
    // 手写画布
    private Canvas canvas;
    private Bitmap baseBitmap;
    
    private Paint paint;
    
    private ImageView iv_draft;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mainView = View.inflate(activity, R.layout.fragment_ekao_draft, null);
		
		initView();
		initEvent();
	
		return mainView;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView() {
		Display currentDisplay = getActivity().getWindowManager().getDefaultDisplay();// 获取当前手机屏幕信息
		// The bitmap takes width × height × 4 bytes; a 1080×1920 screen, for example, needs about
		// 8.3 MB.
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		// 创建一个与屏幕相同大小的缓存区
		baseBitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(baseBitmap);
		// 画布背景为白色
		canvas.drawColor(0xFFFFFFFF);
		// 创建画笔
		paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setStrokeWidth(5);
		// 把创建的缓存区图片设置为画布
		canvas.drawBitmap(baseBitmap, new Matrix(), paint);

		iv_draft = (ImageView) mainView.findViewById(R.id.iv_draft);
		iv_draft.setImageBitmap(baseBitmap);

	}

	@Override
	protected void initEvent() {
		mainView.findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		mainView.findViewById(R.id.iv_actionbar_right).setOnClickListener(this);

		iv_draft.setOnTouchListener(new View.OnTouchListener() {
			// These fields live in the listener and keep the last touch point between events.
			int startX;
			int startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获得触摸类型
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 手指按下时获取坐标点 x,y
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 手指按下移动时获取坐标点 x,y
					int stopX = (int) event.getX();
					int stopY = (int) event.getY();
					// 通过画布绘制多点形成的图形
					canvas.drawLine(startX, startY, stopX, stopY, paint);
					startX = (int) event.getX();
					startY = (int) event.getY();
					// Setting the same bitmap again makes the ImageView redraw with the new
					// stroke.
					iv_draft.setImageBitmap(baseBitmap);
					break;
				default:
					break;
				}
				// Returning true keeps the gesture, so MOVE events keep arriving after DOWN.
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_actionbar_left:
			getActivity().finish();
			break;
		case R.id.iv_actionbar_right:
			// 清空画布
		    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        // 刷新显示
	        iv_draft.invalidate();
			break;
		default:
			break;
		}
	}
}
