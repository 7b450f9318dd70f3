/*
 * Builds a merged media list in two passes over the base and addon lists, with one set of seen
 * keys shared by both. That shared set drops duplicates inside each list as well as between them.
 * Keys come from the caller's KeyExtractor.
 */
package com.lanreza.vmplayer.api.common;

import com.lanreza.vmplayer.api.data.model.MediaInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merges two media lists into one, keyed by the key each item gives (its file path).
 */
public class MediaListMerger {

    /**
     * Gives the key under which an item is merged.
     */
    public interface KeyExtractor {
        String extractKey(Object item);
    }

    private static MediaListMerger instance;

    public static MediaListMerger getInstance() {
        if (instance == null) {
            instance = new MediaListMerger();
        }
        return instance;
    }

    private MediaListMerger() {
    }

    /**
     * Returns a new list: the base items in their order (they keep their saved flags), then each
     * addon item whose key is not there yet. With flagNew, the added items are marked as new media.
     * A null list counts as empty; null items and items without a key are left out.
     */
    public List mergeMediaLists(List base, List addon, KeyExtractor extractor, boolean flagNew) {
        List result = new ArrayList();
        // Seen keys shared by both loops. The first item with a key wins.
        Set keys = new HashSet();

        if (base != null) {
            for (Object item : base) {
                if (item == null) continue;
                String key = extractor.extractKey(item);
                // Set.add returns false for a key already seen, so a repeat inside base is dropped
                // too.
                if (key != null && keys.add(key)) {
                    result.add(item);
                }
            }
        }

        if (addon != null) {
            for (Object item : addon) {
                if (item == null) continue;
                String key = extractor.extractKey(item);
                // Example: base [A(/a), B(/b)] and addon [B2(/b), C(/c)] give [A, B, C]; with
                // flagNew only C is marked.
                if (key != null && keys.add(key)) {
                    // Items that are not MediaInfo are still added, just never flagged.
                    if (flagNew && item instanceof MediaInfo) {
                        ((MediaInfo) item).setIsNewMedia(true);
                    }
                    result.add(item);
                }
            }
        }

        return result;
    }
}
