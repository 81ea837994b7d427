/*
 * Receives the float image that GlobalDialogMgr.updateFloatView requested and binds it into the
 * fragment's floating view. On first use it inflates the float layout, adds it to the fragment's
 * root view with a 300 ms fade-in, and stores it in mFloatView; later loads reuse that view. The
 * picture and its close button both carry the bean and the current location as tags, and
 * FloatDeleteListener and FloatWindowClickListener read those tags back on a tap. Exceptions are
 * logged and dropped, and download errors are ignored.
 */
package com.torbedor.iReader.globalDialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.globalDialog.bean.GlobalDialogBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroup;

class FloatImageListener implements ImageListener {
    final GlobalDialogBean bean;
    final BaseFragment fragment;
    final GlobalDialogMgr mgr;

    FloatImageListener(GlobalDialogMgr manager, BaseFragment frag, GlobalDialogBean globalDialogBean) {
        this.mgr = manager;
        this.fragment = frag;
        this.bean = globalDialogBean;
    }

    @Override
    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        ImageView icon;
        try {
            if (imageContainer.getBitmap() != null) {
                // Nothing is bound when the fragment has no activity, is finishing, or has no
                // view, because there is nowhere to add the float.
                if (!(this.fragment.getActivity() == null || this.fragment.isFinishing() || this.fragment.getView() == null)) {
                    if (this.fragment.mFloatView == null) {
                        this.fragment.mFloatView = (FloatViewGroup) LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.float_group_layout, null, false);
                        this.fragment.mFloatView.setBottomInset(this.fragment.mFloatOffset);
                        ((ViewGroup) this.fragment.getView()).addView(this.fragment.mFloatView);
                        this.fragment.mFloatView.setFragment(this.fragment);
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(300);
                        this.fragment.mFloatView.startAnimation(animation);
                    }
                    // This is applied again so that a reused view also picks up any change to
                    // mFloatOffset since it was created.
                    this.fragment.mFloatView.setBottomInset(this.fragment.mFloatOffset);
                    icon = (ImageView) this.fragment.mFloatView.findViewById(R.id.float_pic);
                    ImageView iconDelete = (ImageView) this.fragment.mFloatView.findViewById(R.id.float_delete);
                    iconDelete.setTag(this.bean);
                    icon.setTag(this.bean);
                    icon.setImageBitmap(imageContainer.getBitmap());
                    // The location comes from the manager's current target and key when the image
                    // arrives, not from when the load was requested.
                    iconDelete.setTag(R.id.global_dialog_location_tag, this.mgr.buildLocationParam(this.mgr.currentTarget, this.mgr.currentKey));
                    iconDelete.setOnClickListener(new FloatDeleteListener(this));
                    icon.setTag(R.id.global_dialog_location_tag, this.mgr.buildLocationParam(this.mgr.currentTarget, this.mgr.currentKey));
                    icon.setOnClickListener(new FloatWindowClickListener(this));
                    // updateFloatView compares this tag by reference to decide whether the same
                    // bean is already shown or the image must be loaded again.
                    this.fragment.mFloatView.setTag(this.bean);
                    return;
                }
            }
        } catch (Throwable th) {
            // Any exception is only logged, and the float keeps whatever binding steps had already
            // run.
            LOG.e(th);
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley errorVolley) {
    }
}
