/*
 * Runs one list request per page through a template. Each go method asks the subclass for a
 * request, lets a pre-hook add cursor parameters, and executes the request. On success it runs the
 * matching post-hook before handing the results to the Callback. Subclasses keep their own paging
 * cursor and update it in the post-hooks, so a next page requested from inside the callback
 * already sees the new cursor. A failure reports only whether it came from a first-page load.
 */
package com.dalmelia.http;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.LibAdapter.LibAdapterCallback;

import java.util.List;

public abstract class PagerModel<Result, R extends BaseListRequest> implements IPagerModel
{

	/**
	 * Receives results; onFailure gets true for first-page and dynamic loads and false for
	 * next-page loads.
	 */
	public static interface Callback<Result>
	{

		void onFirstPageSuccess(List<Result> results);

		void onNextPageSuccess(List<Result> results);

		void onFailure(boolean fromFirstPage);
	}

	protected abstract void postNextPage(List<Result> results);

	protected abstract void preProcessNextPage(R request);

	protected abstract void preProcessFirstPage(R request);

	protected abstract void postFirstPage(List<Result> results);

	private Callback<Result> callback;

	/**
	 * Called at the start of every page load, and the result is used right away.
	 */
	public abstract R getRequest();

	public PagerModel(Callback<Result> callback)
	{
		this.callback = callback;
	}

	@Override
	public void goDynamicPage(long lastCreateTime, int currentCount, LibAdapterCallback callBack)
	{
		R request = getRequest();
		// Treated as a first-page load, so the first-page hooks run and the cursor restarts from
		// these results.
		request.setDynamicUpdate(lastCreateTime, currentCount);
		preProcessFirstPage(request);
		request.execute(new AbsRequest.Callback<List<Result>>()
		{
			@Override
			public void onSuccess(int statusCode,
					List<Result> results)
			{
				postFirstPage(results);
				callback.onFirstPageSuccess(results);
				// The adapter callback runs only on success, after the page callback; a failure
				// leaves it uncalled.
				callBack.callBack();
			}

			@Override
			public void onFailure(int statusCode, JSONObject jsonObject,
					String msg)
			{
				callback.onFailure(true);
			}
		});
	}

	@Override
	public void goFirstPage()
	{
		R request = getRequest();
		preProcessFirstPage(request);
		request.execute(new AbsRequest.Callback<List<Result>>()
		{

			@Override
			public void onSuccess(int statusCode,
					List<Result> results)
			{
				postFirstPage(results);
				callback.onFirstPageSuccess(results);
			}

			@Override
			public void onFailure(int statusCode, JSONObject jsonObject,
					String msg)
			{
				callback.onFailure(true);
			}
		});
	}

	@Override
	public void goNextPage()
	{
		R request = getRequest();
		preProcessNextPage(request);
		request.execute(new AbsRequest.Callback<List<Result>>()
		{

			@Override
			public void onSuccess(int statusCode,
					List<Result> results)
			{
				postNextPage(results);
				callback.onNextPageSuccess(results);
			}

			@Override
			public void onFailure(int statusCode, JSONObject jsonObject,
					String msg)
			{
				callback.onFailure(false);
			}
		});
	}

}
