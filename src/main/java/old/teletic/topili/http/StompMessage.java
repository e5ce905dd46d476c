package old.teletic.topili.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One STOMP frame: a command line, header lines and a text body. StompMessageSerializer turns it
 * into the wire text and back.
 */
public class StompMessage {
    private final String command;
    // Keeps the headers in the order they were put, so a frame is written as it was read.
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    // Empty rather than null, so a frame without a body is not serialised with the text "null".
    private String content = "";

    public StompMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void put(String header, String value) {
        headers.put(header, value);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
