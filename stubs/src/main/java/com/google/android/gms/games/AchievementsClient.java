/* Stand-in for Google Play Games' AchievementsClient; see Games. Keeps each achievement's steps; unlocked is -1. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    private static final Map<String, Bundle> sAchievements = new HashMap<>();
    private final Bundle steps;

    AchievementsClient(String accountId) {
        if (!sAchievements.containsKey(accountId)) {
            sAchievements.put(accountId, new Bundle());
        }
        steps = sAchievements.get(accountId);
    }

    /**
     * Unlike the real service, reaching a total never unlocks the achievement, and an unlocked one
     * stays at -1.
     */
    public void increment(String id, int numSteps) {
        if (steps.getInt(id) >= 0) {
            steps.putInt(id, steps.getInt(id) + numSteps);
        }
    }

    public void unlock(String id) {
        steps.putInt(id, -1);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(ACTION_ACHIEVEMENTS).putExtra("achievements", new Bundle(steps)), null);
    }
}
