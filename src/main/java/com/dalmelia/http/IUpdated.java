/*
 * Supplies a long value through getUpdated.
 */
package com.dalmelia.http;

public interface IUpdated {
  long getUpdated();
}
