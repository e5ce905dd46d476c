package old.teletic.topili.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import old.teletic.Utilitaire;
import old.teletic.topili.Helper.DatabaseHelper;
import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.NotificationPrice;
import old.teletic.topili.ModelsFromJson.NotificationStandard;
import old.teletic.topili.http.SpringBootWebSocketClient;
import old.teletic.topili.http.StompMessage;
import old.teletic.topili.http.StompMessageListener;
import old.teletic.topili.http.StompMessageSerializer;
import old.teletic.topili.model.Versement;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * Push channel: STOMP over the server's WebSocket (ws://host:port/ws). CONNECT carries the session
 * token and the device, then the vendor subscribes to /topic/notifications/<idVendor>. Each MESSAGE
 * is a NotificationStandard (a received versement also waits in the versement table, NOT_OK, for
 * TopUp's validation) or a NotificationPrice, and is shown with NotificationHandler.
 */
public class SocketHandler extends Thread
{
    Context context;
    /**
     * Static: one socket per process. Set by the instance that connects, cleared when its socket
     * ends, so the next start of the service connects again.
     */
    static boolean isAlreadyRunning = false;
    /** The instance that connected, with the token of the vendor it serves. */
    static SocketHandler connected;
    boolean connects = false;
    String device_id, user_Token;
    WebSocket webSocket;

    public SocketHandler(final Context context, final String device_id, final String user_Token) {
        this.context=context;
        this.device_id = device_id;
        this.user_Token = user_Token;
        // A new login (another session token): the previous socket is closed and this one connects
        // for the vendor now logged in.
        if (isAlreadyRunning && !user_Token.equals(connected.user_Token)) {
            if (connected.webSocket != null) connected.webSocket.cancel();
            isAlreadyRunning = false;
        }
        if(!isAlreadyRunning ) {
            isAlreadyRunning =true;
            connects = true;
            connected = this;
        }
    }

    @Override
    public void run() {
        super.run();
        if (!connects) return;

        String url = Utilitaire.host.replaceFirst("^http", "ws") + ":" + Utilitaire.port + "/ws";
        webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(url).build(),
                new SpringBootWebSocketClient(new StompMessageListener() {
                    @Override
                    public void onMessage(StompMessage message) {
                        onStompMessage(message);
                    }
                }));

        StompMessage connect = new StompMessage("CONNECT");
        connect.put("accept-version", "1.2");
        connect.put("Authorization", "Bearer " + user_Token);
        connect.put("device", device_id);
        webSocket.send(StompMessageSerializer.serialize(connect));
    }

    void onStompMessage(StompMessage message) {
        Log.d("AppDebug", "STOMP " + message.getCommand() + " " + message.getContent());
        switch (message.getCommand()) {
            case "CONNECTED":
                StompMessage subscribe = new StompMessage("SUBSCRIBE");
                subscribe.put("id", "sub-0");
                subscribe.put("destination", "/topic/notifications/" + GlobalVariables.vendorInfo.getIdVendor());
                webSocket.send(StompMessageSerializer.serialize(subscribe));
                break;
            case "MESSAGE":
                try {
                    showNotification(message.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ERROR":
                webSocket.cancel();
                if (connected == this) isAlreadyRunning = false;
                break;
        }
    }

    void showNotification(String json) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readTree(json);
        NotificationHandler notificationHandler = new NotificationHandler(context);
        if (node.has("notificationPrices")) {
            final NotificationPrice price = mapper.treeToValue(node, NotificationPrice.class);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GlobalVariables.notificationPrices.add(0, price);
                }
            });
            notificationHandler.createNotification("Nouveaux prix", GlobalVariables.getStringPricesFromNotification(price), node.path("from").asText());
        } else {
            final NotificationStandard notification = mapper.treeToValue(node, NotificationStandard.class);
            if (node.has("idTransaction")) {
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(notification.getDateMsg()));
                new DatabaseHelper(context).AddVersement(new Versement(0, node.get("idTransaction").asText(), node.path("amount").asText(), date, "NOT_OK"));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GlobalVariables.notificationsList.add(0, notification);
                }
            });
            notificationHandler.createNotification(notification.getSubject(), notification.getText(), notification.getFrom());
        }
    }
}
