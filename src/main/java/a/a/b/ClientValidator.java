package a.a.b;

import org.apache.http.HttpRequest;

/**
 * Tells another copy of this program from a browser: it sends the marker header that BaseHandler
 * puts on every response.
 */
public final class ClientValidator {

    public static boolean isTrustedClient(HttpRequest request) {
        return request.containsHeader("cpmaebs");
    }
}
