/*
 * Receives either one result, a list of results, or a bare signal.
 */
package com.dalmelia.LibAdapter;

import java.util.List;

public interface LibAdapterCallback<T> {
  void callBackForResult(T data);
  void callBackForResults(List<T> data);
  void callBack();
}
