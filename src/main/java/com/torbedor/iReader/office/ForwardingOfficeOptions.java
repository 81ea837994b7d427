/*
 * Wraps another OfficeOptions and passes each setter and openFile call straight to it, returning
 * openFile's result unchanged, so the wrapper keeps no state of its own.
 */
package com.torbedor.iReader.office;

public class ForwardingOfficeOptions implements OfficeOptions {

    /**
     * Fixed at construction, and every call goes through it, so a null delegate makes any call
     * throw NullPointerException.
     */
    private final OfficeOptions delegate;

    public ForwardingOfficeOptions(OfficeOptions delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setOpenMode(int mode) {
        delegate.setOpenMode(mode);
    }

    @Override
    public void setSendSaveBroad(boolean send) {
        delegate.setSendSaveBroad(send);
    }

    @Override
    public void setSendCloseBroad(boolean send) {
        delegate.setSendCloseBroad(send);
    }

    @Override
    public void setThirdPackage(String aPackage) {
        delegate.setThirdPackage(aPackage);
    }

    @Override
    public void setClearBuffer(boolean clear) {
        delegate.setClearBuffer(clear);
    }

    @Override
    public void setClearTrace(boolean clear) {
        delegate.setClearTrace(clear);
    }

    @Override
    public void setClearFile(boolean clear) {
        delegate.setClearFile(clear);
    }

    @Override
    public void setReadProgress(float progress) {
        delegate.setReadProgress(progress);
    }

    @Override
    public void setAutoJump(boolean jump) {
        delegate.setAutoJump(jump);
    }

    @Override
    public void setSavePath(String path) {
        delegate.setSavePath(path);
    }

    @Override
    public void setReadZoom(int zoom) {
        delegate.setReadZoom(zoom);
    }

    @Override
    public void setReadOffsetX(int offsetX) {
        delegate.setReadOffsetX(offsetX);
    }

    @Override
    public void setReadOffsetY(int offsetY) {
        delegate.setReadOffsetY(offsetY);
    }

    /**
     * With WpsOfficeLauncher as delegate, earlier setters only take effect if they were called
     * before this, because that launcher reads its fields when opening.
     */
    @Override
    public boolean openFile(String path) {
        // True or false comes solely from the delegate.
        return delegate.openFile(path);
    }
}
