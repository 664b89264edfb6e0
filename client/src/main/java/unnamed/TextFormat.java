/*
 * Static helpers that read character formatting from a JTextPane at one chosen offset, plus a
 * loader that fills a byte array from a file for an attachment.
 */
package unnamed;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The formatting of the text at the caret (the selection's start, or the character before the caret).
 */
class TextFormat {

    /**
     * With a selection, the offset is the selection's start; otherwise it is the character before
     * the caret, clamped to 0, so caret 0 and caret 1 both read offset 0 and caret 5 reads offset
     * 4.
     */
    private static AttributeSet at(JTextPane pane) {
        int p = pane.getSelectionStart() != pane.getSelectionEnd() ? pane.getSelectionStart()
            : Math.max(pane.getCaretPosition() - 1, 0);
        return ((StyledDocument) pane.getDocument()).getCharacterElement(p).getAttributes();
    }

    static boolean isBold(JTextPane pane) {
        return StyleConstants.isBold(at(pane));
    }

    static boolean isItalic(JTextPane pane) {
        return StyleConstants.isItalic(at(pane));
    }

    static boolean isUnderline(JTextPane pane) {
        return StyleConstants.isUnderline(at(pane));
    }

    static String getFontFamily(JTextPane pane) {
        return StyleConstants.getFontFamily(at(pane));
    }

    static int getFontSize(JTextPane pane) {
        return StyleConstants.getFontSize(at(pane));
    }

    /** Reads the file into data; a failure is told to the user over parent. */
    static void readFile(Component parent, File file, byte[] data) {
        // readFully fills the whole array, so data must already be sized to the file; a shorter
        // file raises EOFException, which lands in the same catch as other I/O errors.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parent, ClientResources.bundle.getString("Error_while_attaching_file"));
        }
    }
}
