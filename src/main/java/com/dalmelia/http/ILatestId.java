/*
 * Supplies a string value through getLatestId.
 */
package com.dalmelia.http;

public interface ILatestId {
  String getLatestId();
}
