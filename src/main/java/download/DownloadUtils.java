/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package download;

public final class DownloadUtils {
}
