/*
 * Base for screens whose layout comes from a generated view binding. onCreate finds the binding
 * class from the subclass's type argument by reflection, inflates it and sets its root as content,
 * and only then runs the subclass's initView and loadData, so both can use bind. One progress
 * dialog is made on the first showLoading and reused after that. inflateBinding is shared with
 * BaseFragment.
 */
package com.vce.baselib.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/**
 * Inflates the screen's view binding (the type argument), sets it as content, then calls
 * initView and loadData.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected VB bind;
    private ProgressDialog mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind = inflateBinding(this, LayoutInflater.from(this));
        setContentView(bind.getRoot());
        initView(savedInstanceState);
        loadData();
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    public void showLoading() {
        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
            mLoading.setMessage("加载中…");
        }
        mLoading.show();
    }

    public void dismissLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /** Calls the static inflate(LayoutInflater) of the binding class that owner's class names. */
    @SuppressWarnings("unchecked")
    static <VB> VB inflateBinding(Object owner, LayoutInflater inflater) {
        try {
            // Reads the first type argument of owner's direct superclass, so owner's class must
            // itself extend BaseActivity<SomeBinding>; if that superclass has no type arguments,
            // the cast to ParameterizedType throws ClassCastException, which the catch below does
            // not wrap.
            Class<?> type = (Class<?>) ((ParameterizedType) owner.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            // The receiver is null because a binding's inflate(LayoutInflater) is static.
            return (VB) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
