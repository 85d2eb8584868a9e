/*
 * Draws one dot per pager page and marks the selected page's dot. It installs itself as the
 * pager's page-change listener, tracks the selection in current, and passes every page event on to
 * the listener set through setOnPageChangeListener. All sizes derive from radius: each dot takes a
 * cell four radii wide.
 */
package br.field7.pnuma.custom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot for each page of the pager; the current page's dot is filled in a stronger colour.
 */
public class DotPageIndicator extends View implements PageIndicator {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int current;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp in pixels. At density 2 this is 8 px, so each cell is 32 px wide and the view wants
		// 32 px of height.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setViewPager(ViewPager view) {
		pager = view;
		// Replaces any listener already on the pager, so other code that needs page events must
		// register through setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setViewPager must run first, because setCurrentItem uses pager and throws while it is
		// null.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		current = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * No pager or no adapter means zero dots, so the view then measures zero wide.
	 */
	private int count() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wanted size is count times four radii wide and four radii high; resolveSize lets the
		// parent's spec cap or override both.
		int width = (int) (count() * radius * 4);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		// Centres the row of dots: half the spare width plus half a cell. For a width of 200, 3
		// dots and radius 8 this gives (200 − 96) / 2 + 16 = 68, so the centres fall at 68, 100
		// and 132.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.parseColor("#08a88b") : Color.parseColor("#cccccc"));
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Keeping current in step with the pager lets the redraw move the marked dot.
		current = position;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
