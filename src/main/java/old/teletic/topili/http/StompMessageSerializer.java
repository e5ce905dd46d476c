package old.teletic.topili.http;

import java.util.Map;

public class StompMessageSerializer {

    public static String serialize(StompMessage message) {

        StringBuilder messageBuilder = new StringBuilder();

        messageBuilder.append(message.getCommand() + '\n');

        for (Map.Entry<String, String> entry : message.getHeaders().entrySet()) {
            messageBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append('\n');
        }

        messageBuilder.append('\n').append(message.getContent()).append('\u0000');

        return messageBuilder.toString();
    }

    public static StompMessage deserialize(String message) {
        String[] messageLines = message.split("\n");

        String command = messageLines[0].trim();
        StompMessage stompMessage = new StompMessage(command);

        int i = 1;

        for (; i < messageLines.length; i++) {
            String line = messageLines[i].trim();
            if (line.equals("")) {
                break;
            }
            String[] headerAndValue = line.split(":");
            String header = headerAndValue[0].trim();
            String value = headerAndValue.length == 2 ? headerAndValue[1].trim() : "";
            stompMessage.put(header, value);
        }

        StringBuilder textMessage = new StringBuilder();
        for (; i < messageLines.length; i++) {
            textMessage.append(messageLines[i]);
        }
        stompMessage.setContent(textMessage.toString().trim());
        return stompMessage;
    }
}
