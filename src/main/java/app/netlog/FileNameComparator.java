package app.netlog;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {
	final MonitorUploader outer;

	FileNameComparator(MonitorUploader monitorUploader) {
		outer = monitorUploader;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareNumericNames((File) arg0, (File) arg1);
	}

	public int compareNumericNames(File f1, File f2) {
		int name1 = 0;
		int name2 = 0;
		try {
			name1 = Integer.parseInt(f1.getName());
			name2 = Integer.parseInt(f2.getName());
		} catch (Exception ignore) {

		}
		return f1.equals(f2) ? 0 : name1 - name2;
	}

}
