/*
 * Maps season numbers to registered chapter ID strings.
 */
package com.mg98.seasonquest.ftb;

public class SeasonChapters {

    /**
     * Throws IllegalArgumentException rather than returning null when the week has no chapter.
     */
    public static String getChapterIdForWeek(int week) {
        String id = SeasonRegistry.getChapterId(week);
        if (id == null) throw new IllegalArgumentException(
            "Keine Chapter-ID für Season " + week + " hinterlegt. Bitte im Admin-GUI einrichten.");
        return id;
    }

    /**
     * Ordered by ascending season number, as the registry's keys are.
     */
    public static String[] getAllChapterIds() {
        java.util.List<Integer> seasons = SeasonRegistry.getAllSeasonNumbers();
        String[] ids = new String[seasons.size()];
        for (int i = 0; i < seasons.size(); i++) {
            ids[i] = SeasonRegistry.getChapterId(seasons.get(i));
        }
        return ids;
    }
}
