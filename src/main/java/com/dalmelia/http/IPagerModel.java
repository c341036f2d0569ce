package com.dalmelia.http;

import com.dalmelia.LibAdapter.LibAdapterCallback;

/**
 * 请提供基于page模式的model请选择实现IPagerModel，不要自己再写其他的方法进行Model层的分页解决方案
 */
public interface IPagerModel {

  /**
   * 提供刷新（下拉）功能
   */
  void goFirstPage();

  /**
   * 直接获取下一页数据，例如第1页-》第2页，第2页-》第3页
   */
  void goNextPage();

  /**
   * 动态更新数据，实现类型需要实现ILatestCreateTime
   */
  void goDynamicPage(long latestTime, int mode, LibAdapterCallback callback);
}
