/*
 * Receives the result of an ad's show, success or failure, and its close.
 */
package ybad;

public interface AdCallback2 {
  void onShow(AdResult result);
  void onSuccess(AdResult result);
  void onFailure(AdResult result);
  void onClose();
}
