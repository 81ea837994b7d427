/*
 * Captures recent logcat output of warning level and above as one string: readLogcat starts logcat
 * and passes its merged output to readLines, which keeps at most MAX_LINES lines and joins them.
 */
package report;

import android.text.TextUtils;

import com.torbedor.iReader.tools.Util;

import reportcommon.BoundedList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LogcatReader {
	public static final int MAX_LINES = 100;
	public static final int BUFFER_SIZE = 8192;
	private static final int ALL_LINES = -1;
	private int pid;

	public String readLogcat() {
		pid = android.os.Process.myPid();

		List<String> commandLine = new ArrayList<String>();
		commandLine.add("logcat");
		commandLine.add("-t"); // see only the most recent lines
		commandLine.add(Integer.toString(MAX_LINES));
		commandLine.add("-v"); // output format
		commandLine.add("time"); // Display the date, invocation time, priority/tag,
								// and PID of the process issuing the message.
		commandLine.add("*:W"); // only warnings and above

		String log = "N/A";
		try {
			// Because stderr is merged, any error text from logcat appears in the result; if
			// starting or reading the process fails, "N/A" is returned.
			Process process = new ProcessBuilder().command(commandLine).redirectErrorStream(true).start();
			log = readLines(process.getInputStream(), MAX_LINES);
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return log;
	}

	/**
	 * 读行，numberOfLines为-1时读取全部行，否则只保留最后numberOfLines行
	 */
	public String readLines(final InputStream inputStream, final int numberOfLines) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream), BUFFER_SIZE);
		try {
			List<String> allLines;
			if (numberOfLines == ALL_LINES) {
				allLines = new LinkedList<String>();
			} else {
				allLines = new BoundedList<String>(numberOfLines);
			}
			String line;
			while ((line = r.readLine()) != null) {
				allLines.add(line);
			}
			// Joined without a trailing newline, so an empty stream gives an empty string.
			return TextUtils.join("\n", allLines);
		} finally {
			Util.close(r);
		}
	}
}
