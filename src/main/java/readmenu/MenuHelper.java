package readmenu;

/**
 * Kept by the reader for its menu; nothing of it is used in this build.
 */
public class MenuHelper {
}
