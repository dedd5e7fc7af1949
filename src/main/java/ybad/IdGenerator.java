package ybad;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds ids from an optional prefix and an optional name followed by a process-wide counter.
 */
public class IdGenerator {


    private static AtomicInteger sId = new AtomicInteger(0);

    /**
     * With both arguments null, returns an empty string. The counter advances only when extra is
     * non-null. The mask keeps the number non-negative after wraparound. ("a", "b") gives "a.b1"
     * on the first call.
     */
    public static String createUniqueId(
            String daemon,
            String extra) {
        final StringBuilder sb= new StringBuilder(16);
        if (daemon != null) {
            sb.append(daemon).append('.');
        }
        if (extra != null) {
            sb.append(extra).append(sId.incrementAndGet()&0x7FFFFFFF);
        }

        return sb.toString();
    }

}
