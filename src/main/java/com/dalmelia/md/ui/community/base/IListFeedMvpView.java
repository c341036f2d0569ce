package com.dalmelia.md.ui.community.base;

import com.dalmelia.mvp.IMvpPagerView;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 功能描述：feed列表
 */
public interface IListFeedMvpView extends IMvpPagerView<Feed>{

}
