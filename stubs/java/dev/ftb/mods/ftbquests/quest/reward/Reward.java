// Replacement for FTB Quests: a reward of a quest; with a command it is a command reward ({p} = player name).
package dev.ftb.mods.ftbquests.quest.reward;

public class Reward {
    public String id;
    public String title;
    public String command;
}
