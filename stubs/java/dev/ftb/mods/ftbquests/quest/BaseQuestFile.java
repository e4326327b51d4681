// Replacement for FTB Quests: a quest book and the progress of each team.
package dev.ftb.mods.ftbquests.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BaseQuestFile {
    List<Chapter> chapters = new ArrayList<>();
    private final transient Map<UUID, TeamData> teams = new HashMap<>();

    public Chapter getChapter(long id) {
        return chapters.stream().filter(c -> hasId(c.id, id)).findFirst().orElse(null);
    }

    /** Die Quests des Kapitels oder die Quest mit dieser ID; null, wenn keins passt. */
    public List<Quest> getQuests(long id) {
        Chapter chapter = getChapter(id);
        return chapter != null ? chapter.getQuests() : chapters.stream().flatMap(c -> c.getQuests().stream())
            .filter(q -> hasId(q.id, id)).map(List::of).findFirst().orElse(null);
    }

    /** Die Team-ID eines Spielers ist seine UUID. */
    public TeamData getOrCreateTeamData(UUID teamId) {
        return teams.computeIfAbsent(teamId, k -> new TeamData());
    }

    public abstract void markDirty();

    private static boolean hasId(String hex, long id) {
        return String.format("%016X", id).equalsIgnoreCase(hex);
    }
}
