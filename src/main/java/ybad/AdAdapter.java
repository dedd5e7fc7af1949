/*
 * Abstract base for an ad adapter that keeps a Context and leaves init, load, loaded and result or
 * error reporting, events and destroy to subclasses.
 */
package ybad;

import android.content.Context;

import com.yb.adsdk.polysdk.AdUnitProp;

import java.util.HashMap;
import java.util.Map;

public abstract class AdAdapter {
  public Context context;

  public abstract void destroy();

  public abstract void load(AdUnitProp adUnitProp, String str, String str2);

  public abstract void onEvent(String value, String str2);

  public abstract void reportResult(String str, AdInfoBuilder adInfoBuilder);

  public abstract void onAdLoaded(AdInfoBuilder adInfoBuilder);

  /**
   * Optional hook: unlike the abstract members, onResume and onPause do nothing unless a subclass
   * overrides them.
   */
  public void onResume() {
  }

  public abstract void reportError(String str, String str2);

  public abstract void init();

  public void onPause() {
  }

  /**
   * Event fields from key, value pairs.
   */
  protected static Map<String, String> params(String... keyValues) {
    Map<String, String> params = new HashMap<>();
    // Reads the arguments in pairs, key then value. An odd count makes keyValues[i + 1] throw
    // ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
    for (int i = 0; i < keyValues.length; i += 2) {
      params.put(keyValues[i], keyValues[i + 1]);
    }
    return params;
  }
}
