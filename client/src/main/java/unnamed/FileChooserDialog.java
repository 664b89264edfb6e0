package unnamed;

import java.awt.FileDialog;

import javax.swing.JFrame;

/**
 * A file dialog that starts in the folder of the last committed choice when no folder is given.
 */
class FileChooserDialog extends FileDialog {

    private static String lastDirectory;

    FileChooserDialog(JFrame owner, String dir, String file, String title, int mode) {
        super(owner, title, mode);
        setDirectory(dir != null ? dir : lastDirectory);
        setFile(file);
    }

    /** Keeps the chosen folder for the next dialog. */
    final void commit() {
        lastDirectory = getDirectory();
    }
}
