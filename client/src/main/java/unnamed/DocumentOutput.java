/*
 * A Writer that queues each write as a DocumentAppendTask on the Swing event thread, so callers on
 * any thread can append. The task reads the document, the limit and the attributes through the
 * static getters.
 */
package unnamed;

import java.io.Writer;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;

/**
 * Writes to the end of a document on the event thread, keeping at most maxLength characters (0: no limit).
 */
class DocumentOutput extends Writer {

    private final Document document;
    private final int maxLength;
    private final AttributeSet attributes;

    DocumentOutput(Document document, int maxLength, AttributeSet attributes) {
        this.document = document;
        this.maxLength = maxLength;
        this.attributes = attributes;
    }

    public void write(char[] buf, int off, int len) {
        // The text is copied into a String now, so the caller may reuse buf once the call returns.
        SwingUtilities.invokeLater(new DocumentAppendTask(this, new String(buf, off, len)));
    }

    public void write(String s) {
        write(s.toCharArray(), 0, s.length());
    }

    public void flush() {
    }

    public void close() {
    }

    static Document getDocumentOf(DocumentOutput output) {
        return output.document;
    }

    static int getMaxLengthOf(DocumentOutput output) {
        return output.maxLength;
    }

    static AttributeSet getAttributesOf(DocumentOutput output) {
        return output.attributes;
    }
}
