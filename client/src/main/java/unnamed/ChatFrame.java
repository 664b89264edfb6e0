/*
 * Builds a chat window for a ChatContext, with the read-only transcript above and the
 * RoomEditorViewContainer and a Send button below. Send reads the editor text and writes one
 * protocol line to the shared session in iIM. It then appends the message to the transcript
 * through DocumentOutput, tells the app context's listeners, and clears the editor and the
 * attachment. Closing the window disposes the container.
 */
package unnamed;

import com.meltatra.im.client.iIM;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

/**
 * A chat window: the transcript, the formatting editor and Send.
 */
public class ChatFrame extends JFrame implements ActionListener {

    final ChatContext context;
    final JTextPane transcript = new JTextPane();
    final DocumentOutput output;
    final RoomEditorViewContainer container;
    final JButton send = new JButton(ClientResources.bundle.getString("ChatFrame_send"));
    private boolean attachmentEnabled = true;

    public ChatFrame(ChatContext context) {
        // The title is the bundle text for the kind plus the recipients; kind chat with a and b
        // gives the ChatFrame_chat text followed by ": a, b".
        super(ClientResources.bundle.getString("ChatFrame_" + context.kind) + ": " + String.join(", ", context.recipients));
        this.context = context;
        transcript.setEditable(false);
        // A missing chat.transcriptMaxLength means 0, which DocumentOutput treats as no limit; a
        // non-numeric value throws here.
        output = new DocumentOutput(transcript.getDocument(),
            Integer.parseInt(Settings.get("chat.transcriptMaxLength", "0")), null);
        container = new RoomEditorViewContainer(this, context);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(container);
        JPanel sendRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        sendRow.add(send);
        bottom.add(sendRow, BorderLayout.SOUTH);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(transcript), bottom);
        split.setResizeWeight(0.5);
        getContentPane().add(split);
        send.addActionListener(this);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                container.dispose();
            }
        });
        setSize(520, 420);
    }

    final void setAttachmentEnabled(boolean enabled) {
        attachmentEnabled = enabled;
    }

    /** Send: one line on the session, "user: text" in the transcript; the editor and attachment are cleared. */
    public void actionPerformed(ActionEvent e) {
        String text = container.getEditor().getTextPane().getText().trim();
        if (text.length() == 0)
            return;
        // For kind poll, recipients a and b, and a two-line text, this gives POLL a,b followed by
        // the text with each newline as a literal backslash-n, so the message stays on one session
        // line.
        String line = context.kind.toUpperCase() + " " + String.join(",", context.recipients) + " "
            + text.replace("\n", "\\n");
        if (attachmentEnabled && container.attachmentName != null)
            line += " [attachment " + container.attachmentName + "]";
        iIM.session.println(line);
        output.write(iIM.user + ": " + text + "\n");
        ((ClientAppContext) iIM.appContext).messageSent(context.recipients, text);
        container.getEditor().getTextPane().setText("");
        container.resetAttachment();
        container.requestDefaultFocus();
    }
}
