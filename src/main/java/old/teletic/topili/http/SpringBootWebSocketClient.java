package old.teletic.topili.http;

import okhttp3.WebSocketListener;

/**
 * OkHttp WebSocket listener that overrides no callbacks, so the inherited empty defaults apply.
 */
public final class SpringBootWebSocketClient extends WebSocketListener {
}
