package t2;

/**
 * Stand-in for AdMob's LoadAdError (an ad service that is not rebuilt): c() is the message.
 */
public class m_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
