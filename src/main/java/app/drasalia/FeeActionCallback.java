/*
 * Abstract fee callback: subclasses must implement acceptFee, and acceptKey accepts every key
 * unless overridden.
 */
package app.drasalia;

import app.drasalia.callback.ActionCallback;

import com.torbedor.iReader.voice.entity.DrasaLiaBean;

public abstract  class FeeActionCallback implements ActionCallback<AudioAsset> {


    public boolean acceptKey(String key) {
        return true;
    }

    public abstract boolean acceptFee(DrasaLiaBean fee);

}
