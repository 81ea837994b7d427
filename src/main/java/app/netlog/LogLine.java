package app.netlog;

/**
 * One line queued for the monitor log: its kind (1 marks a flush request) and its text.
 */
class LogLine {
    final int type;
    final String content;

    LogLine(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
