/*
 * Robolectric tests of CommentsActivity, the profile screen, signed in as "c_me" with the viewed
 * profile's uid in the "user_id" extra. Each test seeds Firestore or the Realtime Database through
 * Fixtures or DB, then opens the screen. It idles so listeners can deliver, then checks views,
 * icons, started intents or stored values. The tests cover the header and its dialog and which
 * parts the profile settings hide. They also cover online state, likes, warnings up to blocking,
 * posting and listing comments, the chat button, what stops after destroy, and the ad layouts.
 */
package com.app.shadi.Chats;

import static com.app.shadi.Fixtures.documents;
import static com.app.shadi.Fixtures.idle;
import static com.app.shadi.Fixtures.rebound;
import static com.app.shadi.Fixtures.row;
import static com.app.shadi.Fixtures.set;
import static com.app.shadi.Fixtures.text;
import static com.app.shadi.Fixtures.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /**
     * Realtime Database root shared by all tests. Likes live under Likes/{profile}/{user},
     * warnings under waring/{profile}/{user}, and presence under online/{profile}/online.
     */
    private static final DatabaseReference DB = FirebaseDatabase.getInstance().getReference();

    /**
     * Kept from the last open() call so a test can drive pause, stop and destroy itself.
     */
    private ActivityController<CommentsActivity> controller;

    @Before
    public void signIn() {
        System.setProperty("firebase.auth.uid", "c_me");
    }

    private CommentsActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("user_id", userId);
        // setup() takes the activity through create, start and resume, so its listeners are
        // attached before idle runs.
        controller = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static int shown(CommentsActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int image(CommentsActivity activity, int id) {
        // Resource id the button's current drawable was built from, which tells which icon is
        // shown.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerShowsTheProfileAndItsDialog() {
        set("Users/c_head", "User_Name", "Meera", "User_Status", "Hello", "User_Thumb_image", "https://example.invalid/m.jpg");
        CommentsActivity activity = open("c_head");
        assertEquals("Meera", text(activity.getWindow().getDecorView(), R.id.comment_name));
        // Tapping the picture opens a dialog with the name and the "User_Status" text.
        activity.findViewById(R.id.comment_img).performClick();
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Meera", text(dialog, R.id.dialog_name));
        assertEquals("Hello", text(dialog, R.id.comment_status));
    }

    @Test
    public void profileSettingsHideParts() {
        set("Users/c_owner", "User_Name", "Owner", "owner", "true", "User_set", "Not allow", "from", "c_me");
        // A profile whose "from" matches the signed-in uid, with "owner" set to "true": the owner
        // mark is expected to show while the comment, chat and warning controls are hidden.
        CommentsActivity own = open("c_owner");
        assertEquals(View.INVISIBLE, shown(own, R.id.top_down));
        assertEquals(View.VISIBLE, shown(own, R.id.check_owner));
        assertEquals(View.INVISIBLE, shown(own, R.id.hide_com));
        assertEquals(View.INVISIBLE, shown(own, R.id.pro_chat_btn));
        assertEquals(View.INVISIBLE, shown(own, R.id.imageButton));

        set("Users/c_other", "User_Name", "Other", "User_set", "allow", "User_set_chat", "Not allow", "from", "c_x");
        // Someone else's profile that allows comments but not chat: comments and the warning show,
        // and the chat button does not.
        CommentsActivity other = open("c_other");
        assertEquals(View.VISIBLE, shown(other, R.id.top_down));
        assertEquals(View.VISIBLE, shown(other, R.id.hide_com));
        assertEquals(View.INVISIBLE, shown(other, R.id.pro_chat_btn));
        assertEquals(View.VISIBLE, shown(other, R.id.imageButton));
    }

    @Test
    public void onlineShowsTheIconOrTheLastSeenTime() {
        DB.child("online/c_online/online").setValue("true");
        // A presence value of "true" reads as online, with the icon shown.
        CommentsActivity activity = open("c_online");
        assertEquals("Online", text(activity.getWindow().getDecorView(), R.id.comment_online));
        assertEquals(View.VISIBLE, shown(activity, R.id.userSingleOnlineIcon));

        // Any other value is taken as a millisecond time. Going 5 minutes and 500 ms back gives at
        // least 300,500 ms, which whole-minute division turns into "5 minutes ago", and the icon
        // is hidden.
        DB.child("online/c_online/online").setValue(String.valueOf(System.currentTimeMillis() - 5 * 60 * 1000 - 500));
        idle();
        assertEquals("5 minutes ago", text(activity.getWindow().getDecorView(), R.id.comment_online));
        assertEquals(View.INVISIBLE, shown(activity, R.id.userSingleOnlineIcon));
    }

    @Test
    public void aLikeTappedTwiceIsGoneAgain() {
        // One like from another user already exists, so the count starts at 1 with the empty icon.
        DB.child("Likes/c_liked/c_x").setValue("ramdam");
        CommentsActivity activity = open("c_liked");
        assertEquals("Likes :1", text(activity.getWindow().getDecorView(), R.id.like_info));
        assertEquals(R.drawable.ic_like_no, image(activity, R.id.like_no));

        // The first tap adds c_me's like, giving a count of 2 and the star icon.
        activity.findViewById(R.id.like_no).performClick();
        idle();
        assertEquals("Likes :2", text(activity.getWindow().getDecorView(), R.id.like_info));
        assertEquals(R.drawable.ic_star_black_24dp, image(activity, R.id.like_no));

        // A second tap removes it again: the count drops back to 1 and no node is left at
        // Likes/c_liked/c_me.
        activity.findViewById(R.id.like_no).performClick();
        idle();
        assertEquals("Likes :1", text(activity.getWindow().getDecorView(), R.id.like_info));
        assertEquals(R.drawable.ic_like_no, image(activity, R.id.like_no));
        assertNull(value("Likes/c_liked/c_me"));
    }

    @Test
    public void aWarningTapAddsMineAndLeavesMyLike() {
        CommentsActivity activity = open("c_warned");
        assertEquals("Warning :0", text(activity.getWindow().getDecorView(), R.id.warnig_info));
        // The like comes first, so the warning must not disturb a like of mine that already
        // exists.
        activity.findViewById(R.id.like_no).performClick();
        idle();

        // another user's like arrives as I tap the warning
        DB.child("Likes/c_warned/c_x").setValue("ramdam");
        // The warning tap stores c_me under waring/c_warned; the asserts below check that c_me's
        // like at Likes/c_warned survives it.
        activity.findViewById(R.id.imageButton).performClick();
        idle();
        assertEquals("Warning :1", text(activity.getWindow().getDecorView(), R.id.warnig_info));
        assertEquals(R.drawable.ic_pan_tool_black_24dp, image(activity, R.id.imageButton));
        assertEquals("ramdam", value("waring/c_warned/c_me"));
        assertEquals("ramdam", value("Likes/c_warned/c_me"));
    }

    @Test
    public void theThirdWarningBlocksAndTheSecondDoesNot() throws Exception {
        set("Users/c_bad", "User_Name", "Bad", "User_Thumb_image", "https://example.invalid/b.jpg");
        set("Users_list/c_bad", "User_Name", "Bad");
        // Storage is a local directory, target/storage by default. The profile picture and its
        // thumbnail are created so their deletion can be checked.
        File storage = new File(System.getProperty("firebase.storage.dir", "target/storage"), "profile_images");
        new File(storage, "thumbs").mkdirs();
        new File(storage, "c_bad.jpg").createNewFile();
        new File(storage, "thumbs/c_bad.jpg").createNewFile();
        DB.child("waring/c_bad/c_x").setValue("ramdam");
        DB.child("waring/c_bad/c_y").setValue("ramdam");
        CommentsActivity activity = open("c_bad");
        // With two warnings the profile is still usable: comments are shown and the block notice
        // is gone.
        assertEquals("Warning :2", text(activity.getWindow().getDecorView(), R.id.warnig_info));
        assertEquals(View.VISIBLE, shown(activity, R.id.comments_chek));
        assertEquals(View.GONE, shown(activity, R.id.blockuser));

        // The third warning is expected to block the profile. The comments part hides and the
        // block notice shows. The Users_list entry goes, and the Users document gets "block" set
        // to "5" and an empty name. Both picture files are deleted.
        activity.findViewById(R.id.imageButton).performClick();
        idle();
        assertEquals("Warning :3", text(activity.getWindow().getDecorView(), R.id.warnig_info));
        assertEquals(View.INVISIBLE, shown(activity, R.id.comments_chek));
        assertEquals(View.VISIBLE, shown(activity, R.id.blockuser));
        assertEquals(View.VISIBLE, shown(activity, R.id.appCompatImageView));
        assertTrue(documents("Users_list").stream().noneMatch(d -> d.getId().equals("c_bad")));
        DocumentSnapshot user = documents("Users").stream().filter(d -> d.getId().equals("c_bad")).findFirst().get();
        assertEquals("5", user.getString("block"));
        assertEquals("", user.getString("User_Name"));
        assertFalse(new File(storage, "c_bad.jpg").exists());
        assertFalse(new File(storage, "thumbs/c_bad.jpg").exists());
    }

    @Test
    public void sendAddsACommentAndAnEmptyBoxSendsNothing() {
        CommentsActivity activity = open("c_post");
        EditText box = activity.findViewById(R.id.comment_text);
        // An empty box writes no comment.
        activity.findViewById(R.id.comment_send_btn).performClick();
        idle();
        assertEquals(0, documents("Comments/c_post/com").size());

        box.setText("Lovely");
        activity.findViewById(R.id.comment_send_btn).performClick();
        idle();
        List<DocumentSnapshot> comments = documents("Comments/c_post/com");
        assertEquals(1, comments.size());
        assertEquals("Lovely", comments.get(0).getString("comments"));
        assertEquals("c_me", comments.get(0).getString("from"));
        // Besides "comments" and "from", a "date" field is stored as well.
        assertTrue(comments.get(0).contains("date"));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void commentsListNewestFirstAndATapOpensTheCommenter() {
        set("Users/c_writer", "User_Name", "Writer", "User_Thumb_image", "https://example.invalid/w.jpg");
        set("Comments/c_list/com/a", "from", "c_x", "comments", "Older", "time", "1/1/26", "date", 1L);
        set("Comments/c_list/com/b", "from", "c_writer", "comments", "Newer", "time", "1/2/26", "date", 2L);
        CommentsActivity activity = open("c_list");
        RecyclerView list = activity.findViewById(R.id.coments_user);
        // Newest first: "b" with date 2 is row 0, and "a" with date 1 is row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("Newer", text(newest, R.id.message_text_layout));
        assertEquals("Writer", text(newest, R.id.name_text_layout));
        assertEquals("1/2/26", text(newest, R.id.time_text_layout));
        assertEquals("Older", text(row(list, 1), R.id.message_text_layout));

        // Tapping a comment opens the commenter's own profile screen.
        newest.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c_writer", next.getStringExtra("user_id"));

        // a row rebound to a commenter without profile no longer follows the earlier one
        View rebound = rebound(list, 0, 1);
        set("Users/c_writer", "User_Name", "Renamed");
        // The row now shows the comment from "c_x", who has no Users document, so renaming
        // "c_writer" must leave its name empty.
        idle();
        assertEquals("", text(rebound, R.id.name_text_layout));
    }

    @Test
    public void chatButtonOpensTheChat() {
        CommentsActivity activity = open("c_chat");
        // The chat button starts ChatActivity for the viewed profile, not for the signed-in user.
        activity.findViewById(R.id.pro_chat_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c_chat", next.getStringExtra("user_id"));
    }

    @Test
    public void aClosedScreenNoLongerFollowsTheProfile() {
        set("Users/c_gone", "User_Name", "Before");
        CommentsActivity activity = open("c_gone");
        // After destroy, none of the changes below may reach the screen: every view keeps what it
        // showed before.
        controller.pause().stop().destroy();
        set("Users/c_gone", "User_Name", "After");
        DB.child("Likes/c_gone/c_x").setValue("ramdam");
        DB.child("waring/c_gone/c_x").setValue("ramdam");
        DB.child("online/c_gone/online").setValue("true");
        idle();
        View screen = activity.getWindow().getDecorView();
        assertEquals("Before", text(screen, R.id.comment_name));
        assertEquals("Likes :0", text(screen, R.id.like_info));
        assertEquals("Warning :0", text(screen, R.id.warnig_info));
        // The online text was empty before and stays so, since no presence existed when the screen
        // opened.
        assertEquals("", text(screen, R.id.comment_online));
    }

    @Test
    public void admobBannerShowsAndAdsAreDestroyedWithTheScreen() {
        CommentsActivity activity = open("c_ads");
        // One ad layout is expected to be gone and the other to be shown.
        assertEquals(View.GONE, shown(activity, R.id.face_linear));
        assertEquals(View.VISIBLE, shown(activity, R.id.layout));
        controller.pause().stop().destroy();
        // Destroying the screen must go through without error, ads included.
        assertTrue(activity.isDestroyed());
    }
}
