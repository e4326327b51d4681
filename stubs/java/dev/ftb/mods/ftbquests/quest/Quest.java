// Replacement for FTB Quests: a quest with its tasks and rewards.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

public class Quest {
    String id;
    String title;
    private List<Task> tasks = new ArrayList<>();
    private List<Reward> rewards = new ArrayList<>();

    public List<Task> getTasks() {
        return tasks;
    }

    public List<Reward> getRewards() {
        return rewards;
    }
}
