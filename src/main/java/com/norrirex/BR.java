/*
 * Bindable variable ids, each value indexing its name in DataBinderMapperImpl.InnerBrLookup.
 */
package com.norrirex;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
