package com.prileren.android.tsport3.presentation.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prileren.android.tsport3.R;

/**
 * Base of the screens that host one MVP fragment in R.id.contentFrame. The subclass sets the
 * layout in onCreateView; the view and presenter are created from getViewClass and
 * getPresenterClass and joined before the fragment is added.
 */
public abstract class BaseActivity<V extends Fragment & BaseView, P extends BasePresenter> extends AcBase {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;

    protected V mView;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen starts afresh: fragments the system would restore have no presenter
        // and would sit beside the new ones, so none are restored.
        super.onCreate(null);
        onCreateView(savedInstanceState);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(getToolbarTitle());

        try {
            mView = getViewClass().newInstance();
            mPresenter = getPresenterClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // The fragment's own onCreate/onCreateView already use the presenter.
        mView.setPresenter(mPresenter);
        mPresenter.setView(mView);
        getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, mView).commit();
    }

    /**
     * Binds right after the layout is set: subclasses use their bound views on the next line.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    protected abstract void onCreateView(Bundle savedInstanceState);

    protected abstract String getToolbarTitle();

    protected abstract Class<V> getViewClass();

    protected abstract Class<P> getPresenterClass();
}
