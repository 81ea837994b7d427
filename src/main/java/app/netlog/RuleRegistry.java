/*
 * Holds file rules in insertion order and looks up the first rule of a given type that matches a
 * path. Rule types are built from integer codes, and each lookup scans the whole list, returning
 * null when nothing matches.
 */
package app.netlog;

import java.util.ArrayList;
import java.util.List;

public class RuleRegistry {
    private List<Rule> rules = new ArrayList<>();

    enum RuleType {
        FileIgnore,
        FileListCount,
        FileList,
        FileListLimitSize,
        FileListLimitExt,
        FileListLimitSizeExt;

        /**
         * Codes 0 to 5 map to the constants in declaration order; any other code gives null, so
         * callers must check before use.
         */
        public static RuleType fromCode(int code) {
            switch (code) {
                case 0:
                    return FileIgnore;
                case 1:
                    return FileListCount;
                case 2:
                    return FileList;
                case 3:
                    return FileListLimitSize;
                case 4:
                    return FileListLimitExt;
                case 5:
                    return FileListLimitSizeExt;
                default:
                    return null;
            }
        }
    }

    /**
     * Every rule needs a non-null path, because each lookup calls a method on it.
     */
    public static class Rule {
        public RuleType type;
        public String path;
        public int limit;
        public String extension;
    }

    /**
     * Duplicates are allowed, and each lookup returns the earliest added match.
     */
    public void add(Rule rule) {
        rules.add(rule);
    }

    public Rule findCountRule(String path) {
        for (Rule rule : rules) {
            // The test runs on the rule's path, so a rule for /a/b/c matches a query of /a/b: the
            // query must be a prefix of the rule path, unlike the exact match used by the other
            // lookups.
            if (rule.type == RuleType.FileListCount && rule.path.startsWith(path)) {
                return rule;
            }
        }
        return null;
    }

    public Rule findListRule(String path) {
        for (Rule rule : rules) {
            // Exact, case-sensitive path match; the other lookups below use the same test.
            if (rule.type == RuleType.FileList && rule.path.equals(path)) {
                return rule;
            }
        }
        return null;
    }

    public Rule findLimitSizeRule(String path) {
        for (Rule rule : rules) {
            if (rule.type == RuleType.FileListLimitSize && rule.path.equals(path)) {
                return rule;
            }
        }
        return null;
    }


    public Rule findLimitExtRule(String path) {
        for (Rule rule : rules) {
            if (rule.type == RuleType.FileListLimitExt && rule.path.equals(path)) {
                return rule;
            }
        }
        return null;
    }


    public Rule findLimitSizeExtRule(String path) {
        for (Rule rule : rules) {
            if (rule.type == RuleType.FileListLimitSizeExt && rule.path.equals(path)) {
                return rule;
            }
        }
        return null;
    }
}
