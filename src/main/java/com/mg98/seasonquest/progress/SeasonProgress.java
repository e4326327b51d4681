/*
 * Quest counts for one week, plus a truncated completion percentage.
 */
package com.mg98.seasonquest.progress;

public class SeasonProgress {
    public int totalQuests = 0;
    public int completedQuests = 0;
    public int claimedRewards = 0;

    public int getPercent() {
        if (totalQuests == 0) return 0;
        // Integer division rounds down: 2 of 3 gives 66.
        return (completedQuests * 100) / totalQuests;
    }
}
