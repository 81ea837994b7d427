package message;

/**
 * Message接口响应类
 */
public class ApiResult<T> {

    /**
     * 状态码，0为正常，非0为错误
     */
    public int code = -1;
    /**
     * 返回的信息
     */
    public String msg = "";

    /**
     * 服务器返回的数据
     */
    public T data;

}
