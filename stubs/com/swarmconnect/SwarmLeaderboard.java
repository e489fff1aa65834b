package com.swarmconnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Swarm leaderboard service: it sends nothing and keeps each submitted
 * {leaderboard id, score} so that a test can read what the game submitted.
 */
public class SwarmLeaderboard {

    public static final List<int[]> SUBMITTED = new ArrayList<>();

    public static void submitScore(int leaderboardId, int score) {
        // Records locally, whereas the real service sends the score.
        SUBMITTED.add(new int[]{leaderboardId, score});
    }
}
