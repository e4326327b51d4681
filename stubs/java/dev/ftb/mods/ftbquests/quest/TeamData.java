// Replacement for FTB Quests: one team's progress, in memory only.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TeamData {
    /** Erledigte Aufgaben und abgeholte Belohnungen; IDs sind im ganzen Buch eindeutig. */
    private final Set<String> done = new HashSet<>();

    public void resetProgress(Task task) {
        done.remove(task.id);
    }

    public void completeTask(Task task) {
        done.add(task.id);
    }

    public void deleteReward(Reward reward) {
        done.remove(reward.id);
    }

    /** @return true, wenn die Belohnung erst jetzt abgeholt ist */
    public boolean claimReward(Reward reward) {
        return done.add(reward.id);
    }

    public boolean isCompleted(Quest quest) {
        return quest.getTasks().stream().allMatch(task -> done.contains(task.id));
    }

    public boolean isRewardClaimed(UUID player, Reward reward) {
        return done.contains(reward.id);
    }
}
