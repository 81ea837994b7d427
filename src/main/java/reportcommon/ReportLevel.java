package reportcommon;

/**
 * How a report is handled: INFO shows a toast, WARNING asks the user before uploading, ERROR
 * uploads at once (see ReportHandlerFactory).
 */
public enum ReportLevel {
    INFO, WARNING, ERROR
}
