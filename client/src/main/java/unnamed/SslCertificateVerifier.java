/*
 * Decides whether to trust a server's certificate chain. It answers yes at once if the leaf
 * certificate was accepted before, and otherwise asks the user in an OK/Cancel dialog listing each
 * certificate's issuer, subject and validity dates. An OK is remembered by storing the leaf's
 * serial in LoginDialog.trustedSerials and the certificate in a static set. The login dialog's
 * cursor is reset to the default whatever the outcome.
 */
package unnamed;

import com.meltatra.im.net.CertificateVerify;
import com.meltatra.im.util.StringUtility;

import java.awt.Component;
import java.awt.Cursor;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

class SslCertificateVerifier implements CertificateVerify {

    Component parent;
    /**
     * Holds the last dialog answer as a JOptionPane option code.
     */
    int result;

    /** Creates a new certificate verifier */
    public SslCertificateVerifier(LoginDialog container, Component parent) {
       this.parent = parent;
       this.container = container;
    }

    public final boolean doYouTrustCertificate(X509Certificate[] chain) {

        BigInteger serial = null;

        if (chain.length > 0) {
            serial = chain[0].getSerialNumber();

            // Both checks must pass: a known serial on a different certificate still leads to the
            // dialog. An empty chain skips the check and always asks.
            if (LoginDialog.trustedSerials.contains(serial)
                    && acceptedCertificates.contains(chain[0])) {
                return true;
            }
        }


        boolean ret = false;

        try {
            StringBuffer msg = new StringBuffer();
            msg.append(LoginDialog.resources.getString("DefaultLoginDialog_ssl_certificate_alert"));
            msg.append(StringUtility.lineSeparator);
            msg.append("-------------"+StringUtility.lineSeparator);

            // Dates use SimpleDateFormat's default pattern for the default locale.
            DateFormat fmt = new SimpleDateFormat();

            for (int i=0; i < chain.length; i++) {
                // The placeholder __MACRO__ in each resource string is replaced with the
                // certificate's distinguished name.
                msg.append(StringUtility.substitute(LoginDialog.resources.getString("DefaultLoginDialog_ssl_issuer_dn"),
                    "__MACRO__", chain[i].getIssuerDN().toString()));
                msg.append(StringUtility.lineSeparator);
                msg.append(StringUtility.substitute(LoginDialog.resources.getString("DefaultLoginDialog_ssl_subject_dn"),
                    "__MACRO__", chain[i].getSubjectDN().toString()));
                msg.append(StringUtility.lineSeparator);

                // The inner substitute fills __BEGIN__ with the start date, and the outer one
                // fills __END__ with the expiry date.
                String temp = StringUtility.substitute(
                    StringUtility.substitute(LoginDialog.resources.getString("DefaultLoginDialog_ssl_validity"),
                    "__BEGIN__", fmt.format(chain[i].getNotBefore())),
                    "__END__", fmt.format(chain[i].getNotAfter()));
                msg.append(temp+StringUtility.lineSeparator);

                msg.append("-------------"+StringUtility.lineSeparator);
            }

            msg.append(LoginDialog.resources.getString("DefaultLoginDialog_ssl_do_you_trust"));

            result = JOptionPane.showConfirmDialog(parent,
                msg.toString(),
                LoginDialog.resources.getString("SSL_Status"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.ERROR_MESSAGE);

            // OK means trust. Cancel or closing the dialog means no.
            ret = (result == JOptionPane.OK_OPTION);

            // Only an OK for a non-empty chain is recorded, and only the leaf certificate is
            // stored.
            if (ret && serial != null) {
                LoginDialog.trustedSerials.add(serial);
                acceptedCertificates.add(chain[0]);
            }

        }  catch (Exception e) {
            // An exception thrown before the answer is read leaves ret false, so the chain is
            // treated as not trusted.
            e.printStackTrace();
        }  finally {
            // always reset the cursor and answer, whatever was thrown
            container.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return ret;
        }
    }

    private final LoginDialog container;

    /**
     * Static and synchronized, so accepted certificates are shared by every verifier; lookups use
     * X509Certificate.equals, which compares encoded forms.
     */
    private static final Set<X509Certificate> acceptedCertificates =
        Collections.synchronizedSet(new HashSet<X509Certificate>());
}
