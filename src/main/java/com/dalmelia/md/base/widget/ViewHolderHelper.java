/*
 * Caches the child views of a list-item root by position, so an adapter can reuse them on a
 * recycled convertView without looking them up again. create finds each id by resource name under
 * the root and stores the views in the order the names were given. By default it also stores the
 * helper as the root's tag, which findViewHolder and hasViewHolderHelper read back.
 */
package com.dalmelia.md.base.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderHelper {
	private List<View> views;
	private View rootView;

	public ViewHolderHelper() {
		views = new ArrayList<View>();
	}

	public void addView(View view) {
		views.add(view);
	}

	public View getView(int index) {
		return views.get(index);
	}

	/**
	 * The cast is unchecked, so a wrong class is not caught here; the ClassCastException surfaces
	 * where the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getView(int index, Class<T> clazz) {
		return (T) views.get(index);
	}

	/**
	 * Needs rootView, which only create sets, so on a helper made with the public constructor this
	 * call throws NullPointerException.
	 */
	public void bind() {
		rootView.setTag(this);
	}

	public ImageView getImageView(int index) {
		return getView(index, ImageView.class);
	}
	public TextView getTextView(int index) {
		return getView(index, TextView.class);
	}

	public static ViewHolderHelper create(final View rootView, String... ids) {
		return create(rootView,ids,true);
	}

	public static ViewHolderHelper create(final View rootView, String[] ids,boolean bind){
		ViewHolderHelper viewHolderHelper = new ViewHolderHelper();
		viewHolderHelper.rootView = rootView;
		// The getView index matches the position in ids. A name whose view is not under the root
		// stores null at that index.
		for (int i = 0; i < ids.length; i++) {
			viewHolderHelper.addView(rootView.findViewById(ResourcesUtils
					.id(ids[i])));
		}
		if (bind){
			viewHolderHelper.bind();
		}

		return viewHolderHelper;
	}

	public static ViewHolderHelper findViewHolder(View convertView) {
		return convertView == null ? null
				: (ViewHolderHelper) convertView.getTag();
	}

	public static boolean hasViewHolderHelper(View convertView) {
		// Gives false for a null view, a null tag or a tag of another type; findViewHolder would
		// throw ClassCastException on that last case.
		return !(convertView == null || convertView.getTag() == null)
				&& convertView.getTag() instanceof ViewHolderHelper;
	}

}
