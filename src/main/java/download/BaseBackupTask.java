/*
 * Uploads a file as one multipart/form-data POST. init records the file, size and URL and creates
 * a channel whose UploadEventListener forwards HTTP events to the callback; start then builds the
 * body in memory and posts it, and cancel stops the channel. The body is a part header naming
 * formFieldName and the upload name, then the file bytes, then a closing boundary.
 */
package download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.CacheHttpChannel;

import java.io.UnsupportedEncodingException;

public class BaseBackupTask {
	/**
	 * 分块大小：1k
	 */
	private static final int CHUNK_SIZE = 1024;
	private static final String BOUNDARY = "---------------------------7dc3342271896";
	private static final String BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";
	BackupEventCallback callback;
	int chunkIndex;
	int chunkCount;
	private int lastChunkSize;
	private byte[]requestBody;
	String filePath;
	boolean deleteAfterUpload;
	private int fileSize;
	private CacheHttpChannel channel;
	private String uploadUrl;

	// 表单提交字段名称
	private String formFieldName;
	/**
	 * Must run before start() or cancel(), which use the channel created here. fileSize is cast to
	 * int.
	 */
	public void init(String filePath, String uploadUrl, String fieldName, boolean deleteAfterUpload){
		this.uploadUrl=uploadUrl;
		this.filePath=filePath;
		formFieldName=fieldName;
		this.deleteAfterUpload=deleteAfterUpload;
		fileSize=(int)FILE.getSize(this.filePath);
		channel =new CacheHttpChannel();
		channel.setEventListener(new UploadEventListener(this));
	}
	public void setCallback(BackupEventCallback l) {
		this.callback=l;
	}

	/**
	 * If building the body failed, requestBody is null and nothing is sent, so the callback gets
	 * no event from this call.
	 */
	public void start(){
		
		String url = "" + URL.appendURLParam(uploadUrl);
		buildRequestBody();
		if(requestBody!=null){
			channel.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			channel.post(url,requestBody);
		}
	}

    public void cancel() {
		channel.cancel();
    }
    //按照http协议拼包
	private void buildRequestBody() {
		requestBody=null;
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(BOUNDARY).append("\r\n").append("Content-Disposition: form-data; name=\"" + formFieldName+ "\"; filename=\"" + getUploadName()+"\"\r\n").append("Content-Type: application/octet-stream\r\n").append("\r\n");
		byte[] pre;
		try {
			pre = sb.toString().getBytes("UTF-8");
		} catch (final Exception e1) {
			LOG.E("Upload", "Encoding error 1");
			return;
		}
		int length;
		// Length rule: chunkIndex 0 sends the whole file, chunkIndex equal to chunkCount+1 sends
		// lastChunkSize, and any other value sends one 1024-byte chunk.
		if(chunkIndex==0){
			//整个文件
			length=fileSize;
		}
		else if(chunkIndex==chunkCount+1){
			//最后一段
			length=lastChunkSize;
		}
		else{
			//一段内容
			length=CHUNK_SIZE;
		}
		// Example: a 5000-byte file with chunkIndex 0 and a 150-byte header gives 150 + 5000 +
		// trailer bytes; the trailer is ASCII, so its char length equals its UTF-8 byte length.
		requestBody = new byte[pre.length + length + BOUNDARY_END.length()];
		//copy请求头
		System.arraycopy(pre, 0, requestBody, 0, pre.length);
		int pos=pre.length;
		// File data goes straight after the header, read from offset chunkCount*1024; a failed
		// read leaves requestBody null, and chunkCount advances only after a successful read.
		if(!FILE.readData(filePath, chunkCount*CHUNK_SIZE, length, requestBody, pos)){
			requestBody=null;
		}
		else{
			pos+=length;
			chunkCount++;
			byte end[];
			try {
				end = BOUNDARY_END.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				requestBody=null;
				LOG.E("Upload", "Encoding error 2");
				return;
			}
			//copy请求尾
			System.arraycopy(end, 0, requestBody, pos, end.length);
			
		}
	}
	private String getUploadName() {
		String name = FILE.getName(filePath);
		String ext = FILE.getExt(filePath);
		boolean isImage = StringUtil.isImageExt(ext);
		// The name gets .jpg appended whenever the extension is an image type, whatever that
		// extension was.
		if(isImage){
			name+=".jpg";
		}
		return name;
	}
}
