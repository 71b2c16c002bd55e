/* Stand-in for the device's QR scanner (camera and decoder, not available in the host): the code
   given to scan() is the one the camera reads next; the scan-QR screen takes it with nextCode(). */
package scanner;

public final class QrScanner {
    private static String next;

    /** The camera reads this code next (set by a test). */
    public static synchronized void scan(String code) { next = code; }

    /** The code read since the last call, or null while nothing was read. */
    public static synchronized String nextCode() {
        String code = next;
        next = null;
        return code;
    }
}
