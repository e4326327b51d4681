// Replacement for FTB Quests: the server's quest book, kept in config/ftbquests/quests.json.
package dev.ftb.mods.ftbquests.quest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;

public class ServerQuestFile extends BaseQuestFile {
    private static final Logger LOGGER = LoggerFactory.getLogger("FTB Quests");
    public static final ServerQuestFile INSTANCE = new ServerQuestFile();
    /**
     * JSON here; FTB Quests stores its book as SNBT files in config/ftbquests/quests.
     */
    private static final Path FILE = Path.of("config", "ftbquests", "quests.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Liest das Buch neu (leer, wenn die Datei fehlt); der Team-Fortschritt bleibt. */
    public void load() {
        try (Reader reader = Files.newBufferedReader(FILE)) {
            chapters = GSON.fromJson(reader, ServerQuestFile.class).chapters;
        } catch (NoSuchFileException e) {
            chapters = new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOGGER.info("Quest-Buch {}: {} Kapitel", FILE, chapters.size());
    }

    /** Schreibt das Buch samt alwaysInvisible jedes Kapitels zurück. */
    public void saveNow() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void markDirty() {
        // Writes at once; FTB Quests only flags the book for a later save.
        saveNow();
    }
}
