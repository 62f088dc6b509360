/*
 * Helpers for Robolectric tests of Firebase-backed screens. Data is written as key, value pairs
 * and read back by adding a listener, draining the main looper with idle() and removing the
 * listener, so results depend on callbacks posted to that looper. Adapters are mounted in a bare
 * Activity so that their rows can be read as views.
 */
package com.app.shadi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Data for the stand-ins and reading of what the screens show. */
public final class Fixtures {

    /**
     * Takes the arguments in pairs as key, then value. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a non-String key throws
     * ClassCastException. For example, map("a", 1, "b", 2) gives {a=1, b=2}, and a repeated key
     * keeps its last value.
     */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void set(String path, Object... keysAndValues) {
        // Writes a whole document at a slash path such as Users/n_admin. The returned Task is not
        // awaited.
        FirebaseFirestore.getInstance().document(path).set(map(keysAndValues));
    }

    public static void idle() {
        // Runs the tasks now due on the main looper, so that posted listener callbacks have run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The documents of a Firestore collection, read through a snapshot listener. */
    public static List<DocumentSnapshot> documents(String collection) {
        List<DocumentSnapshot> found = new ArrayList<>();
        ListenerRegistration registration = FirebaseFirestore.getInstance().collection(collection)
                .addSnapshotListener((value, e) -> found.addAll(value.getDocuments()));
        // Idling lets the first snapshot arrive, and removing the registration afterwards keeps
        // later writes from adding to found.
        idle();
        registration.remove();
        return found;
    }

    /** The value at a Realtime Database path, read through a value listener. */
    public static Object value(String path) {
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals. It stays null when nothing is stored at the path.
        Object[] found = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                found[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // child collapses repeated slashes, so a multi-level path such as a/b can be given in one
        // call.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ref.addValueEventListener(listener);
        idle();
        ref.removeEventListener(listener);
        return found[0];
    }

    /** A RecyclerView on a screen of its own, showing the adapter's rows. */
    public static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        // setupActivity takes a plain Activity through create, start and resume, so the list is
        // attached to a visible window and lays out rows that row() can find.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    /** A new row of the list's adapter, shown at one position and then rebound to another, as recycling does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View rebound(RecyclerView list, int from, int to) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created with view type 0 and bound directly, outside the RecyclerView's
        // own recycling. Idling between the two binds lets callbacks started by the first bind
        // arrive before the second, so a test can check that they do not act on the rebound row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, from);
        idle();
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    public static String text(View row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the row has no such view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws NullPointerException there.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
