/*
 * Lists Feed items using the holder types the caller supplies, and picks one of two view types for
 * each item from the feed's type.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;

import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;

import java.util.ArrayList;

public class FeedAdapter extends BaseSimpleAdapter<Feed> {
    public FeedAdapter(Context context, ArrayList holdTypeList) {
        super(context, null,  holdTypeList);
    }

    @Override
    public int getItemViewType(int position) {
        Feed feed = dataList.get(position);
        // feeds of type 3 use the second view type
        return feed.getType() == 3 ? 1 : 0;
    }
}
