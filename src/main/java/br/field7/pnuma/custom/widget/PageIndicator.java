/*
 * Contract for a view that follows a ViewPager: it gets page-change callbacks itself and can pass
 * them on to a listener.
 */
package br.field7.pnuma.custom.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
