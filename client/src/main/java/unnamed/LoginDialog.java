/*
 * Collects server, port, user and password, with the first three defaulted from the login.*
 * settings. Sign in, or Enter through the default button, opens a TLS socket whose certificate
 * checks go through VerifyingTrustManager and SslCertificateVerifier. It then sends a LOGIN line
 * and hands the writer to iIM.signedIn. Any exception on the way, including a port that is not a
 * number, shows a message.
 */
package unnamed;

import com.meltatra.im.client.iIM;
import com.meltatra.im.net.VerifyingTrustManager;
import com.meltatra.im.util.SafeResourceBundle;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Sign-in: server, port, user and password. Signing in opens the SSL session and the main window.
 */
public class LoginDialog extends JDialog implements ActionListener {

    /** Serials of the server certificates that the user chose to trust in this run. */
    static final Set<BigInteger> trustedSerials = Collections.synchronizedSet(new HashSet<BigInteger>());
    static final SafeResourceBundle resources = ClientResources.bundle;

    final JTextField host = new JTextField(Settings.get("login.host", "localhost"));
    final JTextField port = new JTextField(Settings.get("login.port", "5222"));
    final JTextField user = new JTextField(Settings.get("login.user", ""));
    final JPasswordField password = new JPasswordField();
    final JButton signIn = new JButton(resources.getString("LoginDialog_signIn"));

    public LoginDialog() {
        // Has no owner frame, because the main window only exists after sign-in.
        super((Frame) null, resources.getString("LoginDialog_title"));
        getContentPane().setLayout(new GridLayout(0, 2, 4, 4));
        String[] labels = { "LoginDialog_host", "LoginDialog_port", "LoginDialog_user", "LoginDialog_password" };
        JTextField[] fields = { host, port, user, password };
        for (int i = 0; i < labels.length; i++) {
            getContentPane().add(new JLabel(resources.getString(labels[i])));
            getContentPane().add(fields[i]);
        }
        getContentPane().add(new JLabel());
        getContentPane().add(signIn);
        signIn.addActionListener(this);
        getRootPane().setDefaultButton(signIn);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
    }

    /** Signs in; a failure or a refused certificate gives a message and the dialog stays. */
    public void actionPerformed(ActionEvent e) {
        // The whole sign-in runs on the event thread, so the wait cursor is all the user sees
        // while it blocks; the finally block restores it on every path.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            // The null key managers and null random source fall back to the defaults; only the
            // trust decision is replaced.
            ssl.init(null, new TrustManager[] { new VerifyingTrustManager(new SslCertificateVerifier(this, this)) }, null);
            SSLSocket socket = (SSLSocket) ssl.getSocketFactory().createSocket(host.getText().trim(),
                Integer.parseInt(port.getText().trim()));
            // Handshaking now makes the certificate check happen before any login data is written.
            socket.startHandshake();
            // Autoflush is on, so each println reaches the socket at once.
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            // The line is LOGIN, the trimmed user, a space and the password exactly as typed, for
            // example LOGIN ann secret.
            out.println("LOGIN " + user.getText().trim() + " " + new String(password.getPassword()));
            dispose();
            iIM.signedIn(user.getText().trim(), out);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, resources.getString("LoginDialog_failed") + ex.getMessage());
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
