// Part of the stand-in for the app's backend (stubs/), not the real server.
/*
 * Push channel: STOMP 1.0-1.2 over a plain WebSocket (no SockJS), Spring's simple broker.
 *
 *   Endpoint     ws://HOST:PORT/ws          (e.g. ws://10.0.2.2:20007/ws), no HTTP auth on the upgrade.
 *   CONNECT      headers  Authorization:Bearer <access_token>   (also accepted: authorization, access_token, token;
 *                                                                 the "Bearer " prefix is optional)
 *                         device:<ANDROID_ID+"TOPI">            (also accepted: deviceId; optional, only logged)
 *                         accept-version:1.2, host:<host>       (usual STOMP headers)
 *                A token unknown to the server (bad, or ended by a new login / password change) gets an
 *                ERROR frame and the socket is closed. Heart-beats are not sent by the server (0,0).
 *   SUBSCRIBE    destination:/topic/notifications/<idVendor>   - only the vendor's own id is allowed
 *                (idVendor of the login answer); any other destination gets an ERROR frame.
 *   MESSAGE      content-type:application/json, body = one JSON object on one line, "type" tells the kinds apart:
 *     type "standard"  NotificationStandard, sent to the child when its parent makes a versement or a correction:
 *                      {"type":"standard","from":"<parent name>","subject":"Versement reçu"|"Correction de solde",
 *                       "text":"...","dateMsg":<epoch ms>,"idTransaction":<int>,"amount":<double>}
 *                      idTransaction and amount come with a versement only (a credit to acknowledge):
 *                      idTransaction is the id /front/TransactionCuponValidation?idOperation= acknowledges.
 *     type "price"     NotificationPrice, sent when the vendor's purchase prices change (its parent set a new
 *                      commission with /transaction/versement/byProduct):
 *                      {"type":"price","from":"<parent name>","dateMsg":<epoch ms>,
 *                       "notificationPrices":[{"productName":"...","price":"480,00 DA","operator":"Ooredoo"}]}
 *   The app's models should ignore unknown keys (@JsonIgnoreProperties(ignoreUnknown = true) or @JsonAnySetter).
 *   Everything pushed is also kept and listed by GET /oauth2_resource/notifications (newest first).
 *   Header values never contain ':' (the app's StompMessageSerializer blanks such values).
 */
package stub;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.MessageDeliveryException;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.messaging.support.MessageHeaderAccessor;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

import java.security.Principal;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer {
    public static final String TOPIC = "/topic/notifications/";
    final State st;
    WebSocketConfig(State st) { this.st = st; }

    @Override public void registerStompEndpoints(StompEndpointRegistry r) { r.addEndpoint("/ws").setAllowedOriginPatterns("*"); }

    @Override public void configureMessageBroker(MessageBrokerRegistry r) { r.enableSimpleBroker("/topic"); r.setApplicationDestinationPrefixes("/app"); }

    @Override
    public void configureClientInboundChannel(ChannelRegistration reg) {
        reg.interceptors(new ChannelInterceptor() {
            @Override
            public Message<?> preSend(Message<?> msg, MessageChannel ch) {
                StompHeaderAccessor a = MessageHeaderAccessor.getAccessor(msg, StompHeaderAccessor.class);
                if (a == null || a.getCommand() == null) return msg;
                switch (a.getCommand()) {
                    case CONNECT, STOMP -> {
                        String tok = first(a, "Authorization", "authorization", "access_token", "token").replaceFirst("(?i)^\\s*bearer", "").trim();
                        String device = first(a, "device", "deviceId");
                        State.Session s;
                        synchronized (st) { s = st.sessions.get(tok); }
                        if (s == null) {
                            State.log.info("STOMP CONNECT refused (device {}): invalid token", device);
                            throw new MessageDeliveryException("invalid_token - jeton d'acces invalide ou expire");
                        }
                        String name = String.valueOf(s.idVendor);
                        Principal p = () -> name;
                        a.setUser(p);
                        State.log.info("STOMP CONNECT vendor {} (device {}), session {}", name, device, a.getSessionId());
                    }
                    case SUBSCRIBE -> {
                        Principal u = a.getUser();
                        String dest = a.getDestination();
                        if (u == null || !(TOPIC + u.getName()).equals(dest)) {
                            State.log.info("STOMP SUBSCRIBE refused: {} for vendor {}", dest, u == null ? null : u.getName());
                            throw new MessageDeliveryException("abonnement refuse - seul " + TOPIC + "<votre idVendor> est permis");
                        }
                        State.log.info("STOMP SUBSCRIBE vendor {} to {}", u.getName(), dest);
                    }
                    case SEND -> throw new MessageDeliveryException("envoi non pris en charge");
                    default -> { }
                }
                return msg;
            }
        });
    }

    static String first(StompHeaderAccessor a, String... names) {
        for (String n : names) { String v = a.getFirstNativeHeader(n); if (v != null && !v.isBlank()) return v; }
        return "";
    }
}
