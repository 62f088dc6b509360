// Stand-in for Cloud Firestore's Query: the documents of one collection of the in-memory store,
// optionally ordered by a field (documents without it are left out).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final String field;
    private final Direction direction;

    Query(FirebaseFirestore db, String path, String field, Direction direction) {
        this.db = db;
        this.path = path;
        this.field = field;
        this.direction = direction;
    }

    public Query orderBy(String field, Direction direction) {
        // A second orderBy replaces the first here, whereas Firestore adds it as a further
        // ordering.
        return new Query(db, path, field, direction);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.watch(path, () -> listener.onEvent(snapshot(), null));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private QuerySnapshot snapshot() {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : db.documents.entrySet()) {
            String key = document.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0
                    && (field == null || document.getValue().containsKey(field))) {
                found.add(new DocumentSnapshot(new DocumentReference(db, key), document.getValue()));
            }
        }
        Comparator<DocumentSnapshot> order = Comparator.comparing(DocumentSnapshot::getId);
        if (field != null) {
            // Equal values keep map order here, not Firestore's document-ID tiebreak.
            order = Comparator.comparing(snapshot -> (Comparable) snapshot.get(field));
        }
        found.sort(direction == Direction.DESCENDING ? order.reversed() : order);
        return new QuerySnapshot(found);
    }
}
