// Stand-in for androidx.emoji's EmojiCompat (not served here): init keeps the config; nothing here
// draws emoji.
package androidx.emoji.text;

public class EmojiCompat {

    private static EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat(config);
        return instance;
    }

    public abstract static class Config {
    }
}
