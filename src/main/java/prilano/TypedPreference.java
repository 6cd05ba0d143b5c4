/*
 * Snapshot of one SharedPreferences entry that round-trips through XML. It records the file name,
 * key, value as a string and a type code. fromBooleanPreference, fromBooleanSupplier and
 * fromStringPreference read a live preference into this form. writeXml stores it as a single
 * element of attributes, and fromXml rebuilds it, using isNull to tell a null value from an empty
 * one.
 */
package prilano;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import prefs.PreferenceKey;

public class TypedPreference {
	/**
	 * These type codes are written to and parsed from the type attribute; the factory methods here
	 * produce only these two.
	 */
	static final int TYPE_BOOLEAN = 1;
	static final int TYPE_STRING = 5;

	protected String file;
	protected String key;
	protected String value;
	protected int type;

	protected TypedPreference(@NonNull final String file, @NonNull final String key,
							  @Nullable final String value, final int type) {
		setFile(file);
		setKey(key);
		setValue(value);
		setType(type);
	}

	public static TypedPreference fromXml(final @NonNull XmlPullParser parser) {
		final String file = parser.getAttributeValue("", "file");
		final String key = parser.getAttributeValue("", "key");
		final String value = parser.getAttributeValue("", "value");
		final String type = parser.getAttributeValue("", "type");
		// parseBoolean returns false for a missing attribute or any text other than "true", so
		// only isNull="true" discards the value.
		final boolean isNull = Boolean.parseBoolean(parser.getAttributeValue("", "isNull"));

		// Integer.parseInt throws NumberFormatException when type is missing or not numeric, so a
		// malformed element aborts the read.
		return new TypedPreference(file, key, isNull ? null : value, Integer.parseInt(type));
	}

	public void writeXml(final @NonNull XmlSerializer serializer, final @NonNull String namespace,
				  final @NonNull String tag) throws IOException {
		// A null value is written as an empty string and marked with the isNull attribute.
		String value = getValue();
		final boolean isNull;
		if (value == null) {
			value = "";
			isNull = true;
		} else {
			isNull = false;
		}
		// Example: a string preference with a null value is written as value="" type="5"
		// isNull="true", and fromXml reads it back as null.
		serializer.startTag(namespace, tag)
				.attribute(namespace, "file", getFile())
				.attribute(namespace, "key", getKey())
				.attribute(namespace, "value", value)
				.attribute(namespace, "type", Integer.toString(getType()))
				.attribute(namespace, "isNull", Boolean.valueOf(isNull).toString())
				.endTag(namespace, tag);
	}

	public static TypedPreference fromBooleanPreference(final @NonNull String file, final @NonNull SharedPreferences preferences,
												 final @NonNull String key) {
		// A missing key reads as false, so an absent boolean is exported as "false" and looks the
		// same as a stored false; a stored non-boolean makes getBoolean throw ClassCastException.
		return new TypedPreference(file, key, Boolean.toString(preferences.getBoolean(key, false)),
				TYPE_BOOLEAN);
	}

	/**
	 * Prepares a Boolean preference to be serialized into XML
	 *
	 * @param file           The name of the file to which this preference belongs
	 * @param preferences    The SharedPreferences instance to read the preference value from
	 * @param keySource      The preference whose key is exported
	 * @return The TypedPreference instance ready for serializing to XML
	 */
	public static TypedPreference fromBooleanSupplier(final @NonNull String file, final @NonNull SharedPreferences preferences,
											   final @NonNull PreferenceKey<Boolean> keySource) {
		return fromBooleanPreference(file, preferences, keySource.getKey());
	}

	public static TypedPreference fromStringPreference(final @NonNull String file,
												final @NonNull SharedPreferences preferences, final @NonNull String key) {
		// A missing key gives null, which writeXml later marks with isNull; a stored non-string
		// value makes getString throw ClassCastException.
		return new TypedPreference(file, key, preferences.getString(key, null),
				TYPE_STRING);
	}

	public @NonNull String getFile() {
		return file;
	}

	public @NonNull String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}

	public @Nullable String getValue() {
		return value;
	}

	public void setFile(final @NonNull String file) {
		this.file = file;
	}

	public void setKey(final @NonNull String key) {
		this.key = key;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setValue(final @Nullable String value) {
		this.value = value;
	}
}
