/*
 * Exposes a creation time as a long through getCreateTime.
 */
package com.dalmelia.http;

public interface ILatestCreateTime {
  long getCreateTime();
}
