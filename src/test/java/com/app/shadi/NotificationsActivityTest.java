package com.app.shadi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Before
    public void signIn() {
        System.setProperty("firebase.auth.uid", "n_me");
    }

    @Test
    public void listsNewestFirst() {
        Map<String, Object> a = new HashMap<>();
        a.put("from", "n_admin"); a.put("time", "10:30"); a.put("date", 1L); a.put("User_Message", "hi");
        FirebaseFirestore.getInstance().document("notifiowner/n_me/noti/a").set(a);
        Map<String, Object> b = new HashMap<>(a);
        b.put("time", "11:00"); b.put("date", 2L);
        FirebaseFirestore.getInstance().document("notifiowner/n_me/noti/b").set(b);
        notificationsActivity activity = Robolectric.setupActivity(notificationsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.notification_rec);
        assertEquals(2, list.getChildCount());
        assertEquals("Admin 11:00", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
