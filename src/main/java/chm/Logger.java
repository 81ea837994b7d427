/*
 * Holds only the most recent entry passed to log, shared through one lazily created instance. Each
 * call to log overwrites the code, class name, method name and message, so any earlier entry is
 * lost. Nothing is printed or kept as history. Callers read the entry back through the getters or
 * toString.
 */
package chm;

import android.annotation.SuppressLint;

/**
 * Simple logger
 */
public class Logger {

	/**
	 * Callers pass these as the code argument of log, which stores any int without checking it.
	 */
	public final static int LEVEL_INFO = 0;
	public final static int LEVEL_ERROR = 1;

	private static Logger _instance = null;

	// log message info
	private  int code = 0;
	private  String message = new String("");
	private  String className = new String("");
	private  String methodName = new String("");
	
	private Logger(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Logger getInstance(){
		if(_instance == null){
			_instance = new Logger();
		}
		return _instance;
	}
	
	public int getCode(){
		return this.code;
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public String getMethodName(){
		return this.methodName;
	}
	
	/**
	 * Replaces all four fields at once, so the getters always describe a single call.
	 */
	public void log(int code, String className, String methodName, String message){
		this.code = code;
		this.message = message;
		this.className = className;
		this.methodName = methodName;
	}

	@SuppressLint("DefaultLocale") @Override
	public String toString(){
		return String.format("Code:%d, ClassName:%s, MethodName:%s, message:%s", code,
						className, methodName, message);
	}
	
}
