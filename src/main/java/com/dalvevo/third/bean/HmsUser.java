package com.dalvevo.third.bean;

/**
 * A HUAWEI ID sign-in with the player of HUAWEI game services.
 */
public class HmsUser {
    private final String unionId;
    private final String name;
    private final String playerId;

    public HmsUser(String unionId, String name, String playerId) {
        this.unionId = unionId;
        this.name = name;
        this.playerId = playerId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public String getPlayerId() {
        return playerId;
    }
}
