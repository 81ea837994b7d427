package app.netlog;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class ReadableFileCollector implements FileFilter {
	final MonitorUploader outer;
	final List collected;

	ReadableFileCollector(MonitorUploader monitorUploader, List list1) {
		outer = monitorUploader;
		collected = list1;
	}

	@Override
	public boolean accept(File file) {
		boolean accept = false;
		if (file != null && file.length() > 0 && file.getName().endsWith("") && file.canRead()) {
			collected.add(file);
			accept = true;
		}
		return accept;
	}

}
