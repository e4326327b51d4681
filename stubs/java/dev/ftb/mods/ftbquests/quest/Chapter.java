// Replacement for FTB Quests: a chapter of the quest book.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.List;

public class Chapter {
    String id;
    String title;
    private boolean alwaysInvisible;
    private List<Quest> quests = new ArrayList<>();

    public List<Quest> getQuests() {
        return quests;
    }

    public boolean isAlwaysInvisible() {
        return alwaysInvisible;
    }
}
