/*
 * Builds paged list requests whose next-page cursor is the create time of the last item received.
 * PagerModel calls getRequest for every page, then a pre-hook, then runs the request; the
 * post-hooks store the cursor in latestCreateTime, which preProcessNextPage sends as
 * "latest_created".
 */
package com.dalmelia.http;

import android.content.Context;

import com.dalmelia.utils.ContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class LatestCreateTimePagerModel<Result extends ILatestCreateTime, R extends BaseListRequest> extends
    PagerModel<Result, R>
{

    /**
     * Request type, created by reflection through its public constructor that takes a Context.
     */
    private final Class<R>    clazz;
    private long              latestCreateTime;

    public LatestCreateTimePagerModel(Callback<Result> callback, Class<R> clazz)
    {
        super(callback);
        this.clazz = clazz;
    }

    @Override
    public R getRequest()
    {
        // A fresh request is built on each call; any reflection failure is printed and null is
        // returned.
        R request = null;
        try
        {
            request = clazz.getConstructor(Context.class).newInstance(ContextUtils.getContext());
        } catch(InstantiationException e)
        {
            e.printStackTrace();
        } catch(IllegalAccessException e)
        {
            e.printStackTrace();
        } catch(InvocationTargetException e)
        {
            e.printStackTrace();
        } catch(NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    protected void preProcessFirstPage(R request)
    {
    }

    @Override
    protected void preProcessNextPage(R request)
    {
        // Before any page succeeds the cursor is still 0. If the previous page ended with an item
        // created at 300, this sends latest_created=300.
        request.appendParam("latest_created", latestCreateTime);
    }

    @Override
    protected void postNextPage(List<Result> results)
    {
        // An empty page leaves the cursor unchanged, so the next call asks again from the same
        // point.
        if(results.size() > 0)
        {
            latestCreateTime = results.get(results.size() - 1).getCreateTime();
        }
    }

    @Override
    protected void postFirstPage(List<Result> results)
    {
        if(results.size() > 0)
        {
            latestCreateTime = results.get(results.size() - 1).getCreateTime();
        }
    }
}
