/*
 * Turns a failed album-info request into a listener error. It passes a NetworkErrorException when
 * PluginRely reports net type -1, and a generic request-error exception otherwise. It skips the
 * call when there is no listener.
 */
package ex;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.plugin.PluginRely;

class AlbumInfoNetErrorTask implements Runnable {

    final AlbumInfoHttpListener owner;

    AlbumInfoNetErrorTask(AlbumInfoHttpListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            if (PluginRely.getNetType() == -1) {
                owner.listener.onError(new NetworkErrorException("请检查网络连接是否正常"));
            } else {
                owner.listener.onError(new Exception("专辑信息请求错误"));
            }
        }
    }
}
