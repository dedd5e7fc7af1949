/*
 * Callback receiving a status code, header map and entry, returning a boolean.
 */
package ybad;

import java.util.List;
import java.util.Map;

public interface ResponseHandler extends AdMarker {

    boolean onResponse(int code, Map<String, List<String>> headers, Object entry);
}
