// Stand-in for AndroidX's SavedStateRegistry: providers by key, saved into the activity's state.
package androidx.savedstate;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public interface SavedStateProvider {
        Bundle saveState();
    }

    private final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();

    public void registerSavedStateProvider(String key, SavedStateProvider provider) {
        // A repeated key keeps the first provider; AndroidX throws IllegalArgumentException.
        providers.putIfAbsent(key, provider);
    }

    public void performSave(Bundle outState) {
        for (Map.Entry<String, SavedStateProvider> entry : providers.entrySet()) {
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }
}
