/*
 * Mutable key-value pair that round-trips through XML. fromXml reads the key and value attributes
 * of the parser's current element. writeXml emits one element carrying both as attributes. Reading
 * looks up attributes in the empty namespace, while writing uses the namespace the caller
 * supplies.
 */
package prilano;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * A key-value pair stored as the attributes of a single XML element.
 */

public class KeyValuePair {
	protected String key;
	protected String value;

	public KeyValuePair(@NonNull String key, @Nullable String value) {
		setKey(key);
		setValue(value);
	}

	@NonNull
	public static KeyValuePair fromXml(@NonNull final XmlPullParser parser) {
		// getAttributeValue returns null for a missing attribute, and the constructor stores that
		// null as is.
		final String key = parser.getAttributeValue("", "key");
		final String value = parser.getAttributeValue("", "value");

		return (new KeyValuePair(key, value));
	}

	// Nothing is written unless both the key and the value are set.
	public void writeXml(final @NonNull XmlSerializer serializer, final @NonNull String namespace,
				  final @NonNull String tag) throws IOException {
		if (getKey() != null && getValue() != null) {
			// startTag and endTag for the same tag form one complete element, so the caller's
			// enclosing element stays balanced.
			serializer.startTag(namespace, tag)
					.attribute(namespace, "key", getKey())
					.attribute(namespace, "value", getValue())
					.endTag(namespace, tag);
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(@NonNull final String key) {
		this.key = key;
	}

	public void setValue(@Nullable final String value) {
		this.value = value;
	}
}
