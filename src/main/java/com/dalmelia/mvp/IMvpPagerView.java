package com.dalmelia.mvp;

import java.util.List;

/**
 * A paged list view: isClear replaces the shown rows (first page), otherwise the rows are added.
 */
public interface IMvpPagerView<DATA> extends IMvpView {
    /**
     * An empty list with isClear false ends a load-more with nothing added.
     */
    void updateData(boolean isClear, List<DATA> datas);
}
