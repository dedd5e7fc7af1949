// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

/** Response code and headers of a request. */
public class ParcelableHeader {
    public final int responseCode;
    public final Map<String, List<String>> header;

    public ParcelableHeader(int responseCode, Map<String, List<String>> header) {
        this.responseCode = responseCode;
        this.header = header;
    }
}
