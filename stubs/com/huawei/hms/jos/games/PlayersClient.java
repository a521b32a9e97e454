// Stand-in for HMS game services: the player information client.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.player.Player;

public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
