/*
 * AbsoluteLayout that republishes ViewGroup's protected child-management and default-parameter
 * methods with public visibility, each simply delegating to super. This lets code outside the view
 * itself attach, detach and add children directly.
 */
package es.elralor.android.tiviworld.gui.fragment.tvguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

public class FastLayout extends AbsoluteLayout{

	public FastLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FastLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FastLayout(Context context) {
		super(context);
	}

	/**
	 * Public so a detached child can be put back at a given index with given parameters from
	 * outside this class.
	 */
	@Override
	public void attachViewToParent(View child, int index,
			ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}

	@Override
	public ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return super.generateDefaultLayoutParams();
	}

	@Override
	public void detachViewFromParent(int index) {
		super.detachViewFromParent(index);
	}

	@Override
	public void detachViewFromParent(View view) {
		super.detachViewFromParent(view);
	}

	/**
	 * The extra flag decides whether adding the child asks for a new layout pass.
	 */
	@Override
	public boolean addViewInLayout(View child, int index,
			ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		return super.addViewInLayout(child, index, params);
	}

}
