/* Stand-in for Google Play Games' LeaderboardsClient; see Games. Keeps each leaderboard's best score. */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    private static final Map<String, Bundle> sScores = new HashMap<>();
    private final Bundle scores;

    LeaderboardsClient(String accountId) {
        if (!sScores.containsKey(accountId)) {
            sScores.put(accountId, new Bundle());
        }
        scores = sScores.get(accountId);
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the higher score, unlike Play Games, where a leaderboard may rank lower scores
        // better.
        scores.putLong(leaderboardId, Math.max(score, scores.getLong(leaderboardId, Long.MIN_VALUE)));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>(new Intent(ACTION_LEADERBOARDS).putExtra("scores", new Bundle(scores)), null);
    }
}
