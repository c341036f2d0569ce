/*
 * Pages a feed list by id: the last item of each page supplies the id that the next-page request
 * sends as "latest_feed_id". The request class is built by reflection on each getRequest call, and
 * the first page goes out unchanged. Both post-hooks keep latestId pointing at the final item of
 * the newest non-empty page.
 */
package com.dalmelia.http;

import android.content.Context;

import com.dalmelia.utils.ContextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class LatestFeedPagerModel<Result extends ILatestId, R extends BaseListRequest> extends
    PagerModel<Result, R>
{

    private final Class<R> clazz;
    /**
     * Null until a non-empty page arrives, so a next-page call made before that passes null to
     * appendParam.
     */
    private String         latestId;

    public LatestFeedPagerModel(Callback<Result> callback, Class<R> clazz)
    {
        super(callback);
        this.clazz = clazz;
    }

    @Override
    public R getRequest()
    {
        // Reflection errors are printed and leave the result null.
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
        request.appendParam("latest_feed_id", this.latestId);
    }

    @Override
    protected void postNextPage(List<Result> results)
    {
        // Empty results keep the previous id.
        if(results.size() > 0)
        {
            latestId = results.get(results.size() - 1).getLatestId();
        }
    }

    @Override
    protected void postFirstPage(List<Result> results)
    {
        if(results.size() > 0)
        {
            latestId = results.get(results.size() - 1).getLatestId();
        }
    }
}
