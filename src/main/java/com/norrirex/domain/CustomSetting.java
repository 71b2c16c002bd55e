/*
 * Holds one use_tags value as a nullable string, with a getter and setter.
 */
package com.norrirex.domain;

public class CustomSetting {
    private String use_tags = null;

    public String getUse_tags() {
      return use_tags;
    }

    public void setUse_tags(String use_tags) {
      this.use_tags = use_tags;
    }
}
