/*
 * Maps an input email string to another string; each subclass supplies its own mapping.
 */
package app.resolver;

public abstract class NameResolver {
	abstract public String resolve(String originalEmail);
}
