/*
 * Robolectric tests that feed the same two chat messages through four chat adapters, plus one
 * users adapter. The chat adapters read from Firestore, from the Realtime Database, from a plain
 * list and from the Messa query. store() signs in as "a_me" and writes both messages to both
 * stores. Each builder shows its adapter in a RecyclerView and idles so listeners can deliver.
 * assertChatRows checks the expected rows shared by the first three lists. The rebind test runs
 * over all four lists and checks that a reused row stops following its earlier sender's profile.
 */
package com.app.shadi.Adapter;

import static com.app.shadi.Fixtures.documents;
import static com.app.shadi.Fixtures.idle;
import static com.app.shadi.Fixtures.map;
import static com.app.shadi.Fixtures.rebound;
import static com.app.shadi.Fixtures.row;
import static com.app.shadi.Fixtures.set;
import static com.app.shadi.Fixtures.show;
import static com.app.shadi.Fixtures.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.shadi.Chats.Chat;
import com.app.shadi.Chats.ChatActivity;
import com.app.shadi.Class.ChatTest;
import com.app.shadi.Class.Users;
import com.app.shadi.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Each message carries both "User_Message" and "message", so the ChatTest models and Messa
     * read the same text; "date" 1 and 2 fix the order of the Firestore query.
     */
    private static final Map<String, Object> MINE = map("from", "a_me", "type", "text", "User_Message", "Mine", "message", "Mine", "time", "t1", "date", 1L);
    private static final Map<String, Object> THEIRS = map("from", "a_you", "type", "image", "User_Message", "https://example.invalid/i.jpg", "message", "https://example.invalid/i.jpg", "time", "t2", "date", 2L);

    @Before
    public void store() {
        // The signed-in uid matches MINE's sender, which is what places MINE in the right-hand
        // layout.
        System.setProperty("firebase.auth.uid", "a_me");
        set("Users/a_you", "User_Name", "Yo!u");
        FirebaseFirestore.getInstance().document("AdapterChats/1").set(MINE);
        FirebaseFirestore.getInstance().document("AdapterChats/2").set(THEIRS);
        // The Realtime Database copy is keyed "1" and "2", so ordering by key gives the same order
        // as "date" does in Firestore.
        FirebaseDatabase.getInstance().getReference().child("AdapterChats").setValue(map("1", MINE, "2", THEIRS));
    }

    /** Mine on the right with its text; theirs on the left as an image, with the sender's filtered name. */
    private static void assertChatRows(RecyclerView list) {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(R.id.chat2, row(list, 0).getId());
        assertEquals("Mine", text(row(list, 0), R.id.message_text_layout));
        View theirs = row(list, 1);
        assertEquals(R.id.message_single_layout, theirs.getId());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.message_image).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.message_text_layout).getVisibility());
        // The stored name is "Yo!u"; the row is expected to show it with the "!" dropped.
        assertEquals("You", text(theirs, R.id.name_text_layout));
        assertEquals("t2", text(theirs, R.id.time_text_layout));
    }

    private static Query chatsQuery() {
        return FirebaseFirestore.getInstance().collection("AdapterChats").orderBy("date", Query.Direction.ASCENDING);
    }

    private static RecyclerView firestoreList() {
        Fir_store_adapter adapter = new Fir_store_adapter(new FirestoreRecyclerOptions.Builder<ChatTest>().setQuery(chatsQuery(), ChatTest.class).build());
        RecyclerView list = show(adapter);
        // Listening starts only after the adapter is shown, and idle then lets the first snapshot
        // fill the rows.
        adapter.startListening();
        idle();
        return list;
    }

    private static RecyclerView databaseList() {
        com.google.firebase.database.Query query = FirebaseDatabase.getInstance().getReference().child("AdapterChats").orderByKey();
        Fir_Data_adapter adapter = new Fir_Data_adapter(new FirebaseRecyclerOptions.Builder<ChatTest>().setQuery(query, ChatTest.class).build());
        RecyclerView list = show(adapter);
        adapter.startListening();
        idle();
        return list;
    }

    private static RecyclerView listList() {
        List<Chat> chats = new ArrayList<>();
        for (DocumentSnapshot document : documents("AdapterChats")) {
            chats.add(document.toObject(Chat.class));
        }
        // T_Adapter gets a fixed list read once from the documents, so it needs no listening.
        RecyclerView list = show(new T_Adapter(chats));
        idle();
        return list;
    }

    /**
     * This list is checked only by the rebind test below.
     */
    private static RecyclerView messagesList() {
        P_Ad_fir adapter = new P_Ad_fir(new FirestoreRecyclerOptions.Builder<ChatActivity.Messa>().setQuery(chatsQuery(), ChatActivity.Messa.class).build());
        RecyclerView list = show(adapter);
        adapter.startListening();
        idle();
        return list;
    }

    @Test
    public void firestoreAdapterShowsChatRows() {
        assertChatRows(firestoreList());
    }

    @Test
    public void databaseAdapterShowsChatRows() {
        assertChatRows(databaseList());
    }

    @Test
    public void listAdapterShowsChatRows() {
        assertChatRows(listList());
    }

    /** A holder rebound to a message of a sender without profile keeps nothing of the earlier sender. */
    @Test
    public void aReboundRowDropsTheEarlierSender() {
        for (RecyclerView list : new RecyclerView[]{firestoreList(), databaseList(), listList(), messagesList()}) {
            // The holder of row 1 (theirs) ends up showing row 0, whose sender "a_me" has no Users
            // document. Renaming "a_you" afterwards must leave the name empty.
            View row = rebound(list, 1, 0);
            set("Users/a_you", "User_Name", "Changed");
            idle();
            assertEquals("", text(row, R.id.name_text_layout));
        }
    }

    @Test
    public void usersAdapterShowsEachUsersName() {
        set("AdapterUsers/1", "User_Name", "Asha", "User_Thumb_image", "https://example.invalid/a.jpg");
        set("AdapterUsers/2", "User_Name", "Ravi", "User_Thumb_image", "https://example.invalid/r.jpg");
        List<Users> users = new ArrayList<>();
        for (DocumentSnapshot document : documents("AdapterUsers")) {
            users.add(document.toObject(Users.class));
        }
        // Rows follow the documents' order, "1" then "2", so Asha is row 0 and Ravi is row 1.
        RecyclerView list = show(new U_Adapter(users));
        assertEquals("Asha", text(row(list, 0), R.id.name_text_layout));
        assertEquals("Ravi", text(row(list, 1), R.id.name_text_layout));
    }
}
