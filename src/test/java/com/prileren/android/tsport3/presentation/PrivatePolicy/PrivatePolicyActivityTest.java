/*
 * Checks that the privacy-policy screen loads a country-specific HTML asset into its WebView,
 * chosen by the JVM default locale, and that each such asset holds the expected heading. The
 * default locale is changed between two screen launches, so each launch sees the locale in force
 * when it is created.
 */
package com.prileren.android.tsport3.presentation.PrivatePolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PrivatePolicyActivityTest {
    /**
     * Captured when the test instance is built, before the test changes the default, so it holds
     * the runner's own locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault is process-wide; without this the China locale set below would carry
        // into later tests.
        Locale.setDefault(locale);
    }

    @Test
    public void showsThePolicyPageOfTheCountry() throws Exception {
        Locale.setDefault(Locale.US);
        assertEquals("file:///android_asset/privacypolicy.html", shownUrl());
        assertTrue(asset("privacypolicy.html").contains("<h1>Privacy policy</h1>"));

        Locale.setDefault(Locale.CHINA);
        // A locale with country CN selects the file with the _CN suffix, while the US locale gets
        // the plain name.
        assertEquals("file:///android_asset/privacypolicy_CN.html", shownUrl());
        assertTrue(asset("privacypolicy_CN.html").contains("<h1>隐私政策</h1>"));
    }

    private static String shownUrl() {
        // setup() drives the activity through create, start and resume, so the WebView has been
        // asked to load its page before the URL is read.
        PrivatePolicyActivity screen = Robolectric.buildActivity(PrivatePolicyActivity.class).setup().get();
        String url = shadowOf(screen.mWebView).getLastLoadedUrl();
        // Leaves the screen so the second launch in the test starts from a fresh activity.
        screen.onBackPressed();
        return url;
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty asset would make next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
