// Replacement for FTB Quests: a task of a quest.
package dev.ftb.mods.ftbquests.quest.task;

public class Task {
    public String id;
    public String title;
}
