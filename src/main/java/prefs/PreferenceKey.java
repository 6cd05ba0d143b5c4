/*
 * Holds a preference's stored key and its default; BackupWriter chooses boolean or string storage
 * from the default's type.
 */
package prefs;

/**
 * A preference's key with the value it has while unset.
 */
public class PreferenceKey<T> {
	private final String key;
	private final T defaultValue;

	public PreferenceKey(String key, T defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public T getDefault() {
		return defaultValue;
	}
}
