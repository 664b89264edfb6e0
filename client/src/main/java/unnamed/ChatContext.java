package unnamed;

/**
 * What a chat window is for: its kind (chat, alert, poll or conference) and its recipients.
 */
public class ChatContext {

    final String kind;
    final String[] recipients;

    public ChatContext(String kind, String[] recipients) {
        this.kind = kind;
        this.recipients = recipients;
    }
}
