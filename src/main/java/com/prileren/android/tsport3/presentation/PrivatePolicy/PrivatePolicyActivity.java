/*
 * Shows the privacy policy as a bundled HTML page in a WebView under a toolbar with a back arrow,
 * choosing a separate asset when the device locale's country is CN. The activity registers itself
 * with the ActivityUtils manager when created and asks that same manager to finish it when the
 * toolbar arrow or the system back key is pressed.
 */
package com.prileren.android.tsport3.presentation.PrivatePolicy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.utils.ActivityUtils;

import java.util.Locale;

public class PrivatePolicyActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    protected TextView mTitle;
    @BindView(R.id.left_image)
    public ImageView mLeftImage;

    @BindView(R.id.private_policy_webview)
    protected WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation flags must be cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or setStatusBarColor has no visible effect.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager
                .LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        ActivityUtils.getManager().addActivity(this);

        setContentView(R.layout.activity_privatepolicy);
        // Binding has to follow setContentView so the @BindView ids are found in the inflated
        // layout; until then every bound field is null.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden because mTitle, a view inside the toolbar, shows the
        // title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText(R.string.title_private_policy);
        mLeftImage.setImageResource(R.mipmap.left_arrow);

        String html_url = "file:///android_asset/privacypolicy.html";
        // Only a country code equal to CN, in any letter case, switches the asset; every other
        // value keeps the default page.
        String country = Locale.getDefault().getCountry();
        if (country.equalsIgnoreCase("CN")) {
            html_url = "file:///android_asset/privacypolicy_CN.html";
        }
        mWebView.loadUrl(html_url);
    }


    /**
     * One method handles both the arrow click and the system back key, and super.onBackPressed is
     * not called, so closing always goes through the manager.
     */
    @OnClick(R.id.left_image)
    @Override
    public void onBackPressed() {
        ActivityUtils.getManager().finishActivity(this);
    }
}
