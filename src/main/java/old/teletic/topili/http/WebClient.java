/*
 * HTTP client contract: post, put, get, delete and a JSON post take a URL, most with a header map,
 * and return a String; a session ID and a token are also exposed.
 */
package old.teletic.topili.http;

import java.util.Map;

public interface WebClient {
  String post(String url , String payment , Map<String , String> headers);
  String put(String url , String payment , Map<String , String> headers);
  String get(String url) throws Exception;
  String jsonPost(String url , Map<String , String> headers);
  String get(String url , Map<String , String> headers);
  String delete(String url , Map<String , String> headers);
  String getSessionId();
  String getToken();
}
