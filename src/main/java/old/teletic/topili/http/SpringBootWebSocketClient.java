package old.teletic.topili.http;

import android.util.Log;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp WebSocket listener: each text frame the server sends is read as a STOMP frame and handed
 * to the StompMessageListener. A closed or failed socket is handed on as an ERROR frame.
 */
public final class SpringBootWebSocketClient extends WebSocketListener {

    private final StompMessageListener listener;

    public SpringBootWebSocketClient(StompMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (text.trim().isEmpty()) return; // heart-beat
        listener.onMessage(StompMessageSerializer.deserialize(text));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        StompMessage error = new StompMessage("ERROR");
        error.setContent(reason);
        listener.onMessage(error);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("AppDebug", "websocket failure: " + t);
        StompMessage error = new StompMessage("ERROR");
        error.setContent("" + t.getMessage());
        listener.onMessage(error);
    }
}
