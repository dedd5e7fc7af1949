package ybad;

import android.content.Context;

import com.yb.adsdk.polysdk.AdUnitProp;

/**
 * onResume and onPause are optional no-op hooks; every other method must be implemented. The
 * context field is public and is never set here.
 */
public abstract class AdAdapter {
  public Context context;

  public abstract void destroy();

  public abstract void load(AdUnitProp adUnitProp, String str, String str2);

  public abstract void onEvent(String value, String str2);

  public abstract void reportResult(String str, AdInfoBuilder adInfoBuilder);

  public abstract void onAdLoaded(AdInfoBuilder adInfoBuilder);

  public void onResume() {
  }

  public abstract void reportError(String str, String str2);

  public abstract void init();

  public void onPause() {
  }
}
