/*
 * Counts, for one player, the quests in the chapter mapped to a week: how many exist, how many are
 * completed and how many have a claimed reward. It reads these from FTB Quests team data and
 * returns them in a SeasonProgress.
 */
package com.mg98.seasonquest.progress;

import com.mg98.seasonquest.ftb.SeasonChapters;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.reward.Reward;

import net.minecraft.server.level.ServerPlayer;

public class ProgressUtil {

    public static SeasonProgress getProgress(ServerPlayer player, int week) {
        SeasonProgress p = new SeasonProgress();

        BaseQuestFile file = FTBQuestsAPI.api().getQuestFile(false);
        // With no quest file loaded, or no chapter found, the caller gets all counts at zero
        // rather than null.
        if (file == null) return p;

        String chapterId = SeasonChapters.getChapterIdForWeek(week);
        // The chapter id is a hex string parsed as unsigned, so ids with the top bit set still fit
        // in a long; a non-hex string throws NumberFormatException.
        long id = Long.parseUnsignedLong(chapterId, 16);

        Chapter chapter = file.getChapter(id);
        if (chapter == null) return p;

        TeamData data = file.getOrCreateTeamData(player.getUUID());

        for (Quest quest : chapter.getQuests()) {
            p.totalQuests++;

            if (data.isCompleted(quest)) {
                p.completedQuests++;
            }

            for (Reward reward : quest.getRewards()) {
                if (data.isRewardClaimed(player.getUUID(), reward)) {
                    p.claimedRewards++;
                    // Stops at the first claimed reward, so the count is of quests, not rewards: a
                    // quest with three claimed rewards adds 1.
                    break;
                }
            }
        }

        return p;
    }
}
