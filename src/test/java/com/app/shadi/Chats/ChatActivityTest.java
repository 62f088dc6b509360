/*
 * Robolectric tests of ChatActivity, signed in as "h_me". They check how the two sides of a
 * conversation are drawn and what tapping them opens. They also check what the send button writes
 * and what the name filter keeps. Each test opens the screen through open(), which idles so the
 * adapter's first snapshot is shown.
 */
package com.app.shadi.Chats;

import static com.app.shadi.Fixtures.documents;
import static com.app.shadi.Fixtures.idle;
import static com.app.shadi.Fixtures.row;
import static com.app.shadi.Fixtures.set;
import static com.app.shadi.Fixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.R;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void signIn() {
        // Profiles for both sides give the rows the names "Me" and "You".
        System.setProperty("firebase.auth.uid", "h_me");
        set("Users/h_me", "User_Name", "Me");
        set("Users/h_you", "User_Name", "You");
    }

    private static ChatActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("user_id", userId);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsTheConversationMineOnTheRight() {
        set("Chats/h_me_h_you/messages/1", "from", "h_you", "type", "image", "message", "https://example.invalid/p.jpg", "time", "t1", "date", 1L);
        set("Chats/h_me_h_you/messages/2", "from", "h_me", "type", "text", "message", "hello", "time", "t2", "date", 2L);
        // "h_me" sorts before "h_you", which is why the messages above sit under Chats/h_me_h_you.
        ChatActivity activity = open("h_you");
        RecyclerView list = activity.findViewById(R.id.chat_rec);
        assertEquals(2, list.getAdapter().getItemCount());

        // Ordered by "date", the image from "h_you" (date 1) is row 0 on the left, and the text
        // from "h_me" (date 2) is row 1.
        View theirs = row(list, 0);
        assertEquals(R.id.message_single_layout, theirs.getId());
        assertEquals("You", text(theirs, R.id.name_text_layout));
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.message_text_layout).getVisibility());
        // Tapping the image is expected to open a dialog holding an image_view.
        theirs.findViewById(R.id.message_image).performClick();
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.image_view));

        View mine = row(list, 1);
        assertEquals(R.id.chat2, mine.getId());
        assertEquals("hello", text(mine, R.id.message_text_layout));
        assertEquals("Me", text(mine, R.id.name_text_layout));
        // Tapping one's own row starts CommentsActivity for one's own uid.
        mine.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h_me", next.getStringExtra("user_id"));
    }

    @Test
    public void sendAddsATextAndAnEmptyBoxSendsNothing() {
        // Here "h_a" sorts before "h_me", so the chat lives at Chats/h_a_h_me.
        ChatActivity activity = open("h_a");
        EditText box = activity.findViewById(R.id.chat_text);
        // The box is still empty, so nothing may be written.
        activity.findViewById(R.id.chat_send_btn).performClick();
        idle();
        assertEquals(0, documents("Chats/h_a_h_me/messages").size());

        box.setText("hi there");
        activity.findViewById(R.id.chat_send_btn).performClick();
        idle();
        List<DocumentSnapshot> messages = documents("Chats/h_a_h_me/messages");
        assertEquals(1, messages.size());
        assertEquals("hi there", messages.get(0).getString("message"));
        assertEquals("text", messages.get(0).getString("type"));
        assertEquals("h_me", messages.get(0).getString("from"));
        // The box is cleared, and because the adapter listens, the new message shows as row 0.
        assertEquals("", box.getText().toString());
        RecyclerView list = activity.findViewById(R.id.chat_rec);
        assertEquals("hi there", text(row(list, 0), R.id.message_text_layout));
    }

    @Test
    public void nameFilterKeepsLettersDigitsAndSpaces() {
        TextView name = new TextView(RuntimeEnvironment.getApplication());
        name.setFilters(new android.text.InputFilter[]{ChatActivity.getEditTextFilter()});
        // The "!" is dropped while the space and the digit are kept: seven characters go in and
        // six come out.
        name.setText("Ann!e 2");
        assertEquals("Anne 2", name.getText().toString());
    }
}
