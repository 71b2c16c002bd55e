/*
 * Exposes one custom permission name as a String constant.
 */
package com.norrirex;

public final class Manifest {
  public static final class permission {
    public static final String
            C2D_MESSAGE="com.australianmusicweek.permission.C2D_MESSAGE";
  }
}
