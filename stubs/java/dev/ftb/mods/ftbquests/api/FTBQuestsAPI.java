// Replacement for FTB Quests: the API entry that hands out the quest book.
package dev.ftb.mods.ftbquests.api;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

public interface FTBQuestsAPI {
    /** Hier gibt es nur das Quest-Buch des Servers. */
    static FTBQuestsAPI api() {
        return isClient -> ServerQuestFile.INSTANCE;
    }

    BaseQuestFile getQuestFile(boolean isClient);
}
