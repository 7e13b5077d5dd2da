/*
 * Drives MainActivity under Robolectric while TestHost serves the app's HTTP calls, and checks the
 * consent dialog shown at start, the two agreement links in its message, and the update dialog
 * reached after consent. clickLink opens the activity, waits for the network and the main looper,
 * then taps one link span. serveUpdate answers API paths with version data read from a mutable
 * array at request time, and other paths with the apk body. sure taps the consent button and waits
 * for the AppUpdateDialog. Each test starts a fresh activity, so the dialog checks follow the
 * order the app shows them.
 */
package com.jaltelio.videoeditor.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.TestHost;
import com.jaltelio.videoeditor.ui.dialog.AppUpdateDialog;
import com.jaltelio.videoeditor.ui.dialog.SafeDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsConsentAndCancelLeaves() throws Exception {
        // Every request gets an empty data object, so this test depends only on the consent dialog
        // that setup opens.
        TestHost.serve(request -> new MockResponse().setBody("{\"data\":{}}"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SafeDialog && dialog.isShowing());
        // Cancelling consent finishes the activity; there is no way into the app without agreeing.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOpensServedAgreement() throws Exception {
        // A served yhxy_url must replace the built-in address; span 0 in the consent message is
        // the user agreement link.
        TestHost.serve(r -> new MockResponse().setBody("{\"data\":{\"yhxy_url\":\"https://served.example/u\"}}"));
        Intent intent = clickLink(0);
        assertEquals("用户协议 https://served.example/u", intent.getStringExtra("title") + " " + intent.getStringExtra("url"));
        // ExemptionActivity loads its url extra into the WebView, so the last loaded URL proves
        // the served address reached the page.
        ExemptionActivity page = Robolectric.buildActivity(ExemptionActivity.class, intent).setup().get();
        assertEquals("https://served.example/u", shadowOf(page.<WebView>findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void linkFallsBackWhenInitFails() throws Exception {
        // A 500 makes the startup request fail, so span 1, the privacy link, must fall back to the
        // built-in address checked below.
        TestHost.serve(r -> new MockResponse().setResponseCode(500));
        Intent intent = clickLink(1);
        assertEquals("隐私协议 https://service.example/yszc.html", intent.getStringExtra("title") + " " + intent.getStringExtra("url"));
    }

    @Test
    public void updateOptionalUnlessEnforced() throws Exception {
        // v holds the enforce flag and the download URL, and the server reads them on every
        // request, so setting v[0] to "1" later changes the next answer without restarting the
        // server.
        String[] v = {"0", ""};
        serveUpdate(v, "");
        Dialog optional = sure();
        TextView later = optional.findViewById(R.id.tvUpdate);
        // Optional update: "以后再说" is shown, the dialog can be cancelled, and tapping it dismisses
        // the dialog.
        assertEquals("以后再说", later.getText().toString());
        assertTrue(shadowOf(optional).isCancelable());
        later.performClick();
        assertFalse(optional.isShowing());
        v[0] = "1";
        // A second start now gets enforce 1, so the later button is gone and back leaves the
        // dialog showing.
        Dialog mandatory = sure();
        assertEquals(View.GONE, mandatory.findViewById(R.id.tvUpdate).getVisibility());
        mandatory.onBackPressed();
        assertTrue(mandatory.isShowing());
    }

    @Test
    public void grantedUpdateInstalls() throws Exception {
        // 60,000 bytes of body, compared byte for byte after the download and again through the
        // install URI.
        String apk = "apk".repeat(20_000);
        String[] v = {"0", ""};
        // The apk URL only exists once the server runs, so it is written into v[1] afterwards; the
        // dispatcher reads v per request and picks it up.
        v[1] = serveUpdate(v, apk);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device starts this provider with the process; it gives utilcode the app.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".utilcode.fileprovider").close();
        Dialog dialog = sure();
        // Starting the download hides both buttons, so the user cannot start it twice or back out.
        dialog.findViewById(R.id.tvAppUpdate).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.tvAppUpdate).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvUpdate).getVisibility());
        // The install intent starts only after the download completes, so waiting for it means the
        // progress and the file are final.
        TestHost.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("更新至100%", dialog.<TextView>findViewById(R.id.tv_progress).getText().toString());
        assertArrayEquals(apk.getBytes(), Files.readAllBytes(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toPath().resolve("app/apk/app.apk")));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent is ACTION_VIEW on a content: URI, and reading it back through the
        // resolver proves the file provider maps to the downloaded file.
        assertEquals(Intent.ACTION_VIEW + " content", install.getAction() + " " + install.getData().getScheme());
        assertArrayEquals(apk.getBytes(), app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /**
     * Returns the intent started by tapping link span 0 or 1 in the consent message, checked to
     * target ExemptionActivity.
     */
    private static Intent clickLink(int link) throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits for both the OkHttp calls and the main looper, so the link text reflects the init
        // answer, served or fallback, before a span is tapped.
        TestHost.idleUntil(() -> OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[link].onClick(message);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExemptionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String serveUpdate(String[] v, String apk) throws Exception {
        // Example: with v = {"1", url} an /api/ request gets
        // {"data":{"versiondata":{"enforce":1,"downloadurl":"url"}}}; any other path gets the apk
        // body. Returns the server's URL for /a.apk.
        return TestHost.serve(r -> r.getPath().startsWith("/api/") ? new MockResponse().setBody("{\"data\":{\"versiondata\":{\"enforce\":"
                + v[0] + ",\"downloadurl\":\"" + v[1] + "\"}}}") : new MockResponse().setBody(apk)).url("/a.apk").toString();
    }

    /**
     * Starts a fresh MainActivity, accepts consent, and returns the update dialog once the version
     * check opens it.
     */
    private static Dialog sure() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        return ShadowDialog.getLatestDialog();
    }
}
