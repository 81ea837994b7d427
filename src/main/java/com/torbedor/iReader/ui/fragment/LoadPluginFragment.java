/*
 * Shows a loading screen while a plugin loads, with a ball animation, a progress text and an error
 * view. The presenter is created in the constructor; newInstance(url) stores the url under "url",
 * and both factories copy the given bundle into fresh arguments. setProgressText ignores calls
 * before the view exists, but showError needs onCreateView to have run: it stops the animation,
 * shows the error view and attaches LoadPluginClickListener with the message.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.xincao.xdxssq.R;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoadPluginPresenter;

public class LoadPluginFragment extends BaseFragment<LoadPluginPresenter>
{
    private TextView progressText;
    View errorView;
    BallProgressBar loadingBar;

    public static LoadPluginFragment newInstance(String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return newInstance(bundle);
    }

    public static LoadPluginFragment newInstance(Bundle bundle)
    {
        LoadPluginFragment fragment = new LoadPluginFragment();
        Bundle args = new Bundle();
        // putAll copies the entries, so later changes to the caller's bundle do not reach the
        // fragment's arguments.
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    public LoadPluginFragment() {
        setPresenter(new LoadPluginPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pluginfragment_layout, null);

        loadingBar = (BallProgressBar) view.findViewById(R.id.loading_progressBar);
        loadingBar.startBallAnimation();
        progressText = (TextView) view.findViewById(R.id.progress);
        errorView = view.findViewById(R.id.error);
        return view;
    }

    public void setProgressText(String text)
    {
        if(progressText != null) progressText.setText(text);
    }

    public void showError(String msg) {
        loadingBar.setVisibility(View.GONE);
        loadingBar.stopBallAnimation();
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new LoadPluginClickListener(this, msg));
    }
}
