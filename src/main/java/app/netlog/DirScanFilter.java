package app.netlog;

import app.netlog.RuleRegistry.Rule;

import java.io.File;
import java.io.FileFilter;

class DirScanFilter implements FileFilter {
	final boolean collectAll;
	final DirScanner scanner;
	final String dirPath;
	final boolean collectSizeLimited;
	final Rule sizeRule;
	final boolean collectExt;
	final Rule extRule;
	final boolean countDir;

	DirScanFilter(DirScanner scanner, boolean collectAll, String dirPath, boolean collectSizeLimited, Rule sizeRule, boolean collectExt, Rule extRule, boolean countDir) {
		this.scanner = scanner;
		this.collectAll = collectAll;
		this.dirPath = dirPath;
		this.collectSizeLimited = collectSizeLimited;
		this.sizeRule = sizeRule;
		this.collectExt = collectExt;
		this.extRule = extRule;
		this.countDir = countDir;
	}

	
	
	@Override
	public boolean accept(File pathname) {
		if (pathname.isDirectory()) {
			scanner.scanDirectory(pathname.getAbsolutePath());
		} else {
			if (collectAll) {
				scanner.addFile(scanner.allFiles, dirPath, pathname);
			}
			
			if (collectSizeLimited) {
				if (pathname.length() < sizeRule.limit) {
					scanner.addFile(scanner.sizeLimitedFiles, dirPath, pathname);
				}
			}
			
			if (collectExt) {
				if (pathname.getAbsolutePath().endsWith(extRule.extension)) {
					scanner.addFile(scanner.extLimitedFiles, dirPath, pathname);
				}
			}
			
			if (countDir) {
				Integer count = scanner.dirCounts.get(dirPath);
				count = (count == null) ? 1 : (count + 1);
				scanner.dirCounts.put(dirPath, count);
			}
		}

		return false;
	}

}
