/*
 * Wraps a JSONObject in a final field; the no-argument constructor supplies an empty one, and
 * toString embeds the wrapped object's text.
 */
package com.galvabex.turbovpnproxy;

import org.json.JSONObject;

public class ImmutableJsonObject {
  public final JSONObject jsonObject;

  public ImmutableJsonObject() {
    jsonObject = new JSONObject();
  }

  public ImmutableJsonObject(JSONObject jsonObject) {
    // Keeps the caller's reference as is, so changes made through it appear here.
    this.jsonObject = jsonObject;
  }

  @Override
  public String toString() {
    return "ImmutableJSONObject{" +
        "jsonObject=" + jsonObject +
        '}';
  }
}
