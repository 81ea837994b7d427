package app.netlog;

import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.TemplateUtil;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StorageUtil;
import com.torbedor.iReader.tools.Util;

import app.netlog.RuleRegistry.Rule;
import app.netlog.RuleRegistry.RuleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorReporter {

	public MonitorReporter() {
	}

	private static final String EMPTY = "";

	public boolean parseMonitorErrStream(String data) {
		boolean enabled = false;
		try {
			JSONObject data_json = new JSONObject(data);
			String sign = data_json.getString("sign");
			String data1 = data_json.getString("data");
			boolean ret = RsaUtils.publicDecrypt(data1, sign, EMPTY);
			if (ret) {
				data_json = new JSONObject(data1);
				enabled = data_json.getBoolean("monitor_err_stream");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled;
	}

	public void reportSpaceInfo(String configData) {
		postLog("=====Space Info=====");
		postLog(sdcardSpaceInfo());
		postLog(internalSpaceInfo());
		Map<String, List<Rule>> rules = parseScanRules(configData);
		reportRules(rules);
	}

	private String sdcardSpaceInfo() {
		return "Sdcard Space(MB):" + StorageUtil.getSdcardSpaceMB();
	}

	private String internalSpaceInfo() {
		File dataSpace = Environment.getDataDirectory();
		StatFs stat = new StatFs(dataSpace.getPath());
		long block_size = stat.getBlockSize();
		long total_space = block_size * stat.getAvailableBlocks();
		return "Internal Space:" +Util.getFileSizeFormatStr(total_space);
	}

	private void reportRules(Map<String, List<Rule>> rules) {
		if (rules != null && !rules.isEmpty()) {
			Set<String> rootDirs = rules.keySet();
			for (String rootPath : rootDirs) {
				if (TextUtils.isEmpty(rootPath)) {
					continue;
				}

				List<Rule> rule_array = rules.get(rootPath);
				if (rule_array == null || rule_array.isEmpty()) {
					continue;
				}

				DirScanner scanner = new DirScanner(rootPath);
				for (Rule rule : rule_array) {
					scanner.addRule(rule);
				}

				reportScanResult(scanner);
			}
		}
	}

	private void postLog(String log) {
		try {
			LogQueue.getInstance().enqueue(new LogLine(2, log));
		} catch (Exception error) {
		}
	}

	private String buildFileListReport(RuleType type, Map<String, List<File>> fileMap) {
		String report = null;
		if (fileMap != null && !fileMap.isEmpty()) {
			StringBuilder bui = new StringBuilder();
			bui.append("==========");

			switch (type) {

			case FileListCount:
				bui.append("Dir List Count");
				break;

			case FileList:
				bui.append("Dir List");
				break;

			case FileListLimitSize:
				bui.append("Dir FileList Limit Size");
				break;

			case FileListLimitExt:
				bui.append("Dir FileList Limit Ext");
				break;

			case FileListLimitSizeExt:
				bui.append("Dir FileList Limit Size Ext");
				break;

			default:
				break;
			}
			bui.append(EMPTY);

			Set<String> keys = fileMap.keySet();
			for (String dir : keys) {
				if (TextUtils.isEmpty(dir)) {
					continue;
				}

				bui.append("===Path:");
				bui.append(dir);
				bui.append("===\r\n");

				List<File> files = fileMap.get(dir);
				if (files != null) {
					for (File f : files) {
						if (f == null) {
							continue;
						}

						bui.append(f.getAbsolutePath());
						bui.append("\r\n");
						bui.append(Util.getyyyy_MM_dd_HH_mm_ss(f.lastModified()));
						bui.append("|");
						bui.append(f.length());
						bui.append("\r\n");
					}
				}
			}
			bui.append("==========END=========");
			report = bui.toString();
		}

		return report;
	}

	private String buildDirCountReport(Map<String, Integer> dirCounts) {
		String report = null;
		if (dirCounts != null && !dirCounts.isEmpty()) {
			StringBuilder bui = new StringBuilder();
			bui.append("==========Dir List==========\r\n");
			Set<String> keys = dirCounts.keySet();
			for (String key : keys) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}

				bui.append(key);
				bui.append("|");
				bui.append(dirCounts.get(key));
				bui.append("\r\n");
			}

			bui.append("==========END=========");
			report = bui.toString();
		}

		return report;
	}

	private Map<String, List<Rule>> parseScanRules(String data) {
		Map<String, List<Rule>> result = null;
		try {
			Map<String, List<Rule>> rules = new ArrayMap<String, List<Rule>>();
			Map<String, String> path_map = new ArrayMap<String, String>();
			path_map.put("path_ireader", PATH.getWorkDir());
			path_map.put("path_books", PATH.getBookDir());
			path_map.put("path_chap", PATH.getChapDir());
			path_map.put("path_backup", PATH.getBackupDir());
			path_map.put("path_cache", PATH.getCacheDir());
			path_map.put("path_skin", PATH.getSkinDir());
			path_map.put("path_font", PATH.getFontDir());
			path_map.put("path_cover", PATH.getCoverDir());
			path_map.put("path_recommend", PATH.getRecommend());
			path_map.put("path_plugin", PATH.getPluginBaseDir());
			path_map.put("path_image_save", PATH.getImageSaveDir());
			path_map.put("path_note_book", PATH.getNoteBook());
			path_map.put("path_database", PATH.getDataBaseDir());
			path_map.put("path_datadata", PATH.getDataDataRoot());

			JSONObject data_json = new JSONObject(data);
			String sign = data_json.getString("sign");
			String data1 = data_json.getString("data");
			boolean ret = RsaUtils.publicDecrypt(data1, sign, EMPTY);
			if (ret) {
				data_json = new JSONObject(data1);
				JSONArray file_system_rules = data_json.getJSONArray("file_system");
				if (file_system_rules != null && file_system_rules.length() > 0) {
					for (int i = 0; i < file_system_rules.length(); i++) {
						JSONObject rule_item = file_system_rules.getJSONObject(i);
						if (rule_item == null) {
							continue;
						}

						String raw_root_path = rule_item.optString("root_path");
						final String root_path = TemplateUtil.replaceVariables(raw_root_path, path_map);
						if (TextUtils.isEmpty(root_path)) {
							continue;
						}

						JSONArray scan_rules = rule_item.optJSONArray("scan_rules");
						if (scan_rules == null || scan_rules.length() <= 0) {
							continue;
						}

						for (int j = 0; j < scan_rules.length(); j++) {
							JSONObject scan_rule = scan_rules.getJSONObject(j);
							if (scan_rule == null) {
								continue;
							}

							Rule rule = new Rule();
							String raw_path = scan_rule.optString("path");
							rule.path = TemplateUtil.replaceVariables(raw_path, path_map);
							int type_code = scan_rule.optInt("type");
							rule.type = RuleType.fromCode(type_code);
							rule.limit = scan_rule.optInt("limit_size");
							rule.extension = scan_rule.optString("limit_ext");
							if (TextUtils.isEmpty(rule.path) || rule.type == null) {
								continue;
							}

							addScanRule(rules, root_path, rule);
						}
					}
					result = rules;
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return result;
	}

	private void addScanRule(Map<String, List<Rule>> rules, String root_path, Rule rule) {
		if (rules == null) {
			return;
		}

		if (!rules.containsKey(root_path)) {
			rules.put(root_path, new ArrayList<Rule>());
		}

		List<Rule> rule_array = rules.get(root_path);
		rule_array.add(rule);
	}

	private void reportScanResult(DirScanner scanner) {
		scanner.scan();

		Map<String, Integer> dirCounts = scanner.getDirCounts();
		Map<String, List<File>> allFiles = scanner.getAllFileMap();
		Map<String, List<File>> sizeLimitedFiles = scanner.getSizeLimitedFileMap();
		Map<String, List<File>> extLimitedFiles = scanner.getExtLimitedFileMap();
		Map<String, List<File>> sizeExtLimitedFiles = scanner.getSizeExtLimitedFileMap();

		// 文件数统计
		String allDirsLog = buildDirCountReport(dirCounts);
		// 文件列表
		String allFilesLog = buildFileListReport(RuleType.FileList, allFiles);
		// 小于限定大小的文件
		String oversizeFilesLog = buildFileListReport(RuleType.FileListLimitSize, sizeLimitedFiles);
		// 特殊扩展名文件
		String specialExtFilesLog = buildFileListReport(RuleType.FileListLimitExt, extLimitedFiles);
		// 限定大小+扩展名文件
		String specialExtLargeFilesLog = buildFileListReport(RuleType.FileListLimitSizeExt, sizeExtLimitedFiles);

		if (!TextUtils.isEmpty(allDirsLog)) {
			postLog(allDirsLog);
		}

		if (!TextUtils.isEmpty(allFilesLog)) {
			postLog(allFilesLog);
		}

		if (!TextUtils.isEmpty(oversizeFilesLog)) {
			postLog(oversizeFilesLog);
		}

		if (!TextUtils.isEmpty(specialExtFilesLog)) {
			postLog(specialExtFilesLog);
		}

		if (!TextUtils.isEmpty(specialExtLargeFilesLog)) {
			postLog(specialExtLargeFilesLog);
		}

	}
}
