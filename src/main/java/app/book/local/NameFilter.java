/*
 * ExtensionFilter that, once the extension or directory test passes, also checks the name against
 * a keyword: either a case-sensitive substring match or an exact match on the part before the last
 * dot.
 */
package app.book.local;

import java.io.File;

public class NameFilter extends ExtensionFilter {

    private boolean matchContains;
    private String keyword;

    public NameFilter(boolean matchContains, String keyword, String[] extensions, boolean includeDirectories) {
        super(extensions, includeDirectories);

        this.keyword = keyword;
        this.matchContains = matchContains;
    }

    @Override
    public boolean accept(File dir, String name) {
        boolean accepted = super.accept(dir, name);

        if (accepted) {
            if (matchContains) {
                accepted = name.indexOf(keyword) >= 0;
            } else {
                // exact match against the name without its extension
                accepted = false;
                int index = name.lastIndexOf(".");
                // index > 0 rejects names with no dot or starting with one; keyword "novel"
                // accepts "novel.txt" but not "novel.part.txt", whose base is "novel.part".
                if (index > 0) {
                    String willMatch = (String) name.subSequence(0, index);
                    accepted = willMatch.equals(keyword);
                }
            }
        }

        return accepted;
    }
}
