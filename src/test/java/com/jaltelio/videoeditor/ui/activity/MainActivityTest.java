package com.jaltelio.videoeditor.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dj.fnxs.R;
import com.jaltelio.videoeditor.TestHost;
import com.jaltelio.videoeditor.ui.dialog.SafeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsConsentAndCancelLeaves() throws Exception {
        TestHost.serve(request -> new MockResponse().setBody("{\"data\":{}}"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SafeDialog && dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
