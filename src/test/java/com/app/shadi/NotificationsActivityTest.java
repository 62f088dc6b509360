/*
 * Robolectric tests of notificationsActivity's list of notifications. Before each test, n_me is
 * signed in and given two notifications: one from n_admin, who has a Users profile, and one from
 * n_nobody, who has none. The activity is then opened, and the looper is idled so that the first
 * snapshot fills the list. The tests cover order, stopping and restarting the listening, the
 * Open/Delete dialog, deletion, and rows whose sender has no profile.
 */
package com.app.shadi;

import static com.app.shadi.Fixtures.documents;
import static com.app.shadi.Fixtures.idle;
import static com.app.shadi.Fixtures.rebound;
import static com.app.shadi.Fixtures.row;
import static com.app.shadi.Fixtures.set;
import static com.app.shadi.Fixtures.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    private ActivityController<notificationsActivity> controller;
    private RecyclerView list;

    @Before
    public void open() {
        // FirebaseAuth.getUid reads the signed-in uid from this property, so the activity sees
        // n_me as the current user.
        System.setProperty("firebase.auth.uid", "n_me");
        set("Users/n_admin", "User_Name", "Admin One", "User_Thumb_image", "https://example.invalid/a.jpg");
        set("notifiowner/n_me/noti/old", "from", "n_admin", "time", "10:30", "date", 1L, "User_Message", "First");
        set("notifiowner/n_me/noti/new", "from", "n_nobody", "time", "11:00", "date", 2L, "User_Message", "Second");
        // setup() runs create, start and resume. The idle() that follows delivers the data the
        // screen listens for, so rows exist before any test starts.
        controller = Robolectric.buildActivity(notificationsActivity.class).setup();
        list = controller.get().findViewById(R.id.notification_rec);
        idle();
    }

    @Test
    public void listsNotificationsNewestFirst() {
        // The document "new" has date 2 and time 11:00, so it comes first, ahead of "old" with
        // date 1. Each row reads "Admin" followed by the time, whoever sent it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Admin 11:00", text(row(list, 0), R.id.noti_text));
        assertEquals("Admin 10:30", text(row(list, 1), R.id.noti_text));
    }

    @Test
    public void aStoppedScreenStopsListeningAndStartsAgain() {
        RecyclerView.Adapter<?> stopped = list.getAdapter();
        // The screen is paused before it is stopped, as a real lifecycle does. A write made while
        // it is stopped must not reach the old adapter, which still counts 2.
        controller.pause().stop();
        set("notifiowner/n_me/noti/newest", "from", "n_admin", "time", "12:00", "date", 3L, "User_Message", "Third");
        idle();
        assertEquals(2, stopped.getItemCount());
        // The adapter is looked up again after the restart. It must now show all 3 notifications,
        // with the one dated 3 at the top.
        controller.restart().resume();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Admin 12:00", text(row(list, 0), R.id.noti_text));
        FirebaseFirestore.getInstance().document("notifiowner/n_me/noti/newest").delete();
    }

    @Test
    public void openShowsTheMessageWithTheSendersName() {
        // Position 1 holds the notification from n_admin, who has a profile, so clicking it opens
        // a dialog offering Open and Delete.
        row(list, 1).performClick();
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"Open", "Delete"}, options.getItems());
        // Open shows a second dialog with the notification's User_Message and the sender's
        // User_Name from Users/n_admin.
        options.clickOnItem(0);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("First", text(shadowOf(message).getView(), R.id.notifi_message));
        assertEquals("Admin One", text(shadowOf(message).getView(), R.id.dialog_name));
    }

    @Test
    public void deleteRemovesTheNotificationAndItsRow() {
        row(list, 1).performClick();
        // Item 1 is Delete. After idling, both the stored document and its row are gone, leaving
        // only the 11:00 notification.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(1, documents("notifiowner/n_me/noti").size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Admin 11:00", text(row(list, 0), R.id.noti_text));
    }

    @Test
    public void aSenderWithoutProfileGetsNoOptions() {
        // Position 0 holds the notification from n_nobody, who has no Users document, so the row
        // has no click listener and performClick returns false.
        assertFalse(row(list, 0).performClick());
        // nor does a row rebound to it from a sender with a profile, whatever that profile does next
        View row = rebound(list, 1, 0);
        set("Users/n_admin", "User_Name", "Admin Two");
        // Changing the earlier sender's profile after the rebind must not bring back that sender's
        // click handler on the row now showing position 0, and no dialog may open.
        idle();
        assertFalse(row.performClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
