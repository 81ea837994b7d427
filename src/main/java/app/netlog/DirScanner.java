package app.netlog;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

import app.netlog.RuleRegistry.Rule;
import app.netlog.RuleRegistry.RuleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DirScanner {

	private String rootDir;
	Map<String, Integer> dirCounts;
	private Set<String> ignoredPaths;
	private RuleRegistry rules;
	Map<String, List<File>> allFiles;
	Map<String, List<File>> sizeLimitedFiles;
	Map<String, List<File>> extLimitedFiles;
	private Map<String, List<File>> sizeExtLimitedFiles;

	public DirScanner(String rootDir) {
		if (!FILE.isDirExist(rootDir)) {
			throw new RuntimeException("dir not found");
		}
		this.rootDir = rootDir;

		this.dirCounts = new ArrayMap<String, Integer>();
		this.ignoredPaths = new HashSet<String>();
		this.rules = new RuleRegistry();
		this.allFiles = new ArrayMap<String, List<File>>();
		this.sizeLimitedFiles = new ArrayMap<String, List<File>>();
		this.extLimitedFiles = new ArrayMap<String, List<File>>();
		this.sizeExtLimitedFiles = new ArrayMap<String, List<File>>();
	}

	public void scan() {
		scanDirectory(rootDir);
	}

	public void addRule(Rule rule) {
		if (rule.type == RuleType.FileIgnore) {
			ignoredPaths.add(rule.path);
		} else {
			rules.add(rule);
		}
	}

	public Map<String, Integer> getDirCounts() {
		return dirCounts;
	}

	public List<File> getFiles(String path) {
		return allFiles.get(path);
	}

	public List<File> getSizeLimitedFiles(String path) {
		return sizeLimitedFiles.get(path);
	}

	public List<File> getExtLimitedFiles(String path) {
		return extLimitedFiles.get(path);
	}

	public List<File> getSizeExtLimitedFiles(String path) {
		return sizeExtLimitedFiles.get(path);
	}

	public Map<String, List<File>> getAllFileMap() {
		return allFiles;
	}

	public Map<String, List<File>> getSizeLimitedFileMap() {
		return sizeLimitedFiles;
	}

	public Map<String, List<File>> getExtLimitedFileMap() {
		return extLimitedFiles;
	}

	public Map<String, List<File>> getSizeExtLimitedFileMap() {
		return sizeExtLimitedFiles;
	}

	final void scanDirectory(String dirPath) {
		String dirPath1 = dirPath;
		if (!dirPath.endsWith("/")) {
			dirPath1 = dirPath + "/";
		}

		if (TextUtils.isEmpty(dirPath1)) {
			return;
		}

		File dir = new File(dirPath1);
		if (!dir.isDirectory()) {
			return;
		}

		if (ignoredPaths.contains(dirPath1)) {
			return;
		}

		Rule count_rule = rules.findCountRule(dirPath1);
		Rule all_files_rule = rules.findListRule(dirPath1);
		Rule limit_size_rule = rules.findLimitSizeRule(dirPath1);
		Rule limit_ext_rule = rules.findLimitExtRule(dirPath1);

		boolean collectAll = (all_files_rule != null);
		boolean collectSizeLimited = (limit_size_rule != null);
		boolean collectExt = (limit_ext_rule != null);
		boolean countDir = (count_rule != null);

		dir.listFiles(new DirScanFilter(this, collectAll, dirPath1, collectSizeLimited, limit_size_rule, collectExt, limit_ext_rule, countDir));
	}

	final void addFile(Map<String, List<File>> fileMap, String path, File file) {
		if (fileMap == null) {
			return;
		}
		if (!fileMap.containsKey(path)) {
			fileMap.put(path, new ArrayList<File>());
		}
		List<File> fileList = fileMap.get(path);
		fileList.add(file);
	}
}
