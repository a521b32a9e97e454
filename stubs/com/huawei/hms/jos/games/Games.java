// Stand-in for HMS game services (com.huawei.hms:game; not served here): the current player is the
// one of the setting stub_hms_player_id.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.brimemex.stubs.StubAccounts;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.jos.games.player.Player;

public final class Games {
    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return () -> {
            try {
                return Tasks.forResult(new Player(StubAccounts.require(activity, "stub_hms_player_id")));
            } catch (IllegalStateException e) {
                return Tasks.forException(e);
            }
        };
    }
}
