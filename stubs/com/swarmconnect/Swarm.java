package com.swarmconnect;

/**
 * Stand-in for the Swarm leaderboard service: a service that is always set up.
 */
public class Swarm {

    public static boolean isInitialized() {
        // Always true here.
        return true;
    }
}
