/*
 * Fragment base that inflates its binding in onCreateView, using the inflater the fragment is
 * given, then runs initView and onLoadData once the view exists. bind is set again each time the
 * view is created, so it always belongs to the current view.
 */
package com.vce.baselib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/** The fragment counterpart of BaseActivity: inflates VB, then calls initView and onLoadData. */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    protected VB bind;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Same rule as for activities: this fragment's class must name the binding directly as
        // BaseFragment's type argument.
        bind = BaseActivity.inflateBinding(this, inflater);
        return bind.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onLoadData();
    }

    protected abstract void initView(@NonNull View root);

    protected abstract void onLoadData();
}
