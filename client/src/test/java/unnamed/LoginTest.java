/*
 * Sign-in tests against a local server launched from a bash script on a free port, with the
 * script's output collected for checks. One test cancels and then accepts the certificate prompt,
 * and then signs in a second time without a prompt; the other targets a closed port and expects
 * the dialog to stay up with a connection error.
 */
package unnamed;

import static org.junit.Assert.*;

import com.meltatra.im.client.iIM;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/** Signs in to the stand-in of stubs/, answering the certificate prompt. */
public class LoginTest extends ClientTestSupport {

    private Process stub;
    private final StringBuffer stubOutput = new StringBuffer();

    /**
     * Binding port 0 picks a free port, which is released again before the script binds it; the
     * probe loop then tries to connect up to 100 times, 100 ms apart.
     */
    private int startStub() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        stub = new ProcessBuilder("bash", "../stubs/signin-server.sh", String.valueOf(port)).start();
        // A daemon reader drains the script's output into the StringBuffer, which can be appended
        // to here and read from the test thread.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(stub.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; )
                    stubOutput.append(line).append('\n');
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return port;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("stand-in did not start");
    }

    @After
    public void stopStub() {
        // Destroys the processes that the script started.
        if (stub != null)
            stub.descendants().forEach(ProcessHandle::destroy);
    }

    private LoginDialog showLogin(int port) throws Exception {
        return onEdt(() -> {
            LoginDialog d = new LoginDialog();
            d.port.setText(String.valueOf(port));
            d.password.setText("wonder");
            d.setVisible(true);
            return d;
        });
    }

    @Test
    public void certificateIsRefusedThenTrustedThenRemembered() throws Exception {
        start("login.user=alice\n" + SAMPLE);
        iIM.mainFrame = null;
        int port = startStub();

        LoginDialog login = showLogin(port);
        clickLater(login.signIn);
        // Cancelling the certificate prompt aborts the sign-in, which is reported in a second
        // pane, and the dialog stays up with no main frame.
        assertTrue(answer(JOptionPane.CANCEL_OPTION).contains("Subject: O=IM sign-in stand-in, CN=localhost"));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Sign-in failed"));
        assertTrue(onEdt(login::isShowing));
        assertNull(iIM.mainFrame);

        clickLater(login.signIn);
        answer(JOptionPane.OK_OPTION);
        JFrame main = waitFor(JFrame.class, f -> "alice".equals(f.getTitle()));
        assertFalse(onEdt(login::isShowing));
        // The script's output arrives asynchronously, so the test waits up to five seconds for the
        // LOGIN line carrying alice and the typed password.
        for (int i = 0; i < 50 && stubOutput.indexOf("LOGIN alice wonder") == -1; i++)
            Thread.sleep(100);
        assertTrue(stubOutput.toString(), stubOutput.indexOf("LOGIN alice wonder") != -1);

        // The first session and window are closed so that the next sign-in starts fresh.
        iIM.session.close();
        onEdt(() -> {
            main.dispose();
            return null;
        });
        LoginDialog again = showLogin(port);
        clickLater(again.signIn);
        waitFor(JFrame.class, f -> "alice".equals(f.getTitle()));
        assertFalse("a trusted certificate is not asked about again", showingOptionPane());
    }

    @Test
    public void unreachableServerLeavesTheDialogUp() throws Exception {
        start(SAMPLE);
        int port;
        // The socket is closed as soon as its port is known, leaving nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LoginDialog login = showLogin(port);
        clickLater(login.signIn);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Connection refused"));
        assertTrue(onEdt(login::isShowing));
    }
}
