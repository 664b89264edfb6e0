/*
 * Sleeps, so it must run off the event thread. It queues the resize, waits in getHideDelay steps
 * until displayTime has passed or the popup stops showing, then closes the popup on the event
 * thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

/**
 * Sizes a popup, then closes it once it has shown for its displayTime.
 */
class HideTask implements Runnable {

    private final FloatingPopupWindow window;

    HideTask(FloatingPopupWindow window) {
        this.window = window;
    }

    public void run() {
        SwingUtilities.invokeLater(() -> window.setSize(FloatingPopupWindow.getPopupSizeOf(window)));
        try {
            for (long shown = 0; shown < window.displayTime && FloatingPopupWindow.isShowingOf(window);
                 shown += FloatingPopupWindow.getHideDelay())
                Thread.sleep(FloatingPopupWindow.getHideDelay());
        } catch (InterruptedException e) {
            // Restores the interrupt flag; an interrupt ends the wait early, so the popup closes
            // at once.
            Thread.currentThread().interrupt();
        }
        SwingUtilities.invokeLater(() -> {
            if (FloatingPopupWindow.isShowingOf(window))
                window.close();
        });
    }
}
