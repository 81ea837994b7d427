/*
 * Read-only view of a book file: format checks, numeric type, paths.
 */
package app.book;

public interface BookFile {
	public boolean isChm();
	public boolean isHtml();
	public boolean isPdf();
	public boolean isOffice();
	
	public int getFileType();
	public String getAbsolutePath();
	public String getSafePath();

	
}
