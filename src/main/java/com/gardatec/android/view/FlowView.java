/*
 * Horizontal pager: each child is measured to the view's exact size and laid out side by side, so
 * page i starts at i times the width. onInterceptTouchEvent and onTouchEvent make the content
 * follow the finger once a drag passes touchSlop. On release they fling to the next page or snap
 * to the nearest one through a Scroller. computeScroll moves the content while the Scroller runs
 * and, once it finishes, commits targetPage to currentPage and notifies the ItemSelectListener.
 * Subclasses add the pages and share the protected context, currentPage, touchSlop and
 * pageListener fields.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 类似gallery的View
 */
public class FlowView extends ViewGroup {
	/**
	 * 当前页
	 */
	protected int currentPage;

	/**
	 * 滑动侦听器
	 */
	protected ItemSelectListener pageListener;
	private Scroller scroller;
	/**
	 * A value of -1 means no page change is pending. scrollToPage sets it and computeScroll
	 * consumes it, so only animated moves notify the listener.
	 */
	private int targetPage = -1;
	private VelocityTracker velocityTracker;

	/**
	 * 最小触摸距离
	 */
	protected int touchSlop;

	/**
	 * 缺省项
	 */
	private int defaultPage = 1;
	private float lastTouchX;
	/**
	 * 0 means no drag is in progress and 1 means the content is following the finger. Down, up and
	 * cancel events reset it to 0.
	 */
	private int touchState = 0;
	protected Context context;

	private boolean atEnd;
	private boolean hasRightBound;

	/******************************************************************************
	 * 构造方法
	 ******************************************************************************/
	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 创建有参构造方法
	 * 
	 * @param context
	 */
	public FlowView(Context context) {
		super(context);
		init(context);
	}

	/******************************************************************************
	 * 私有方法
	 ******************************************************************************/
	/**
	 * 调整到最近的页面
	 */
	private void snapToNearestPage() {
		int pageWidth = getWidth();
		// Rounds to the nearest page by adding half a width. With width 720, scrollX 1100 gives
		// (1100 + 360) / 720 = 2, and scrollX 1000 gives 1360 / 720 = 1. The view must have a
		// nonzero width.
		int page = (getScrollX() + pageWidth / 2) / pageWidth;
		scrollToPage(page);
	}

	/**
	 * 滚动到指定页
	 * 
	 * @param page
	 */
	private void scrollToPage(int page) {
		// Requests that arrive while an animation is still running are ignored. The page is
		// clamped to the range of existing children, so a fling past either end settles on the
		// first or last page.
		if (scroller.isFinished()) {
			targetPage = Math.max(0, Math.min(page, getChildCount() - 1));
			int newX = targetPage * getWidth();
			int delta = newX - getScrollX();
			// Duration is 2 ms per pixel, so moving one 720-pixel page takes 1440 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			invalidate();
		}
	}

	/**
	 * 初始化方法
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		// 设置缺省项
		currentPage = 0;
		scroller = new Scroller(getContext());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Same fallback as in AppCenterFlowView: a slop of 0 would turn every small finger
		// movement into a drag.
		if (touchSlop == 0) {
			touchSlop = 16;
		}
	}

	/*******************************************************************************
	 * 公有方法
	 *******************************************************************************/

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public final void setPageListener(ItemSelectListener listener) {
		this.pageListener = listener;
	}

	/**
	 * 获取当前页面
	 * 
	 * @return
	 */
	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前页面，动态调用
	 * 
	 * @param currentPage
	 */
	public final void setCurrentPage(int currentPage) {
		// Clamps the page, for example 5 becomes 2 with three children. It then jumps there with a
		// zero-length scroll, starting from the Scroller's current x rather than getScrollX.
		// currentPage changes at once and targetPage stays untouched, so the listener is not
		// notified.
		this.currentPage = Math.max(0, Math.min(currentPage,
				getChildCount() - 1));
		int newX = this.currentPage * getWidth();
		int delta = newX - scroller.getCurrX();
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), delta,
				0, 0);
		postInvalidate();
	}

	/**
	 * 滚动
	 */
	public void computeScroll() {
		// Runs on each frame while the Scroller is active and requests the next frame. When the
		// Scroller stops with a page pending, the page is clamped again because children may have
		// changed during the animation.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetPage != -1) {
			currentPage = Math.max(0, Math
					.min(targetPage, getChildCount() - 1));
			targetPage = -1;
			if (pageListener != null) {
				pageListener.onItemSelected(currentPage);
			}
		}
	}

	/**
	 * 事件拦截
	 * 
	 * @param ev
	 * @return
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The tracker is created lazily and sees every event, so the velocity reflects the whole
		// gesture.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			touchState = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				// fling if user is flinging
				final VelocityTracker velocityTracker = this.velocityTracker;
				// Units of 1000 give pixels per second. A positive x velocity means the finger
				// moved right, which shows the previous page. Speeds up to 600 in either direction
				// only snap to the nearest page.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();

				if (velocityX > 600) {
					// fling to left
					scrollToPage(currentPage - 1);
				} else if (velocityX < -600) {
					// fling to right
					scrollToPage(currentPage + 1);
				} else {
					snapToNearestPage();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastTouchX changes only while dragging, so before a drag starts the distance is
			// measured from the touch-down point.
			final int xDiff = (int) Math.abs(x - lastTouchX);
			boolean xermoved = xDiff > touchSlop;

			if (xermoved) {
				touchState = 1;
			}

			if (touchState == 1) {
				// Scroll to follow the motion event
				final int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				final int scrollX = getScrollX();

				// 向左拉
				if (deltaX < 0) {
					// When scrolled right of the start, a scroll is capped so it stops at 0: at
					// scrollX 30 with deltaX -50 it scrolls by -30. At or before the start it may
					// go up to a third of the width past the left edge. With width 720 the limit
					// is -240: at scrollX 0 with deltaX -50 it scrolls by -50, while at -220 the
					// sum -270 is not above -240, so it does not move.
					if (scrollX > 0) {
						// 向左拉，但子控件的位置向右偏移，最大值就是子控件左边距与父控件左边距重合
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if (scrollX + Math.max(-getWidth() / 3, deltaX) > -getWidth() / 3
							&& !atEnd) {
						// 向左拉，子控件处于最左边，子控件左边距与父控件左边距可以一样，也需要偏移getWidth() / 3
						scrollBy(Math.max(-getWidth() / 3, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// 向右拉，当子控件的右边框在父控件的右边框右侧，那么就可以慢慢使得左边框向其覆盖
					if (!hasRightBound
							|| scrollX < getChildAt(getChildCount() - 1).getLeft()) {
						// 向右拉，子控件的右边框与父控件的右边框重合，那么子控件应该偏移一定的距离
						final int availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								- scrollX - getWidth() * 2 / 3;
						// This is the room left before the view's left edge goes more than a third
						// of a width past the last page. With three 720-pixel pages the last right
						// edge is 2160, so at scrollX 1440 it is 2160 - 1440 - 480 = 240 pixels.
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
				// Returning true takes the rest of the gesture away from the children and sends it
				// to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 重写布局
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		// Children are placed left to right at their measured widths, and GONE children take no
		// space.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child
						.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * 重写测量 fill parent
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both dimensions must be exact outside edit mode, or measuring throws
		// IllegalStateException. Each child then gets the same specs, so every page is exactly the
		// size of this view.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"FlowView can only be used in EXACTLY mode.");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
				&& !isInEditMode()) {
			throw new IllegalStateException(
					"FlowView can only be used in EXACTLY mode.");
		}
		// The children are given the same width and height as the workspace
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			touchState = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				// fling if user is flinging
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();

				// Unlike the intercept path, a fling toward earlier pages here also requires
				// currentPage > 0. At page 0 it falls through to the nearest-page snap.
				if (velocityX > 600 && currentPage > 0) {
					// fling to left
					scrollToPage(currentPage - 1);
				} else if (velocityX < -600) {
					// fling to right
					scrollToPage(currentPage + 1);
				} else {
					snapToNearestPage();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean xermoved = (int) Math.abs(x - lastTouchX) > touchSlop;
			if (xermoved) {
				touchState = 1;
			}
			if (touchState == 1) {
				// Scroll to follow the motion event
				final int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;

				final int scrollX = getScrollX();
				if (deltaX < 0) {
					// 向左拉，右
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if (scrollX + Math.max(-getWidth() / 3, deltaX) > -getWidth() / 3
							&& !atEnd) {
						scrollBy(Math.max(-getWidth() / 3, deltaX), 0);
					}
				} else if (deltaX > 0) {
					// 确定拉伸所能到达的最大长度
					if (!hasRightBound
							|| scrollX < getChildAt(getChildCount() - 1)
									.getLeft()) {
						final int availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								- scrollX - getWidth() * 2 / 3;
						if (availableToScroll > 0) {
							// 拉伸所能到达的最大长度
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
				}
			}
			break;
		}
		// Always returning true keeps later events of the gesture coming to this view, even when
		// no drag started.
		return true;
	}
}
