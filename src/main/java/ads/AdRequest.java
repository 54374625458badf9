package ads;

import java.util.HashMap;

import a3.i3_2;

/**
 * A request for a rewarded ad, with no extras: the internal request that its loader receives.
 */
public class AdRequest {
    private final i3_2 request = new i3_2(new HashMap<>());

    public i3_2 toInternalRequest() {
        return request;
    }
}
