/*
 * Loads an optional JSON file into Firestore and the Realtime Database, then launches one activity
 * under Robolectric and prints what it shows. The keys of the "firestore" object are document
 * paths whose values become those documents, and the "database" object is written at the root.
 * plain first turns nested JSON objects into maps. After the main looper idles, print walks the
 * window's view tree depth-first.
 */
package com.app.shadi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start: puts -Dfirebase.data's file into the stand-ins, opens -Dscreen (default the launcher,
 * notificationsActivity) with -Duser_id as its extra, and prints the text of each shown TextView.
 * Run by: mvn -q test -Dtest=AppStart -Dfirebase.auth.uid=UID [-Dfirebase.data=FILE] [-Dscreen=NAME -Duser_id=UID]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String file = System.getProperty("firebase.data");
        if (file != null) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, Object> firestore = (Map<String, Object>) plain(data.optJSONObject("firestore"));
            for (Map.Entry<String, Object> document : firestore.entrySet()) {
                FirebaseFirestore.getInstance().document(document.getKey()).set((Map<String, Object>) document.getValue());
            }
            // Setting the root replaces everything stored under it with the file's "database"
            // object.
            FirebaseDatabase.getInstance().getReference().setValue(plain(data.optJSONObject("database")));
        }
        // The name is taken relative to com.app.shadi, so a screen in a subpackage is named like
        // "Chats.ChatActivity"; asSubclass fails at once if the class is not an Activity.
        Class<? extends Activity> screen = Class.forName("com.app.shadi." + System.getProperty("screen", "notificationsActivity")).asSubclass(Activity.class);
        // Without -Duser_id, the extra is null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user_id", System.getProperty("user_id"));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the queued listener callbacks, so data delivered by listeners is on screen
        // before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static Object plain(Object value) throws Exception {
        if (!(value instanceof JSONObject)) {
            // Anything that is not a JSONObject, arrays and scalars included, passes through
            // unchanged; for {"a":{"b":1}} the result is a map from a to a map from b to 1.
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(((JSONObject) value).get(key)));
        }
        return map;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // A view that is not visible hides its whole subtree, even children marked visible.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
