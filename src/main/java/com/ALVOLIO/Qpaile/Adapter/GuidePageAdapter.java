/*
 * Supplies ViewPager pages from a list of prebuilt views, one page per entry. Each view also
 * serves as its own page key.
 */
package com.ALVOLIO.Qpaile.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager的页面适配器, 每页是列表中的一个View
 */
public class GuidePageAdapter extends PagerAdapter {

	private ArrayList<View> pageViews;

	public GuidePageAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so the page and its key match only by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		// 同一个View不能有两个父容器
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
