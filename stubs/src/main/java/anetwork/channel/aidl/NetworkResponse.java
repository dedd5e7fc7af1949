// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Status code, message and body of a response, as it crosses the binder. */
public class NetworkResponse implements Parcelable {
    public int statusCode;
    public String desc;
    public byte[] bytedata;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
        out.writeString(desc);
        out.writeByteArray(bytedata);
    }
}
