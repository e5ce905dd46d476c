/*
 * Receives STOMP messages, including ERROR frames built from closed or failed sockets.
 */
package old.teletic.topili.http;

public interface StompMessageListener {
  void onMessage(StompMessage message);
}
