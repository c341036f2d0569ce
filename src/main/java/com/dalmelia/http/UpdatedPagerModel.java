/*
 * Pages a list by the "updated" value of each page's last item and reuses a single request
 * instance for every page. getRequest strips any old "updated" parameter, a first-page load resets
 * the cursor to 0, and a next-page load sends the stored value.
 */
package com.dalmelia.http;

import android.content.Context;

import com.dalmelia.utils.ContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class UpdatedPagerModel<Result extends IUpdated, R extends BaseListRequest> extends PagerModel<Result, R> {

	private final Class<R> clazz;
	private long updated;

	/**
	 * Created lazily on the first getRequest and shared by all later calls, so parameters other
	 * than "updated" stay on it between pages.
	 */
	private R request;

	public UpdatedPagerModel(Callback<Result> callback, Class<R> clazz) {
		super(callback);
		this.clazz = clazz;
	}

	@Override
	public R getRequest() {
		try {
			if (request == null)
				request = clazz.getConstructor(Context.class).newInstance(ContextUtils.getContext());
			
			// Without this, a first-page request would still carry the cursor appended for the
			// previous next page.
			request.params.remove("updated");
			return request;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void preProcessFirstPage(R request) {
		// A first-page reload restarts the cursor even if that request then fails.
		updated = 0;
	}

	@Override
	protected void preProcessNextPage(R request) {
		request.appendParam("updated", updated);
	}

	@Override
	protected void postNextPage(List<Result> results) {
		if (results.size() > 0) {
			updated = results.get(results.size() - 1).getUpdated();
		}
	}

	@Override
	protected void postFirstPage(List<Result> results) {
		if (results.size() > 0) {
			updated = results.get(results.size() - 1).getUpdated();
		}
	}
}
