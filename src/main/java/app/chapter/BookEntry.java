package app.chapter;

public class BookEntry {
	public String bid;  // 内容Id
	public String name; //杂志名称
	public String pic;//封面
	public String dt;//日期
	public String vid; //版本Id
	public String displayName; // 显示名称
	
	public boolean enabled;
}
