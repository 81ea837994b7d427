/*
 * Base RecyclerView holder for the note list that keeps the root view, context, bound position and
 * an IndexListener, which subclasses call from their click handlers.
 */
package note.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.callback.IndexListener;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected int position;
    protected View rootView;
    protected Context context;
    protected IndexListener listener;

    /**
     * initViews runs here, before subclass constructors assign their own fields, so overrides must
     * not rely on those fields yet.
     */
    public BaseViewHolder(Context context, View root) {
        super(root);
        this.context = context;
        this.rootView = root;
        initViews(root);
    }

    /**
     * 首次绑定View的时候调用，一般用来做初始化操作
     *
     * @param root viewHolder的根视图
     */
    protected void initViews(View root) {
    }

    public void bind(T data, int position) {
        this.position = position;
    }

    public void reset() {
    }

    protected void applyTheme() {
    }

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }
}
