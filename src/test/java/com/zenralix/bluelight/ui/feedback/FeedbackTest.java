/*
 * Tests the feedback screen against a local ApiServer that records what it receives. The server
 * can be set to reply with a bad signature or a non-zero status. setUp gives each test a fresh
 * server, main process and resumed FeedbackActivity, and the server is stopped afterwards. submit
 * fills the content and contact fields and taps send; awaitToast idles until the reply shows as a
 * toast. The tests cover success followed by auto-close, local checks that send nothing, leaving
 * with unsent text, the contact line and failed replies.
 */
package com.zenralix.bluelight.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenralix.bluelight.App;
import com.zenralix.bluelight.AppProcess;
import com.zenralix.bluelight.R;
import com.zenralix.stubserver.ApiServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FeedbackTest {
    private ApiServer server;
    private App app;
    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the app is launched and the activity is set up, so it is listening by the
        // time anything is submitted.
        server = new ApiServer(443, new File("target/test-feedback.jsonl"));
        server.start();
        app = AppProcess.launch(AppProcess.MAIN);
        controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stopped after every test, because the next setUp binds the same port again.
        server.stop();
    }

    private void submit(String content, String contact) {
        ((EditText) activity.findViewById(R.id.edit_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.edit_feddback_contact)).setText(contact);
        // bottom_view is the send control.
        activity.findViewById(R.id.bottom_view).performClick();
    }

    /** Idles the main looper (where Volley and the loader deliver) until a toast shows, at most 20 s. */
    private String awaitToast() throws InterruptedException {
        // Waits for any latest toast, so a test that submits twice calls ShadowToast.reset in
        // between to wait for the new reply.
        AppProcess.await(0, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submitSendsFeedbackThroughApiList() throws Exception {
        submit("The filter flickers", "me@example.org");
        // A progress dialog shows while the request is in flight and is dismissed by the time the
        // reply toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        assertEquals(app.getString(R.string.feedback_success_message), awaitToast());
        assertFalse(progress.isShowing());
        // The server recorded exactly one entry, with both fields as typed.
        assertEquals(1, server.getFeedback().size());
        assertEquals("The filter flickers", server.getFeedback().get(0).content);
        assertEquals("me@example.org", server.getFeedback().get(0).contact);
        // The screen closes itself after a delay, and 500 ms of idling covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyContentOrNoNetworkSendsNothing() throws Exception {
        // Empty content is rejected with a toast at once, before any network check.
        submit("", "me@example.org");
        assertEquals(app.getString(R.string.feedback_empty_content_error), ShadowToast.getTextOfLatestToast());

        // With no active network, the next submit stops at the check-network toast; an empty
        // contact does not block it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("The filter flickers", "");
        assertEquals(app.getString(R.string.Text_CheckNetwork), ShadowToast.getTextOfLatestToast());

        // Idling two seconds shows that nothing was sent: no dialog ever appeared, the server got
        // nothing and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(server.getFeedback().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWithTextConfirmsAndContactLineMailsOrCopies() throws Exception {
        assertEquals("You can also write to us: feedback@example.com", ((TextView) activity.findViewById(R.id.textview_copy_contact)).getText().toString());
        // The first tap opens a chooser that wraps an ACTION_SENDTO mail intent carrying the
        // mailto address.
        activity.findViewById(R.id.textview_copy_contact).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());

        // No activity can take the mail: the address is copied instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.textview_copy_contact).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_contact_success_info), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_feedback_content)).setText("Half written");
        // Back with unsent text opens a confirm dialog instead of finishing.
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(activity.isFinishing());
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badSignatureFails() throws Exception {
        // A reply with a bad signature counts as a failure: the failure toast shows, nothing is
        // recorded and the screen stays open.
        server.setBadSignature(true);
        submit("The filter flickers", "");
        assertEquals(app.getString(R.string.feedback_failed_message), awaitToast());
        assertTrue(server.getFeedback().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nonZeroStatusFailsAndARetrySendsTheNewText() throws Exception {
        // Status 1 fails the submit even though the server has recorded the entry, so the retry
        // below becomes the second entry.
        server.setFeedbackStatus(1);
        submit("The filter flickers", "");
        assertEquals(app.getString(R.string.feedback_failed_message), awaitToast());
        assertEquals(1, server.getFeedback().size());
        assertFalse(activity.isFinishing());

        server.setFeedbackStatus(0);
        // Cleared so awaitToast waits for the new reply instead of returning the earlier failure
        // toast.
        ShadowToast.reset();
        submit("It flickers at night", "");
        assertEquals(app.getString(R.string.feedback_success_message), awaitToast());
        assertEquals("It flickers at night", server.getFeedback().get(1).content);
        // Leaving before the screen closes itself is no crash.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
