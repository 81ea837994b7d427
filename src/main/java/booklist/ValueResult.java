/*
 * Response envelope carrying a typed value in id plus a times count.
 */
package booklist;

public class ValueResult<T> extends BaseResponse2 {
    public T id;
    public int times;
}
