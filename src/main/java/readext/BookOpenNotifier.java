package readext;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.ui.window.WindowControl;

/**
 * Told when the reader has opened a book, with its windows, book, engine and render settings.
 */
public interface BookOpenNotifier {
    void notifyOpened(WindowControl control, BaseBook book, LayoutCore core, RenderConfig config);
}
