/*
 * Base for the app's screens: a subclass names its layout and sets up its toolbar, and may
 * override the empty setup hooks. Rx subscriptions passed to subscribe are all disposed together
 * when the screen is destroyed.
 */
package com.jaltelio.videoeditor.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaltelio.videoeditor.helper.ToolbarHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Sets the layout, then calls init, initToolbar, initView and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initToolbar(ToolbarHelper toolbarHelper);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place first, since ToolbarHelper and the hooks look up its views.
        setContentView(getLayoutId());
        init();
        initToolbar(new ToolbarHelper(this));
        initView();
        initData();
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Keeps the subscription until the screen is destroyed.
     */
    public void subscribe(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels every subscription kept so far, and CompositeDisposable disposes any
        // disposable added after this at once.
        mDisposables.dispose();
    }
}
