package reportcommon;

import com.torbedor.iReader.app.URL;

import java.lang.reflect.Constructor;
import java.util.Map;

import report.ReportBuilder;
import reportupload.ReportHandler;
import reportupload.ReportHandlerFactory;
import reportupload.ReportType;

/**
 * Reports of failures (download, open book, share): the report's builder packs its files and the
 * handler of its level uploads them to the log agent.
 */
public final class ApiUrls {

    private ApiUrls() {
    }

    /** The log agent's base address, ending with "/". */
    public static String getBaseUrl() {
        return URL.URL_BASE_PHP + "/";
    }

    /** Builds and handles the report on its own thread (a handler may wait for the user). */
    public static void report(final ReportType type, final Map<String, String> params) {
        if (type == null || params == null) {
            return;
        }
        new Thread("report-" + type.getName()) {
            @Override
            public void run() {
                try {
                    Constructor<? extends ReportBuilder> constructor = type.getReporterClass()
                            .getConstructor(ReportType.class, Map.class);
                    ReportBuilder builder = constructor.newInstance(type, params);
                    ReportHandler handler = ReportHandlerFactory.createHandler(builder.getLevel());
                    if (handler != null) {
                        handler.handle(builder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static void reportEvent(ReportType type, Map<String, String> params) {
        report(type, params);
    }
}
