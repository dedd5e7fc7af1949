/*
 * Static shortcuts that look up the SdkStatusManager instance for a context and return its enabled
 * flag or channel id.
 */
package ybad;

import android.content.Context;

public class SdkStatusHelper {

    /**
     * @return 是否允许使用sdk
     */
    public static boolean isEnabled(Context context){
    	return SdkStatusManager.getInstance(context).isEnabled();
    }

	public static String getChannelId(Context context){
		return SdkStatusManager.getInstance(context).getChannelId();
	}
	    
}
