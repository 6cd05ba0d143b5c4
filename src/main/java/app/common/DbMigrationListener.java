package app.common;

/**
 * Marks a database helper that creates and upgrades the app's schema.
 */
public interface DbMigrationListener {
}
