package unnamed;

import java.io.IOException;

import javax.swing.text.BadLocationException;

// owner: the output whose document receives the text, text: the text to append
class DocumentAppendTask implements Runnable
{
    String text;
    private final DocumentOutput owner;
    
    DocumentAppendTask(DocumentOutput owner, String text) 
    {
        this.owner = owner;
        this.text = text;
    }
    
    public final void run()
    {
        try 
        {
            // trim the start of the document when it exceeds the maximum length
            if (DocumentOutput.getMaxLengthOf(owner) != 0 && DocumentOutput.getDocumentOf(owner).getLength() > DocumentOutput.getMaxLengthOf(owner)) 
            { 
                // A max length of 0 means no limit. Otherwise the oldest text is removed down to
                // the maximum before appending, e.g. length 1200 with max 1000 drops the first 200
                // characters. The append itself can exceed the maximum until the next run.
                try 
                {
                    DocumentOutput.getDocumentOf(owner).remove(0, DocumentOutput.getDocumentOf(owner).getLength() - DocumentOutput.getMaxLengthOf(owner)); 
                }
                catch (BadLocationException e) 
                {
                }
            }
            try 
            {
                DocumentOutput.getDocumentOf(owner).insertString(DocumentOutput.getDocumentOf(owner).getLength(), text, DocumentOutput.getAttributesOf(owner)); 
            }
            catch (BadLocationException e) 
            {
                // Rethrown so the outer catch logs it; run never throws.
                throw new IOException(e.getMessage());
            }
        } 
        catch (Exception e)         
        {
            // Catch All Exceptions
            System.out.println("DocumentOutput Exception " + e);
        }
    }
}
