package ybad;

public interface CallbackHandler extends BaseCallback {
	public void onResult(MarkerInterface callback, Object paramObj);
}
