/*
 * Orders log files ascending by the integer value of their names, so a sorted list ends with the
 * highest-numbered files.
 */
package app.netlog;

import java.io.File;
import java.util.Comparator;

/**
 * 日志文件顺序排列，最后产生的日志按抽最后上传
 */
class FileNumberComparator implements Comparator {

    final LogFileUploader uploader;

    FileNumberComparator(LogFileUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareNumericNames((File) a, (File) b);
    }

    public int compareNumericNames(File a, File b) {
        int numA = 0;
        int numB = 0;
        //文件名称返回数字, 第一个解析失败时不再解析第二个
        try {
            numA = Integer.parseInt(a.getName());
            numB = Integer.parseInt(b.getName());
        } catch (Exception e) {
        }
        // Unequal files return numA minus numB; e.g. names 7 and 12 give -5, while an unparsable
        // first name leaves both at 0 and returns 0.
        if (!a.equals(b)) {
            return numA - numB;
        } else {
            return 0;
        }
    }

}
